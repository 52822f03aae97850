precision mediump float;
varying float v_Life;

void main() {
    float d = length(gl_PointCoord - vec2(0.5)) * 2.0;
    if (d > 1.0) {
        discard;
    }
    float core = 1.0 - d;
    gl_FragColor = vec4(1.0, 0.8 + 0.2 * core, 0.4 + 0.6 * core * core, core * core * (0.3 + 0.7 * v_Life));
}
