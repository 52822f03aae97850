/*
 * Draws one flight's route, and for some states its plane, over the detail map with OpenGL ES 2.0.
 * Shaders and the plane texture are built when the surface is created. Each resize passes the size
 * to the activity's data refresher and raises surfaceChanged. Every frame reads the latest route
 * overlay and airline info from the refresher and chooses a drawing path by the flight's status
 * code: some codes draw only the route, others also advance the plane and draw it on top. The map
 * status listener can raise surfaceChanged too, and the drawPath calls consume it.
 */
package com.baidu.bdg.skyeye.ui;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.dao.FlightAirLineInfo;
import com.baidu.bdg.skyeye.opengl.SimpleProgram;
import com.baidu.bdg.skyeye.opengl.TextureLoader;
import com.baidu.bdg.skyeye.opengl.TextureProgram;
import com.baidu.mapapi.map.Projection;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FlightDetailRenderer implements GLSurfaceView.Renderer {
    private TextureProgram flightProgram;
    private SimpleProgram lineProgram;
    private int texture;
    private final float[] projectionMatrix;
    int frameCount;
    /**
     * Set from the GL thread on resize and from the map listener when the map moves, then taken
     * and cleared by the draw calls, so it is atomic.
     */
    private final AtomicBoolean surfaceChanged = new AtomicBoolean();
    final FlightDetailActivity activity;

    public FlightDetailRenderer(FlightDetailActivity activity) {
        this.activity = activity;
        projectionMatrix = new float[16];
        frameCount = 0;
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        GLES20.glClearColor(0f, 0f, 0f, 1.0f);

        //加载shader
        flightProgram = new TextureProgram(activity, R.raw.flight_vertex_shader,
                R.raw.flight_fragment_shader,TextureProgram.attributeNames);
        lineProgram = new SimpleProgram(activity, R.raw.line_vertex_shader,
                R.raw.line_fragment_shader, SimpleProgram.attributeNames);
        texture = TextureLoader.loadTexture(activity, R.raw.big_white_flight, false);
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        activity.dataRefresher.setScreenSize(width, height);

        surfaceChanged.set(true);

        GLES20.glViewport(0, 0, width, height);
        // The orthographic box spans -1 to 1 on both axes whatever the aspect ratio, so x and y
        // map straight to the viewport edges; 0.1 and 120 bound the usable depth.
        Matrix.orthoM(projectionMatrix, 0, -1.0F, 1, -1.0F,
                1.0F, 0.10F, 120.0F);
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        // Each frame clears to fully transparent black, replacing the opaque colour set at
        // creation.
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // Alpha blending mixes the plane texture's transparent pixels and the line shader's alpha
        // with what is already drawn.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // Until the refresher holds both a path overlay and airline info, the frame stays cleared
        // and nothing is drawn.
        if (activity.dataRefresher.getFlightPath() == null || activity.dataRefresher.getFlightInfo() == null) {
            return;
        }

        FlightAirLineInfo info = activity.dataRefresher.getFlightInfo();
        if (info == null)
            return;
        int status = info.data.status;
        final FlightPathOverlay flightOverlay = activity.dataRefresher.getFlightPath();
        final float mapZoom = activity.baiduMap.getMapStatus().zoom;
        final Projection projection = activity.baiduMap.getProjection();
        switch (status) {
            case 0:
            case 2:
            case 3:
            case 7:

                // 画航线
                lineProgram.use();
                lineProgram.setMatrix(projectionMatrix);
                // The route waits out the first frames. frameCount climbs from 0 to 16 over the
                // first 16 frames, the 17th frame is the first to draw, and the counter then stops
                // changing.
                if(frameCount > 15){
                    // surfaceChanged is taken and cleared in one step by a drawPath call, so a
                    // change during the skipped frames still reaches the first drawn path, and
                    // one made while a path draws reaches the next.
                    flightOverlay.drawPath(lineProgram, activity.baiduMap, info, surfaceChanged.getAndSet(false));
                }else {
                    frameCount++;
                }
                break;
            case 1:
            case 6:
            case 8:
            case 9:
                // The plane moves on by a fixed 66 ms a frame, as in FlightsRenderer.
                //draw path
                flightOverlay.updateScreenPosition(mapZoom, projection, 66);

                // The route is drawn before the plane so that the plane ends up on top of it.
                lineProgram.use();
                lineProgram.setMatrix(projectionMatrix);
                flightOverlay.drawPath(lineProgram, activity.baiduMap, info, surfaceChanged.getAndSet(false));

                // The plane is transformed and drawn only while its position is on screen. Its
                // texture id is set before each draw, and unbind closes the sequence after the
                // texture is drawn.
                if(flightOverlay.isOnScreen()){
                    flightOverlay.updateMatrices();
                    flightProgram.use();
                    flightProgram.setUniforms(projectionMatrix, flightOverlay.getTransformMatrix());
                    flightOverlay.setTextureId(texture);
                    flightOverlay.draw(flightProgram);
                    flightOverlay.drawTexture();
                    flightOverlay.unbind(flightProgram);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Lets the map status listener make the next drawPath call receive true.
     */
    public void setSurfaceChanged(boolean surfaceChanged) {
        this.surfaceChanged.set(surfaceChanged);
    }
}
