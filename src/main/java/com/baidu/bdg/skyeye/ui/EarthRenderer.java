/*
 * Draws a textured, lit Earth over a slowly turning cube-map sky, plus a particle flare, as a
 * GLSurfaceView renderer. drag and fling change yaw, pitch and the spin velocities. Each
 * onDrawFrame draws the sky, runs update to decay the spin and advance the zoom-in intro, then
 * draws the Earth and flare from the new angles. The light is turned by earthTiltMatrix, which
 * only updateSunPosition writes, and the flare is placed by earthOrientationMatrix from the
 * constructor or setLocation. The drawing callbacks run on the GL thread, while the input methods
 * and setters write the same fields without synchronization.
 */
package com.baidu.bdg.skyeye.ui;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLES10;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Build;
import android.text.format.Time;
import android.util.Log;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.opengl.Matrix3;
import com.baidu.bdg.skyeye.opengl.Matrix4;
import com.baidu.mapapi.model.LatLng;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import static java.lang.Math.IEEEremainder;
import static java.lang.Math.PI;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.toRadians;
import static java.lang.System.arraycopy;

public class EarthRenderer implements GLSurfaceView.Renderer {

    /**
     * Directional light (w = 0) along +z. drawEarth carries it through the earth model and tilt
     * matrices into lightEye on every frame.
     */
    private static final float[] lightPosition = {0f, 0f, 40f, 0f};

    private final Context context;
    private com.baidu.bdg.skyeye.opengl.ParticleProgram sparkEmitter;
    private com.baidu.bdg.skyeye.opengl.ParticleSystem flare;

    private com.baidu.bdg.skyeye.opengl.SkyboxShader skybox;
    private com.baidu.bdg.skyeye.opengl.SkyboxRenderer skyboxRenderer;
    private int skyboxTexture;

    private com.baidu.bdg.skyeye.opengl.LightingTextureProgram earthShader;
    private com.baidu.bdg.skyeye.opengl.Sphere sphere;
    private int earthTexture;
    private int earthNightTexture;

    /**
     * Column-major 4x4 matrices in android.opengl.Matrix layout, rebuilt each frame. tmpMatrix is
     * overwritten in turn by computeSkyMatrices, drawEarth and drawFlare, so it carries nothing
     * between them.
     */
    private final float[] modelMatrix = new float[16];
    private final float[] skyModelMatrix = new float[16];
    private final float[] earthModelMatrix = new float[16];
    /**
     * 3x3 normal matrix, copied in computeNormalMatrix from the transposed inverse of
     * earthModelMatrix.
     */
    private final float[] normalMatrix = new float[9];
    /**
     * Written only by updateSunPosition, from the sun's declination and a time-of-day angle.
     * drawEarth multiplies the light by it.
     */
    private final float[] earthTiltMatrix = new float[16];

    private final float[] projectionMatrix = new float[16];
    private final float[] orthoMatrix = new float[16];
    private final float[] tmpMatrix = new float[16];
    private final float[] skyMvpMatrix = new float[16];
    private final float[] earthMvpMatrix = new float[16];

    private final float[] lightEye = new float[4];

    /**
     * Places the flare on the globe. It is set to a fixed rotation in the constructor and replaced
     * by setLocation.
     */
    private final float[] earthOrientationMatrix = new float[16];

    /**
     * zoom scales the earth sphere. yaw and pitch are degrees, kept within [-180, 180] by
     * IEEEremainder in update.
     */
    private float zoom;
    private float yaw;
    private float pitch;

    /**
     * Degrees added to yaw and pitch on each frame. fling adds to them and update decays them.
     */
    private float spinVelX;
    private float spinVelY;

    /**
     * False during the opening zoom-in, when drag and fling are ignored. update sets it the first
     * time zoom reaches minZoom.
     */
    private boolean introDone;

    /**
     * Square screen area around the earth that isInViewport hit-tests against. It is replaced on
     * every onSurfaceChanged.
     */
    private Rect viewport;

    private SurfaceReadyListener listener;
    /**
     * Frame counter, incremented once per onDrawFrame. It turns the skybox 0.1 degree per frame.
     */
    private float time = 0.0f;
    /**
     * Lower zoom bound computed in onSurfaceChanged. It holds the float default of 0 until the
     * first surface change.
     */
    private float minZoom;

