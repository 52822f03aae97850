/*
 * Handles the activity's handler messages on the handler's thread. Message 1 shifts the GL view by
 * the pixel offset in arg1 and arg2. Message 0 resumes the map renderer, switches the view back to
 * continuous rendering and sets modeActive.
 */
package com.baidu.bdg.skyeye.ui;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;

class FlightsInfoHandlerCallback implements Handler.Callback {
    final FlightsInfoActivity activity;

    FlightsInfoHandlerCallback(FlightsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.glView.setTranslationX(msg.arg1);
                activity.glView.setTranslationY(msg.arg2);
                break;
            case 0:
                activity.mapRenderer.resume();
                activity.glView.requestRender();
                activity.glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                activity.modeActive.set(true);
            default:
                break;
        }
        // Returning false also lets the Handler's own handleMessage see each message.
        return false;
    }
}
