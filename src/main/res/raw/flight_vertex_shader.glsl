uniform mat4 u_Matrix;
uniform mat4 u_NormalMatrix;
attribute vec3 a_Position;
attribute vec2 a_TexCoord;
varying vec2 v_TexCoord;

void main() {
    v_TexCoord = a_TexCoord;
    gl_Position = u_Matrix * u_NormalMatrix * vec4(a_Position, 1.0);
}
