/*
 * Runs the full-screen home screen: an OpenGL ES 2.0 surface drawn by EarthRenderer, touch,
 * gesture and scale detectors, a sliding menu and a location client, all set up in onCreate. While
 * the activity is resumed, a Timer runs HomeRefreshTask every 10 seconds and a receiver listens
 * for silent-share broadcasts. onPause cancels and unregisters both, so each resume starts them
 * fresh. The connectivity receiver lives from onCreate to onDestroy instead. Without OpenGL ES
 * 2.0, the activity shows a toast and finishes before any of this is set up.
 */
package com.baidu.bdg.skyeye.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ConfigurationInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.net.DownloadService;
import com.baidu.bdg.skyeye.ui.view.GradientTextView;
import com.baidu.bdg.skyeye.ui.view.HomeSlidingMenu;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mobstat.StatService;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends Activity {

    private GLSurfaceView glView;
    private SlidingMenu slidingMenu;
    EarthRenderer glRenderer;
    GradientTextView flingNumView;
    TextView sloganView;
    ScaleGestureDetector scaleDetector;

    /**
     * Created while the activity is constructed on the main thread, so the Handler is bound to the
     * main looper and its posts run there.
     */
    Handler handler = new Handler();

    final GestureDetector gestureDetector = new GestureDetector(
            new HomeGestureListener(this));

    private Timer refreshTimer;
    private TimerTask refreshTask;
    private ImageButton settingButton;

    /**
     * Reset to 0 in onCreate and again on every onResume.
     */
    int pollCount;

    private BroadcastReceiver silentShareReceiver;

    public ImageButton getSettingButton() {
        return settingButton;
    }

    /**
     * Page name and event id reported to StatService when the flight count view is clicked.
     */
    private static String statPageName = "HomeActivity";

    private static String clickEventId = "click_bottom_button";

    /**
     * 无网络连接状态时监听
     */
    private BroadcastReceiver connectivityReceiver = new NetworkChangeReceiver(
            this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_layout_home);


        // Checked before any view setup. On failure, finish() returns early with glView still
        // null, and onDestroy relies on that.
        if (!supportsGles2()) {
            // The device does not support OpenGL ES 2.0.
            Toast.makeText(this, "OpenGL ES 2.0. is not supported.",
                    Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        settingButton = (ImageButton) findViewById(R.id.home_button_setting);

        glView = (GLSurfaceView) findViewById(R.id.gl_view);
        glView.setBackgroundColor(Color.TRANSPARENT);
        // GLSurfaceView requires this to be called before setRenderer.
        glView.setEGLContextClientVersion(2);
        glRenderer = new EarthRenderer(this);
        SplashCallbackImpl callback = new SplashCallbackImpl(this);
        glRenderer.setListener(callback);
        // True only when the launching intent carries a "fromnotify" extra, whatever its value. It
        // is passed to createSlidingMenu.
        boolean showSplash = getIntent() != null
                && getIntent().getExtras() != null
                && getIntent().getExtras().get("fromnotify") != null;

        registerReceiver(connectivityReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));

        glView.setRenderer(glRenderer);

        glView.setOnTouchListener(new HomeTouchListener(this));

        this.flingNumView = (GradientTextView) findViewById(R.id.num_of_fling);
        flingNumView.setText(getString(R.string.num_of_flying_flight, 0));
        sloganView = (TextView) findViewById(R.id.home_slogan);
        slidingMenu = HomeSlidingMenu.createSlidingMenu(this, showSplash);
        scaleDetector = new ScaleGestureDetector(this,
                new HomeScaleListener(this));

        pollCount = 0;
        silentShareReceiver = new LoginReceiver(this);
        startLocation();
    } // onCreate


    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.home_button_setting:
                slidingMenu.d();
                break;

            case R.id.num_of_fling:
                FlightsInfoActivity.launch(this);
                StatService.onEvent(this, statPageName, clickEventId);
                break;

            case R.id.layout_homesearch:
                SearchActivity.launch(this, false);
                break;

        }
    }

    /**
     * Check if the system supports OpenGL ES 2.0.
     */
    private boolean supportsGles2() {
        // Check if the system supports OpenGL ES 2.0.
        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager
                .getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits and the minor in the lower
        // 16, so 0x20000 means 2.0. A device reporting 0x30000 (3.0) passes; 0x10001 (1.1) fails.
        return configurationInfo.reqGlEsVersion >= 0x20000;
    } // supportsGles2

    private void startPolling() {
        // Run the refresh task every 10 seconds
        refreshTimer = new Timer();
        refreshTask = new HomeRefreshTask(this);
        // A delay of 0 runs the first refresh at once, then one every 10000 ms on the Timer's own
        // thread, not the UI thread.
        refreshTimer.schedule(refreshTask, 0, 10000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.pollCount = 0;
        // GLSurfaceView needs these lifecycle calls to resume and pause its rendering thread.
        glView.onResume();
        startPolling();
        StatService.onResume(this);

        // 注册broadcastReceiver,监听静默分享回调
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.baidu.intent.action.SILENT_SHARE");
        registerReceiver(silentShareReceiver, intentFilter);

        HomeSlidingMenu.refreshUserState();
        HomeSlidingMenu.loadUnreadCount();

    } // onResume

    @Override
    protected void onPause() {
        super.onPause();
        glView.onPause();

        // A cancelled Timer or TimerTask cannot be scheduled again. Both are therefore dropped
        // here, and startPolling builds new ones on the next resume.
        refreshTimer.cancel();
        refreshTask.cancel();
        refreshTimer = null;
        refreshTask = null;

        StatService.onPause(this);
        // Pairs with the registerReceiver call in onResume. Unregistering a receiver that is not
        // registered throws, so the two calls must stay matched.
        unregisterReceiver(silentShareReceiver);
    } // onPause

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intent intent = new Intent(this, DownloadService.class);
        stopService(intent);
        // onCreate registers it only on a device with OpenGL ES 2.0, where glView is set.
        if (glView != null) {
            unregisterReceiver(connectivityReceiver);
        }
    } // onDestroy

    /**
     * Removes the FLAG_FULLSCREEN set in onCreate by editing the window attributes, then also
     * clears FLAG_LAYOUT_NO_LIMITS.
     */
    final void clearFullscreenFlags() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    } // clearFullscreenFlags

    /**
     * Starts a LocationClient with GPS on, high-accuracy mode, coordinate type "bd09ll" and a scan
     * span of 1000 ms. The client is not kept in a field; a reference to it goes to its
     * LocationResultListener along with the activity.
     */
    private void startLocation() {
        // 定位初始化
        LocationClient mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(new LocationResultListener(
                this, mLocClient));
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // 设置定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        option.setScanSpan(1000);

        mLocClient.setLocOption(option);
        mLocClient.start();
    } // startLocation

} // class HomeActivity
