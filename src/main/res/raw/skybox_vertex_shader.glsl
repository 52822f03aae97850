uniform mat4 u_Matrix;
attribute vec3 a_Position;
varying vec3 v_Position;

void main() {
    v_Position = vec3(a_Position.xy, -a_Position.z);
    gl_Position = (u_Matrix * vec4(a_Position, 1.0)).xyww;
}