    /**
     * The intro starts at zoom 1.3 with a spin of 2.5 degrees per frame. The orientation built
     * here places the flare until setLocation replaces it.
     */
    public EarthRenderer(Context context) {
        this.context = context;
        introDone = false;
        spinVelX = 2.5f;
        zoom = 1.3f;
        yaw = 0f;
        pitch = 0f;
        viewport = new Rect();

        Matrix.setIdentityM(earthOrientationMatrix, 0);
        Matrix.rotateM(earthOrientationMatrix, 0, 164f + 42f, 0, 1f, 0f);
        Matrix.rotateM(earthOrientationMatrix, 0, 40f, 1, 0, 0);

    }

    /**
     * Rotates by longitude plus 90 degrees about y, then by latitude about x. A null argument
     * keeps the current orientation.
     */
    public void setLocation(LatLng latlng) {
        if (latlng != null) {
            Matrix.setIdentityM(earthOrientationMatrix, 0);
            Matrix.rotateM(earthOrientationMatrix, 0, 90f + (float) latlng.longitude, 0, 1f, 0f);
            Matrix.rotateM(earthOrientationMatrix, 0, (float) latlng.latitude, 1, 0, 0);
        }
    }

    /**
     * Deltas are divided by zoom * 6, so the same drag turns the globe less when zoomed in. For
     * example, dx = 60 at zoom 1 adds 10 degrees of yaw. Input is ignored during the intro.
     */
    public void drag(float dx, float dy) {
        if (introDone) {
            yaw += dx / (zoom * 6.0f);
            pitch += dy / (zoom * 6.0f);
        }
    }


    /**
     * Adds velocity * 3 / distance to each spin, then clamps it to [-20, 20] degrees per frame.
     * For example, velocityX 2000 with distance 600 adds 10 degrees.
     */
    public void fling(float velocityX, float velocityY, int distance) {
        if (introDone) {
            spinVelX += (velocityX * 3.0f) / distance;
            if (spinVelX > 20.0f) {
                spinVelX = 20.0f;
            } else if (spinVelX < -20.0f) {
                spinVelX = -20.0f;
            }

            Log.d("fuck!", "velocityX:" + velocityX + ";velocityY" + velocityY + ";earthRotVelX:" + spinVelX);

            spinVelY += (velocityY * 3.0f) / distance;

            if (spinVelY > 20.0f) {
                spinVelY = 20.0f;
            } else if (spinVelY < -20.0f) {
                spinVelY = -20.0f;
            }
        }
    }

    /**
     * Builds the shader programs, sphere geometry and textures, which needs a current GL context.
     * It then calls the listener, so callers learn the surface is usable. A recreated context runs
     * this again and reloads everything.
     */
    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        GLES20.glClearColor(0, 0, 0, 0);

        sparkEmitter = new com.baidu.bdg.skyeye.opengl.ParticleProgram(context, R.raw.spark_emitter_vertex_shader,
                R.raw.spark_emitter_fragment_shader, com.baidu.bdg.skyeye.opengl.ParticleProgram.attributeNames);
        flare = new com.baidu.bdg.skyeye.opengl.ParticleSystem();
        flare.initialize(new float[]{0, 0, -1.01f});

        skybox = new com.baidu.bdg.skyeye.opengl.SkyboxShader(context, R.raw.skybox_vertex_shader, R.raw.skybox_fragment_shader, com.baidu.bdg.skyeye.opengl.SkyboxShader.attributeNames);
        skyboxRenderer = new com.baidu.bdg.skyeye.opengl.SkyboxRenderer();
        int[] cubemapRes = new int[]{R.raw.universe_left, R.raw.universe_right, R.raw.universe_down, R.raw.universe_top, R.raw.universe_front, R.raw.universe_back};
        skyboxTexture = com.baidu.bdg.skyeye.opengl.TextureLoader.loadCubeMap(context, cubemapRes);

        earthShader = new com.baidu.bdg.skyeye.opengl.LightingTextureProgram(context, R.raw.earth_vertex_shader, R.raw.earth_fragment_shader, com.baidu.bdg.skyeye.opengl.LightingTextureProgram.attributeNames);
        // Unit sphere with 32 by 32 subdivisions. drawEarth scales it by zoom.
        sphere = new com.baidu.bdg.skyeye.opengl.Sphere(1f, 32, 32);
        earthTexture = com.baidu.bdg.skyeye.opengl.TextureLoader.loadTexture(context, R.raw.earth, false);
        earthNightTexture = com.baidu.bdg.skyeye.opengl.TextureLoader.loadTexture(context, R.raw.earth_night, false);

