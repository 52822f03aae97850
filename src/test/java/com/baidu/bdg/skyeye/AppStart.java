/*
 * Runs the app once as a device would, inside Robolectric with native graphics, and reports what
 * ends up on screen. The local API server is started first and stopped in a finally block, so it
 * stops even when a step fails. Device settings are placed on the shadows before launch so the
 * launcher activity sees them while it is created. After setup, the GL renderers found in the view
 * tree are driven by hand. Each loop turn draws the decor view, advances view animations and moves
 * both real time and looper time forward.
 */
package com.baidu.bdg.skyeye;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import flightapi.FlightApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: does the host's part (the API stand-in, OpenGL ES 2, a location when given with
 * -Dlocation=lat,lng), launches the launcher activity from its launcher intent, runs the main
 * looper for a few seconds while giving the GL views' renderers their surface and frames and
 * drawing the window, as the device would, prints the texts on screen and writes target/start.png.
 * Run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        FlightApiServer server = FlightApiServer.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            ConfigurationInfo gl = new ConfigurationInfo();
            // The upper 16 bits hold the major version and the lower 16 the minor, so 0x20000
            // reports OpenGL ES 2.0.
            gl.reqGlEsVersion = 0x20000;
            shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                    .setDeviceConfigurationInfo(gl);
            String place = System.getProperty("location");
            // Expects "lat,lng": "39.9, 116.4" gives latitude 39.9 and longitude 116.4 after
            // trimming; text that is not a number throws and fails the run.
            if (place != null && place.contains(",")) {
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(Double.parseDouble(place.split(",")[0].trim()));
                fix.setLongitude(Double.parseDouble(place.split(",")[1].trim()));
                fix.setTime(System.currentTimeMillis());
                shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                        .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
                System.out.println("GPS fix given: " + fix.getLatitude() + "," + fix.getLongitude());
            }
            // Asks the package manager for the manifest's launcher entry so the test starts
            // whichever activity the app declares, and loads its class by name.
            Intent launch = context.getPackageManager()
                    .getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // setup() carries the activity through create, start, resume and becoming visible, so
            // the decor view is laid out and has a size.
            Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
            View root = activity.getWindow().getDecorView();
            List<GLSurfaceView.Renderer> renderers = new ArrayList<>();
            findRenderers(root, renderers);
            for (GLSurfaceView.Renderer renderer : renderers) {
                // Renderers get null GL objects and the decor view's size, the same calls a real
                // GLSurfaceView makes when its surface appears.
                renderer.onSurfaceCreated(null, null);
                renderer.onSurfaceChanged(null, root.getWidth(), root.getHeight());
            }
            // Math.max(1, …) keeps the width and height at least 1, because createBitmap rejects a
            // zero dimension.
            Bitmap frame = Bitmap.createBitmap(Math.max(1, root.getWidth()),
                    Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            // 100 turns of a 50 ms sleep plus a 50 ms looper idle give about five seconds of both
            // wall-clock and looper time.
            for (int i = 0; i < 100; i++) {
                for (GLSurfaceView.Renderer renderer : renderers) {
                    renderer.onDrawFrame(null);
                }
                root.draw(new Canvas(frame));
                runAnimations(root);
                // The real sleep lets background threads, such as network replies, make progress
                // while idleFor advances only the main looper's clock.
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            System.out.println("Started " + cls.getSimpleName() + " (" + renderers.size()
                    + " GL renderer(s) run); texts on screen:");
            printTexts(root);
            Bitmap shot = Bitmap.createBitmap(Math.max(1, root.getWidth()),
                    Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            File out = new File("target/start.png");
            // Creates the target directory in case the build has not made it yet.
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Screenshot: " + out.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /** Steps each view's animation to the current time and ends it when done, as drawing does. */
    private static void runAnimations(View view) {
        // getTransformation returns false once the animation has passed its end, and then the
        // animation is cleared just as a draw pass would.
        if (view.getAnimation() != null && !view.getAnimation().getTransformation(
                AnimationUtils.currentAnimationTimeMillis(), new Transformation())) {
            view.clearAnimation();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                runAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void findRenderers(View view, List<GLSurfaceView.Renderer> out) throws Exception {
        if (view instanceof GLSurfaceView) {
            // Reads GLSurfaceView's private renderer field by reflection; views that were never
            // given a renderer hold null and are skipped.
            Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
            field.setAccessible(true);
            if (field.get(view) != null) {
                out.add((GLSurfaceView.Renderer) field.get(view));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findRenderers(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is hidden, so the whole hidden subtree
        // is skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
