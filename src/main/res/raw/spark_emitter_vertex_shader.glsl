uniform mat4 u_ProjectionMatrix;
uniform vec3 u_ePosition;
uniform vec2 u_Gravity;
uniform float u_Time;
uniform float u_eRadius;
uniform float u_eVelocity;
uniform float u_eDecay;
uniform float u_eSizeStart;
uniform float u_eSizeEnd;
attribute float a_pID;
attribute float a_pRadiusOffset;
attribute float a_pVelocityOffset;
attribute float a_pDecayOffset;
attribute float a_pSizeOffset;
varying float v_Life;

// One glow at the emitter that pulses: it grows out over radius / velocity, then fades over the
// decay, and starts again every emitter duration.
void main() {
    float duration = u_eRadius / u_eVelocity + u_eDecay + 0.75;
    float t = mod(u_Time + a_pID, duration);
    float grow = u_eRadius * a_pRadiusOffset / (u_eVelocity + a_pVelocityOffset);
    float decay = u_eDecay + a_pDecayOffset;
    float life = t < grow ? t / grow : clamp(1.0 - (t - grow) / decay, 0.0, 1.0);
    vec3 drift = vec3(u_Gravity * t * t * 0.001, 0.0);
    gl_Position = u_ProjectionMatrix * vec4(u_ePosition + drift, 1.0);
    gl_PointSize = max(mix(u_eSizeEnd, u_eSizeStart, life) * 0.25 + a_pSizeOffset, 1.0);
    v_Life = life;
}
