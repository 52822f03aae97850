/*
 * Shows a map of airborne flights with an OpenGL layer over it, a bottom bar for one selected
 * flight and a menu of display toggles. onCreate builds the screen in a fixed order: preferences
 * and toggles, then the map and location client, then the GL renderer and FlightsManager, then the
 * flight views, and last the loading and guide overlays. While resumed, a Timer reloads flights
 * every 10 seconds and the atomic flags mark the page as active. onPause cancels that timer and
 * clears the flags, and onDestroy releases the timers, the manager, the location client and the
 * map. Each display toggle lives in a field and is saved to the default shared preferences on
 * every change.
 */
package com.baidu.bdg.skyeye.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.dao.FlightAirLineInfo;
import com.baidu.bdg.skyeye.dao.FlyingFlightInfo;
import com.baidu.bdg.skyeye.ui.view.XCRoundRectImageView;
import com.baidu.bdg.skyeye.util.ApiRequests;
import com.baidu.bdg.skyeye.util.MethodUtils;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapDrawFrameCallback;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;

import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The activity is the single check listener for all five menu toggles and tells them apart by view
 * id in onCheckedChanged.
 */
public class FlightsInfoActivity extends Activity implements OnCheckedChangeListener {
    /**
     * Set true in onResume and false in onPause, together with mapActive and pageActive.
     */
    AtomicBoolean listActive = new AtomicBoolean(true);
    AtomicBoolean loading = new AtomicBoolean(false);
    AtomicBoolean mapActive = new AtomicBoolean(true);
    /** False while a map gesture is in progress. */
    AtomicBoolean modeActive = new AtomicBoolean(true);
    private OnMapClickListener mapClickListener = new FlightsInfoMapClickListener(this);
    private OnMapDrawFrameCallback mapDrawCallback = new MapDrawFrameCallback(this);
    /**
     * Renderer attached to glView in initGlView; onResume marks its projection dirty each time the
     * page comes back.
     */
    FlightsRenderer mapRenderer;
    private OnMapStatusChangeListener mapStatusListener = new FlightsInfoMapStatusListener(this);
    private boolean satelliteMode = false;
    private View satelliteModeShader;
    private View twoDModeShader;
    /**
     * This flag and the other display flags mirror their toggle buttons and the matching
     * preference keys.
     */
    boolean callSign = false;
    boolean flightLine = false;
    private boolean bottomBarHidden = false;
    /**
     * Pixel distance, read from R.dimen.info_bg, that the bottom bar slides down by when hidden.
     */
    private float bottomBarOffset;
    AtomicBoolean pageActive = new AtomicBoolean(true);
    boolean flightStyle = false;
    TextView flightFromText;
    TextView flightNameText;
    TextView flightNumText;
    TextView flightToText;
    public FlightsManager flightsManager;
    boolean flightNumId = false;
    GLSurfaceView glView;
    ImageView anchorView;
    View loadProgressView;
    LocationClient locationClient;
    private BDLocationListener locationListener;
    boolean registerType = false;
    boolean followAircraft = true;
    TextView infoText;
    View menuInfoView;
    /**
     * Not created here; onDestroy only cancels it if something else has set it.
     */
    Timer timer;
    ProgressBar progressBar;
    /**
     * Non-null only between onResume and onPause, because onPause cancels it and sets it to null.
     */
    private Timer refreshTimer;
    /**
     * Kept for the activity's life; every toggle change writes through it with a synchronous
     * commit.
     */
    SharedPreferences.Editor prefsEditor;

    private SharedPreferences prefs;

    LatLng currentLocation;
    /**
     * When non-empty, onResume also reloads this flight's airline, and a tap on the bottom bar
     * opens its details.
     */
    String selectedFlightNo = null;

    private FrameLayout contentLayout;
    private LinearLayout bottomBar;
    XCRoundRectImageView modeButton;
    private MapView mapView;
    BaiduMap baiduMap;

    /**
     * The activity is constructed on the main thread, so this Handler posts to the main looper;
     * FlightsInfoHandlerCallback handles its messages.
     */
    Handler handler = new Handler(new FlightsInfoHandlerCallback(this));

    private ToggleButton registerIdToggle;
    private ToggleButton callSignToggle;
    private ToggleButton flightNumIdToggle;
    private ToggleButton flightStyleToggle;
    private ToggleButton flightLineToggle;

    /**
     * Starts this screen with a plain Intent that carries no extras.
     */
    public static void launch(Activity from) {
        Intent intent = new Intent(from, FlightsInfoActivity.class);
        from.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_flights_info);