        if (listener != null) {
            listener.onSurfaceReady();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {

        // The hit-test square is inset 40 pixels from the shorter side and centred on the longer
        // one. minZoom is the square's edge over the longer side. For a 1080 by 1920 portrait
        // surface, minZoom = 1000 / 1920 ≈ 0.52 and viewport = (40, 460, 1040, 1460).
        GLES20.glViewport(0, 0, width, height);
        if (width < height) {
            // portrait
            minZoom = (float) (width - 80) / height;
            viewport = new Rect(40, height / 2 - (width / 2 - 40), width - 40, height / 2 + (width / 2 - 40));

            // The ortho volume spans ±ratio horizontally and ±1 vertically, so the unit earth fits
            // the height. The perspective matrix is used only for the sky.
            float ratio = (float) width / height;
            Matrix.perspectiveM(projectionMatrix, 0, 65.0f, ratio, 0.1f, 100.0f);
            Matrix.orthoM(orthoMatrix, 0, -ratio, ratio, -1, 1, 1, 120);
        } else {
            // landscape
            minZoom = (float) (height - 80) / width;
            viewport = new Rect(width / 2 - (height / 2 - 40), 40, width / 2 + (height / 2 - 40), height - 40);

            // Here ratio is height/width, so the ortho volume spans ±1 horizontally and ±ratio
            // vertically. The perspective matrix still uses width/height.
            float ratio = (float) height / width;
            Matrix.perspectiveM(projectionMatrix, 0, 65.0f, (float) width / height, 0.1f, 100.0f);
            Matrix.orthoM(orthoMatrix, 0, -1, 1, -ratio, ratio, 1, 120);
        }
    }

    @Override
    public void onDrawFrame(GL10 unused) {

        // Order matters. The sky is drawn first, update then changes the angles before the earth
        // reads them, and the blended flare comes last, over the opaque earth.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        drawSky();
        update();
        drawEarth();

        // The flare is skipped only on a Build.MODEL exactly equal to this string.
        if (!Build.MODEL.equals("GT-I8552")) {
            drawFlare();
        }

        time += 1;
    }

    /**
     * Decays both spins by easing each frame: 0.02 during the intro, 0.2 after it. X spin settles
     * at +0.5, and a negative X spin climbs through zero onto that floor. Y spin stops at 0. For
     * example, from 3.0 after the intro, 13 steps reach 0.4, which is raised to 0.5.
     */
    public void update() {
        float easing = introDone ? 0.2f : 0.02f;

        if (spinVelX > 0.0f) {
            spinVelX -= easing;
            if (spinVelX < 0.5f) {
                spinVelX = 0.5f;
            }

        } else if (spinVelX < 0.0f) {
            spinVelX += easing;
            if (spinVelX > 0.5f) {
                spinVelX = 0.5f;
            }
        }

        if (spinVelY > 0.0f) {
            spinVelY -= easing;
            if (spinVelY < 0.0f) {
                spinVelY = 0.0f;
            }
        } else if (spinVelY < 0.0f) {
            spinVelY += easing;
            if (spinVelY > 0.0f) {
                spinVelY = 0.0f;
            }
        }
        yaw += spinVelX;
        pitch += spinVelY;

        // During the intro zoom falls 0.004 per frame. Going from 1.3 to a minZoom of 0.52 takes
        // about 195 frames.
        if (!introDone) {
            zoom -= 0.004f;
        }
        // Zoom is clamped to [minZoom, 1], the upper bound only once the intro is done so the intro
        // starts at 1.3. Reaching the lower bound resets the X spin to 0.5.
        if (zoom < minZoom) {
            zoom = minZoom;
            spinVelX = 0.5f;
            if (!introDone) {
                introDone = true;
            }
        } else if (introDone && zoom > 1.0f) {
            zoom = 1.0f;
        }

        // IEEEremainder keeps both angles within [-180, 180], so they cannot grow without bound.
        yaw = (float) Math.IEEEremainder(yaw, 360);
        pitch = (float) Math.IEEEremainder(pitch, 360);
        // The particle system advances a fixed 0.02 per frame, whatever the real frame time.
        flare.update(0.02f);
    }

    /**
     * The sky cube is moved 1.5 units back, scaled by 50 and turned about y by time * 0.1 degrees,
     * which makes one full turn every 3600 frames.
     */
    private void drawSky() {

        Matrix.setIdentityM(modelMatrix, 0);

        Matrix.setIdentityM(skyModelMatrix, 0);
        Matrix.translateM(skyModelMatrix, 0, 0, 0, -1.5f);
        Matrix.scaleM(skyModelMatrix, 0, 50, 50, 50);
        Matrix.rotateM(skyModelMatrix, 0, time * 0.1f, 0, 1, 0);

        computeSkyMatrices();

        // LEQUAL applies only while the sky draws. Restoring GL_LESS afterwards leaves the earth's
        // depth test unchanged.
        GLES10.glDepthFunc(GLES10.GL_LEQUAL);
        skybox.use();
        skybox.setUniforms(skyMvpMatrix, skyboxTexture);
        skyboxRenderer.bindData(skybox);
        skyboxRenderer.draw();
        GLES10.glDepthFunc(GLES10.GL_LESS);
    }

    /**
     * modelMatrix was just set to identity, so the result is projectionMatrix times
     * skyModelMatrix.
     */
    private void computeSkyMatrices() {

        // Apply skyModelMatrix to modelMatrix
        Matrix.multiplyMM(tmpMatrix, 0, skyModelMatrix, 0, modelMatrix, 0);

        // Apply projectionMatrix to tmpMatrix
        Matrix.multiplyMM(skyMvpMatrix, 0, projectionMatrix, 0, tmpMatrix, 0);
    }

    /**
     * The earth is moved 40 units back, tilted by pitch about x, turned by yaw + 180 about y and
     * scaled by zoom. The projection is orthographic, so the -40 only places it inside the 1 to
     * 120 depth range.
     */
    private void drawEarth() {

        Matrix.setIdentityM(modelMatrix, 0);

        Matrix.setIdentityM(earthModelMatrix, 0);
        Matrix.translateM(earthModelMatrix, 0, 0, 0, -40);
        Matrix.rotateM(earthModelMatrix, 0, pitch, 1, 0, 0);
        Matrix.rotateM(earthModelMatrix, 0, yaw + 180, 0, 1, 0);
        Matrix.scaleM(earthModelMatrix, 0, zoom, zoom, zoom);

        computeNormalMatrix();

        // The light goes through the same model transform plus earthTiltMatrix, so the lit side
        // follows both the globe's rotation and the sun angle.
        Matrix.multiplyMM(tmpMatrix, 0, earthModelMatrix, 0, earthTiltMatrix, 0);
        Matrix.multiplyMV(lightEye, 0, tmpMatrix, 0, lightPosition, 0);

        earthShader.use();
        earthShader.setUniforms(earthMvpMatrix, normalMatrix, lightEye, earthTexture, earthNightTexture);

        // Blending is off for the opaque earth. drawFlare turns it back on.
        GLES20.glDisable(GLES20.GL_BLEND);
        sphere.bindData(earthShader);
        sphere.draw();

    }

    /**
     * Reads the earthMvpMatrix computed for this frame, so it must run after drawEarth.
     * earthOrientationMatrix pins the flare to a spot on the globe.
     */
    private void drawFlare() {

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        Matrix.multiplyMM(tmpMatrix, 0, earthMvpMatrix, 0, earthOrientationMatrix, 0);

        sparkEmitter.use();
        sparkEmitter.setUniforms(flare, tmpMatrix);
        flare.bindAttributes(sparkEmitter);
        flare.draw();
        flare.unbindAttributes(sparkEmitter);
    }

    /**
     * Also computes earthMvpMatrix as ortho times model, which drawEarth and drawFlare read
     * afterwards. For the normal matrix, the model matrix is inverted, transposed, and then passed
     * to Matrix3.set.
     */
    private void computeNormalMatrix() {

        Matrix.multiplyMM(earthMvpMatrix, 0, orthoMatrix, 0, earthModelMatrix, 0);

        float[] matrixWhithoutTranslation = new float[16];
        Matrix.invertM(matrixWhithoutTranslation, 0, earthModelMatrix, 0);

        com.baidu.bdg.skyeye.opengl.Matrix3 rotMatrix = new com.baidu.bdg.skyeye.opengl.Matrix3().set(new com.baidu.bdg.skyeye.opengl.Matrix4(matrixWhithoutTranslation).tra());

        try {
            arraycopy(rotMatrix.val, 0, normalMatrix, 0, 9);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setZoom does not clamp. update applies minZoom on the next frame, and an upper bound of 1
     * once the intro is done.
     */
    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public void setSpinVelX(float x) {
        this.spinVelX = x;
    }


    public boolean isIntroDone() {
        return introDone;
    }

    public void setListener(SurfaceReadyListener listener) {
        this.listener = listener;
    }

    /**
     * Coordinates are truncated to int. Before the first onSurfaceChanged the Rect is empty, so
     * this returns false.
     */
    public boolean isInViewport(float x, float y) {
        return viewport.contains((int) x, (int) y);
    }

    // Days since J2000 (2000-01-00 0:00 UTC)
    private double j2k(int year, int month, int date, int hour, int minute, int second) {
        // Day count with the 730530 offset, plus the day fraction.
        return year * 367 - ((month + 9) / 12 + year) * 7 / 4 + month * 275 / 9 + date - 730530
                + (hour / 24.0f + minute / 1440.0f + second / 86400.0f);
    }

    /**
     * Current UTC date fed to j2k. Time.month is zero-based, hence the + 1.
     */
    private double cJ2k() {
        Time time = new Time("UTC");
        time.setToNow();
        return j2k(time.year, time.month + 1, time.monthDay, time.hour, time.minute, time.second);
    }

    /**
     * Returns 182 minus the seconds elapsed today times about 0.004165, so the angle falls by
     * about 360 degrees per day. At 06:00 UTC, 21600 s gives 182 - 89.97 ≈ 92.
     */
    private double cSidTime() {
        Time time = new Time("UTC");
        time.setToNow();
        int secondInToday = time.hour * 3600 + time.minute * 60;
        int secondInTomorrow = time.second + secondInToday;
        return 182.0f - secondInTomorrow * 0.0041652783f;
    }

    /**
     * The light's direction depends on this having been called, because it is the only writer of
     * earthTiltMatrix.
     */
    public void updateSunPosition() {
        //--------------------
        //  Compute Sun Position in AU
        //--------------------
        double DEG = 180 / Math.PI;

        double days = cJ2k();

        double UT = cSidTime() - 90;

        // Orbital elements as linear functions of days since the epoch: perihelion longitude w,
        // mean anomaly M, eccentricity e and obliquity oblecl. All are in degrees except e.
        double w = 282.9404 + 4.70935E-5 * days;
        double M = 356.0470 + 0.9856002585 * days;
        double e = 0.016709 - 1.151E-9 * days;
        double L = w + M;
        double oblecl = 23.4393 - 3.563E-7 * days;

        L = IEEEremainder(L, 360);
        //-- Compute Eccentric Anomaly
        double E = M + DEG * e * sin(toRadians(M))
                * (1.0 + (e * cos(toRadians(M))));
        E = IEEEremainder(E, 360);
        //-- Compute Position in the Plane of the Ecliptic, in Cartesian Coordinates
        double x = cos(toRadians(E)) - e;
        double y = sin(toRadians(E)) * sqrt(1.0 - (e * e));
        //-- With x and y we compute the distance and true anomaly of the Sun
        double r = sqrt(x * x + y * y);
        // v is the true anomaly in degrees.
        double v = atan2(y, x) * 180 / PI;

        //-- Compute xs,ys,zs the Sun's position in geocentric space
        //   but first add longitude of Sun to true anonmaly.
        double sun_lon = v + w;
        sun_lon = IEEEremainder(sun_lon, 360);
        double xs = r * cos(toRadians(sun_lon));
        double ys = r * sin(toRadians(sun_lon));
        double zs = 0.0;//# By definition, the sun is in the ecliptic

        //-- Now we must convert from ecliptic to equitorial coordinates
        double xe = xs;  //# Given our assumption above, this is correct.
        // Rotating about x by the obliquity converts ecliptic to equatorial coordinates. Only ys
        // contributes, because zs is zero.
        double ye = ys * cos(oblecl * PI / 180);
        double ze = ys * sin(oblecl * PI / 180);

        //-- Determine RA and Dec
        double RA = atan2(ye, xe) * DEG;
        RA = IEEEremainder(RA, 360);
        // With a non-negative second argument, atan2 keeps Dec within [-90, 90] degrees.
        double Dec = atan2(ze, sqrt(xe * xe + ye * ye)) * 180 / PI;
        Dec = IEEEremainder(Dec, 360);

        // The y rotation applies the time angle, then the x rotation tilts by the negated
        // declination.
        Matrix.setIdentityM(earthTiltMatrix, 0);
        Matrix.rotateM(earthTiltMatrix, 0, ((float) UT), 0, 1, 0);
        Matrix.rotateM(earthTiltMatrix, 0, (float) -Dec, 1, 0, 0);
    }
}
