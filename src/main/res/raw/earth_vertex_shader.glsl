uniform mat4 u_Matrix;
uniform mat3 u_NormalMatrix;
attribute vec4 a_Position;
attribute vec3 a_Normal;
attribute vec2 a_TexCoord;
varying vec3 v_Normal;
varying vec2 v_TexCoord;

void main() {
    v_Normal = u_NormalMatrix * a_Normal;
    v_TexCoord = a_TexCoord;
    gl_Position = u_Matrix * a_Position;
}