        // The order matters: initPreferences sets prefs for showGuideIfNeeded, initMap sets
        // contentLayout and baiduMap for the later steps, and initFlightViews sets bottomBar
        // before initLoadingView brings it to the front.
        initPreferences();
        initMap();
        initGlView();
        initFlightViews();
        initLoadingView();
        showGuideIfNeeded();
    }

    private void initPreferences() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        // Each flag defaults to false; the keys must match the ones written in onCheckedChanged,
        // or a saved choice is not read back.
        registerType = prefs.getBoolean("flights_info_activity_register_type", false);
        callSign = prefs.getBoolean("flights_info_activity_call_sign", false);
        flightNumId = prefs.getBoolean("flights_info_activity_flight_NUN_ID", false);
        flightStyle = prefs.getBoolean("flights_info_activity_flight_style", false);
        flightLine = prefs.getBoolean("flights_info_activity_flight_line", false);

        registerIdToggle = (ToggleButton) findViewById(R.id.register_id);
        callSignToggle = (ToggleButton) findViewById(R.id.call_sign);
        flightNumIdToggle = (ToggleButton) findViewById(R.id.flight_num_id);
        flightStyleToggle = (ToggleButton) findViewById(R.id.flight_style);
        flightLineToggle = (ToggleButton) findViewById(R.id.flight_line);

        satelliteModeShader = findViewById(R.id.satelite_mode_shader);
        twoDModeShader = findViewById(R.id.two_d_mode_shader);

        // States are restored before the listeners are attached, so setChecked here does not call
        // onCheckedChanged and commit the same values again.
        registerIdToggle.setChecked(registerType);
        callSignToggle.setChecked(callSign);
        flightNumIdToggle.setChecked(flightNumId);
        flightStyleToggle.setChecked(flightStyle);
        flightLineToggle.setChecked(flightLine);

        registerIdToggle.setOnCheckedChangeListener(this);
        callSignToggle.setOnCheckedChangeListener(this);
        flightNumIdToggle.setOnCheckedChangeListener(this);
        flightStyleToggle.setOnCheckedChangeListener(this);
        flightLineToggle.setOnCheckedChangeListener(this);
    }

    private void showGuideIfNeeded() {
        // The guide overlay is added only while this flag is false; setting it is left to
        // GuideDismissListener.
        if (!prefs.getBoolean("flights_info_activity_guide_showed", false)) {
            // Inflated with no parent and added to contentLayout so it sits over the map;
            // GuideDismissListener gets this view and the activity.
            final View rv = LayoutInflater.from(this).inflate(R.layout.guide_layout, null);
            contentLayout.addView(rv);

            ImageView guideImage = (ImageView) rv.findViewById(R.id.guide_img);
            guideImage.setImageResource(R.drawable.flights_guide);

            rv.setOnClickListener(new GuideDismissListener(this, rv));
        }
    }

    private void initFlightViews() {
        flightNumText = (TextView) findViewById(R.id.flight_num);
        flightNameText = (TextView) findViewById(R.id.flight_name);
        flightFromText = (TextView) findViewById(R.id.flight_from);
        flightToText = (TextView) findViewById(R.id.flight_to);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        infoText = (TextView) findViewById(R.id.info);

        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        menuInfoView = findViewById(R.id.menu_info);
        modeButton = (XCRoundRectImageView) findViewById(R.id.mode);
        // getDimension returns a float already converted to pixels.
        bottomBarOffset = getResources().getDimension(R.dimen.info_bg);
        // bottomBarHidden starts false, so this call animates the bar from 0 down to
        // bottomBarOffset over 300 ms and leaves it hidden until showBottomBar.
        hideBottomBar();
        anchorView = (ImageView) findViewById(R.id.anchor);

        menuInfoView.setOnClickListener(new NoOpClickListener(this));
    }

    /**
     * The bottomBarHidden guard makes repeated calls do nothing, so the animation from the offset
     * back to 0 is not restarted midway.
     */
    final void showBottomBar() {
        if (bottomBarHidden) {
            ObjectAnimator.ofFloat(bottomBar, "translationY", bottomBarOffset, 0f).setDuration(300).start();
            bottomBarHidden = false;
        }

    }

    /**
     * Mirror of showBottomBar; it animates translationY from 0 to bottomBarOffset only when the
     * bar is showing.
     */
    final void hideBottomBar() {

        if (!bottomBarHidden) {
            ObjectAnimator.ofFloat(bottomBar, "translationY", 0f, bottomBarOffset).setDuration(300).start();
            bottomBarHidden = true;
        }
    }

    private void initGlView() {
        glView = (GLSurfaceView) findViewById(R.id.gl_view);

        // OpenGL ES 2 context with 8 bits each for red, green, blue and alpha, a 16-bit depth
        // buffer and no stencil; the alpha channel and the translucent format let the map show
        // through where nothing is drawn.
        glView.setEGLContextClientVersion(2);
        glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);

        mapRenderer = new FlightsRenderer(this);
        glView.setRenderer(mapRenderer);
        // baiduMap is already set because initMap ran first; the three numbers go to
        // FlightsManager unchanged.
        this.flightsManager = new FlightsManager(baiduMap, 5, 15, 66);

    }

    private void initLoadingView() {
        // The loading view is added to contentLayout and hidden at once; nothing in this activity
        // makes it visible again.
        loadProgressView = View.inflate(this, R.layout.load_progressbar, null);
        contentLayout.addView(loadProgressView);
        loadProgressView.setVisibility(View.GONE);

        // Media-overlay Z order puts the GL surface above the map's surface view, and bringToFront
        // keeps the bottom bar above the views added to contentLayout afterwards.
        glView.setZOrderMediaOverlay(true);
        bottomBar.bringToFront();
    }

    private void initMap() {
        contentLayout = (FrameLayout) findViewById(R.id.content_layout);

        mapView = (MapView) findViewById(R.id.map_view);
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);

        Matrix matrix = new Matrix();

        Bitmap sz = BitmapFactory.decodeResource(getResources(), R.drawable.icon_center_point);
        // Both axes use the width ratio, so the icon becomes dpToPx(15) pixels wide and keeps its
        // aspect; for example, with a 60×60 icon and 15 dp equal to 45 px, the factor is 0.75 and
        // the result is 45×45.
        matrix.preScale((float) MethodUtils.dpToPx(15f) / sz.getWidth(), (float) MethodUtils.dpToPx(15f) / sz.getWidth());
        Bitmap resizedBitmap = Bitmap.createBitmap(sz, 0, 0, sz.getWidth(), sz.getHeight(), matrix, true);

        sz.recycle();

        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(resizedBitmap);

        // Normal mode with direction off, using the scaled center-point icon for the user's
        // position.
        MyLocationConfiguration myLocationConfiguration =
                new MyLocationConfiguration(LocationMode.NORMAL, false, bitmap);
        baiduMap.setMyLocationConfigeration(myLocationConfiguration);
        // These listeners are fields built with this activity when it is constructed, so they
        // exist before the map needs them.
        baiduMap.setOnMapStatusChangeListener(mapStatusListener);
        baiduMap.setOnMapClickListener(mapClickListener);
        baiduMap.setOnMapDrawFrameCallback(mapDrawCallback);
        UiSettings ui = baiduMap.getUiSettings();
        // Users cannot rotate or tilt the map, and the compass is hidden.
        ui.setRotateGesturesEnabled(false);
        ui.setCompassEnabled(false);
        ui.setOverlookingGesturesEnabled(false);

        locationListener = new FlightsInfoLocationListener(this);

        locationClient = new LocationClient(this);
        // 注册监听函数
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // 设置坐标类型
        option.setCoorType("bd09ll");
        // 设置定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 设置发起定位请求的间隔时间为1000ms
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        // Starts periodic fixes that go to FlightsInfoLocationListener; onDestroy unregisters the
        // listener and stops the client.
        locationClient.start();
    }

    /**
     * Returns a fixed coordinate string that does not depend on the visible map; every
     * flying-flights request sends it as its bounds.
     */
    public String getMapBounds() {
        return "-21.588834,69.99627,70.985657,139.74221";
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each case stores the new state in its field and commits it at once; clicks from unknown
        // ids are ignored.
        switch (buttonView.getId()) {
            case R.id.register_id:
                registerType = isChecked;
                prefsEditor.putBoolean("flights_info_activity_register_type", isChecked).commit();
                break;
            case R.id.call_sign:
                callSign = isChecked;
                prefsEditor.putBoolean("flights_info_activity_call_sign", isChecked).commit();
                break;
            case R.id.flight_num_id:
                flightNumId = isChecked;
                prefsEditor.putBoolean("flights_info_activity_flight_NUN_ID", isChecked).commit();
                break;
            case R.id.flight_style:
                flightStyle = isChecked;
                prefsEditor.putBoolean("flights_info_activity_flight_style", isChecked).commit();
                break;
            case R.id.flight_line:
                flightLine = isChecked;
                prefsEditor.putBoolean("flights_info_activity_flight_line", isChecked).commit();
                break;

            default:
                break;
        }
    }

    /**
     * Sends a click to its action by view id; ids not listed do nothing.
     */
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.satellite_mode:
                // Acts only when the mode really changes, so a second tap on the active mode
                // leaves the map type and shader backgrounds alone.
                if (!satelliteMode) {
                    satelliteMode = true;
                    baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                    satelliteModeShader.setBackgroundResource(R.drawable.flights_info_menu_map_type_selected);
                    twoDModeShader.setBackgroundResource(R.drawable.flights_info_menu_map_type_unselected);
                }
                break;
            case R.id.twod_mode:
                if (satelliteMode) {
                    satelliteMode = false;
                    baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                    twoDModeShader.setBackgroundResource(R.drawable.flights_info_menu_map_type_selected);
                    satelliteModeShader.setBackgroundResource(R.drawable.flights_info_menu_map_type_unselected);
                }
                break;
            case R.id.anchor:
                // Switches the anchor icon and restarts the location client so fixes reach the
                // listener again.
                anchorView.setImageResource(R.drawable.out_anchered);
                locationClient.start();
                break;
            case R.id.mode:
                // Toggles the menu; when open, the button rounds its top two corners and shows the
                // close image, and when closed all corners are square; invalidate redraws it.
                if (menuInfoView.getVisibility() == View.VISIBLE) {
                    menuInfoView.setVisibility(View.GONE);
                    ((XCRoundRectImageView) view).setRoundedCorners(false, false, false, false);
                    ((XCRoundRectImageView) view).setImageResource(R.drawable.flight_menu_un_selected);
                    view.invalidate();
                } else {
                    menuInfoView.setVisibility(View.VISIBLE);
                    ((XCRoundRectImageView) view).setRoundedCorners(true, true, false, false);
                    ((XCRoundRectImageView) view).setImageResource(R.drawable.flights_menu_close_menu);
                    view.invalidate();
                }
                break;
            case R.id.bottom_bg:
                // Passes selectedFlightNo as it is, without checking whether a flight was picked.
                FlightDetailActivity.launch(FlightsInfoActivity.this, selectedFlightNo);
                break;
            case R.id.sniff:
                SniffActivity.launch(FlightsInfoActivity.this);
                break;
            case R.id.search:
                SearchActivity.launch(FlightsInfoActivity.this, false);
                break;
            case R.id.shake:
                ShakeActivity.launch(FlightsInfoActivity.this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        mapView.onResume();

        glView.onResume();
        mapRenderer.setProjectionDirty(true);

        // A new Timer is made only when none exists; its first run is immediate and later runs
        // follow every 10000 ms.
        if (this.refreshTimer == null) {
            refreshTimer = new Timer();
            refreshTimer.schedule(new FlyingFlightsRefreshTask(this), 0, 10000);
        }

        pageActive.set(true);
        mapActive.set(true);
        listActive.set(true);

        // Flights are loaded directly as well, and the selected flight's airline is reloaded only
        // when a flight number is set.
        loadFlyingFlights();
        if (!TextUtils.isEmpty(selectedFlightNo)) {
            loadAirline(selectedFlightNo);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // The Timer is cancelled and dropped because a cancelled Timer cannot schedule again, so
        // onResume has to build a new one.
        if (this.refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        glView.onPause();

        pageActive.set(false);
        mapActive.set(false);
        listActive.set(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Usually already null after onPause; this check covers the case where it is not.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        if (flightsManager != null) {
            flightsManager.stop();
        }

        // The listener is unregistered before the client is stopped, and the client is then set to
        // null.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            if (locationClient.isStarted()) {
                locationClient.stop();
            }
            locationClient = null;
        }
        // The location layer is turned off before mapView.onDestroy, and baiduMap is then set to
        // null.
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        baiduMap = null;
    }

    final void loadFlyingFlights() {

        // When the network is down, only an error toast is shown and no request is sent.
        if (!MethodUtils.isNetworkAvailable()) {
            MethodUtils.showToast(getResources().getString(R.string.all_network_error), true);
        } else {

            // The bounds string and the values 0 and true go to the API unchanged;
            // FlyingFlightResponseListener receives the reply, parsed as FlyingFlightInfo.
            ApiRequests.getFlyingFlightsByCoordinates(getMapBounds(), 0, true,
                    new FlyingFlightResponseListener(this), FlyingFlightInfo.class);

        }

    }

    /**
     * Follows the same offline rule as loadFlyingFlights; the reply is parsed as FlightAirLineInfo
     * and goes to FlightAirLineResponseListener.
     */
    void loadAirline(String flightNo) {
        if (!MethodUtils.isNetworkAvailable()) {
            MethodUtils.showToast(getResources().getString(R.string.all_network_error), true);
        } else {

            ApiRequests.getFlightDetail(flightNo, new FlightAirLineResponseListener(this), FlightAirLineInfo.class);

        }
    }

    /**
     * Shows only the flight number; it clears the name and its drawables, empties the origin and
     * destination, and hides the progress bar.
     */
    final void showFlightNumberOnly(String flightNo) {
        flightNumText.setText(flightNo);
        flightNameText.setText("");
        flightNameText.setCompoundDrawables(null, null, null, null);
        flightFromText.setText("");
        flightToText.setText("");
        progressBar.setVisibility(View.GONE);
    }

}
