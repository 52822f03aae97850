precision mediump float;
uniform vec3 u_lightPosition;
uniform sampler2D u_TextureUnit;
uniform sampler2D u_TextureUnit1;
varying vec3 v_Normal;
varying vec2 v_TexCoord;

// Day map where the sun shines, night lights elsewhere, blended across the terminator.
void main() {
    float light = max(dot(normalize(v_Normal), normalize(u_lightPosition)), 0.0);
    vec3 day = texture2D(u_TextureUnit, v_TexCoord).rgb * (0.3 + 0.7 * light);
    vec3 night = texture2D(u_TextureUnit1, v_TexCoord).rgb;
    gl_FragColor = vec4(mix(night, day, smoothstep(0.0, 0.2, light)), 1.0);
}
