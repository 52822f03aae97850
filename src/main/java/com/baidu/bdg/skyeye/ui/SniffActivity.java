/*
 * Runs the full-screen flight radar, which overlays a compass and flight dots on a live
 * back-camera preview. Everything is set up only when the device has an orientation sensor. In
 * that case a sensor listener, a location client polling every second, and a connectivity receiver
 * are started, and the lifecycle methods tear these down under the same sensor check. Flight
 * results pass through showFlights into SniffFlightItem objects, which are posted to the UI
 * thread. The action button toggles a locked state: lockAndCapture freezes the compass and takes a
 * photo, and resumePreview restarts the live preview. While locked, no new results are posted.
 */
package com.baidu.bdg.skyeye.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.dao.FlightSniff;
import com.baidu.bdg.skyeye.dao.FlightSniff.FlightInfo;
import com.baidu.bdg.skyeye.net.BroadcastActions;
import com.baidu.bdg.skyeye.ui.view.DotCollection;
import com.baidu.bdg.skyeye.ui.view.NewDotView;
import com.baidu.bdg.skyeye.ui.view.RotateTextView;
import com.baidu.bdg.skyeye.ui.view.SniffResultItem;
import com.baidu.bdg.skyeye.ui.view.SniffResultView;
import com.baidu.bdg.skyeye.ui.view.VerticalSeekBar;
import com.baidu.bdg.skyeye.util.ApiRequests;
import com.baidu.bdg.skyeye.util.DeviceInfo;
import com.baidu.bdg.skyeye.util.MethodUtils;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 *
 * 航班嗅探界面（全屏）
 * 显示检测到的航班
 */

public class SniffActivity extends Activity implements SurfaceHolder.Callback {

	/**
	 * Minimum gap in milliseconds between two accepted action-button presses.
	 */
	private static long clickInterval = 1000;// 拍照间隔

	/**
	 * Time of the last accepted action-button press, in currentTimeMillis milliseconds. It starts
	 * at zero, so the first press always passes the interval check.
	 */
	private long lastClickTime = 0;

	private SurfaceView cameraPreview; // 相机预览视图
	private SurfaceHolder previewHolder; // 相机预览视图 的容器
	Camera camera;

	/**
	 * Set true in surfaceCreated and false in surfaceDestroyed. Capturing a photo and restarting
	 * the preview both require it together with a non-null camera.
	 */
	private boolean cameraReady = false;

	/**
	 * True while the compass is frozen on a captured photo. onResume uses it to choose between
	 * showing the photo view and resetting the scan pointer.
	 */
	boolean locked = false; // 检测扫描状态标识
	int radiusKm = 50; // 查询航班的半径
	/**
	 * The angle that lockAndCapture pins the inner compass ring and the dot view to.
	 */
	float currentAngle; // 当前指标罗盘的旋转角度角度
	float scanAngle;

	TextView titleInfo;
	ImageView compassInnerBg;
	TextView angleInfo; // 方向
	TextView directInfo;
	FrameLayout contentLayout;
	NewDotView dotView;
	DotCollection<SniffFlightItem> dotCollection;
	private View compassView;

	private ImageView actionButton; // 拍照/暂停按钮
	private VerticalSeekBar rangeSeekBar; // 设置查询半径控件
	private ImageView scanPointer; // 巡航指针
	private ObjectAnimator rotationAnimator; // 巡航指针旋转动画
	private View seekbarLayout; // 滚动条layout
	/**
	 * The three compass values are filled by computeCompassLayout. A value of zero means not yet
	 * computed, and isCompassLayoutReady checks for that.
	 */
	private float compassOffsetX; // 罗盘偏移量-x
	private float compassOffsetY; // 罗盘偏移量-y
	private float compassScale; // 罗盘缩放比例

	SniffResultView<SniffResultItem> resultListView;
	SniffResultAdapter adapter;

	private SensorManager sensorManager;
	private Sensor compassSensor;
	private SensorEventListener sensorListener;

	LocationClient locationClient; // 定位客户端
	LatLng location = null;

	public float azimuth; // 方位角
	public float pitch; // 俯仰角度
	public float roll; // 横滚角度

	/**
	 * Set in onResume and cleared in onPause. requestSniff sends nothing while it is false.
	 */
	private AtomicBoolean resumed = new AtomicBoolean(true);
	Handler uiHandler = new SniffHandler(this);
	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(
			this);

	ImageView sniffCompassCenter;
	ImageView picView;
	CampassMode compassMode = CampassMode.small; // 罗盘显示模式
	private View compassBottom;
	RotateTextView rotateTextPrimary;
	RotateTextView rotateTextSecondary;
	private View titleBar;
	private View bigCompassInfo;

	/**
	 * Created by startTimer; cancelled and nulled in onDestroy together with the timer.
	 */
	private Timer timer;
	private TimerTask timerTask;

	// 入口函数
	public static void launch(Activity from) {
		from.startActivity(new Intent(from, SniffActivity.class));
	}

	// 首次进入雷达，用户引导
	private void showGuideIfNeeded() {
		// "showed" defaults to false, so the guide overlay appears until the user taps it once,
		// and the tap persists the flag. "adjust" defaults to true and is written false 10 seconds
		// after the first entry.
		Context selfCtx = SniffActivity.this;
		final SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(selfCtx);
		final SharedPreferences.Editor ed = sp.edit();
		boolean showed = sp.getBoolean("sniff_activity_guide_showed", false);
		boolean adjust = sp.getBoolean("sniff_activity_guide_adjust", true);
		if (!showed) {
			final ImageView iv = new ImageView(selfCtx);
			iv.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(R.drawable.sniff_guide);
			// The guide is added as the last child of the content layout, so it draws above the
			// other children.
			contentLayout.addView(iv);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					contentLayout.removeView(iv);
					ed.putBoolean("sniff_activity_guide_showed", true);
					ed.commit();
				}
			});
		}
		if (adjust) {
			contentLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					ed.putBoolean("sniff_activity_guide_adjust", false);
					ed.commit();
				}
			}, 10000);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DeviceInfo.collectDeviceInfo(SniffActivity.this);
		// Fills the DeviceInfo screen measurements that computeCompassLayout reads later.
		DeviceInfo.initScreenSize(this);
		setContentView(R.layout.activity_layout_sniff);
		initSensors();// 检查方向传感器
	}

	/*
	 * 传感器初始化，若没传感器则关闭界面
	 */
	private void initSensors() {
		// 获取传感器相关管理器类
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// 获取传感器
		compassSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

		// Without an orientation sensor, the user only gets a non-cancelable dialog whose button
		// finishes the activity. No views, listeners, location or receiver are set up in that
		// case, which is why onResume, onPause and onDestroy check compassSensor first.
		if (compassSensor == null) {
			new AlertDialog.Builder(this)
					.setMessage("由于您的手机未包含方向传感器，此应用部分功能暂不支持。")
					.setTitle("注意")
					.setCancelable(false)
					.setNegativeButton("关闭",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialogInterface, int i) {
									finish();
								}
							}).create().show();
		} else {
			// 引入app全局一致的的config变量控制对话框不再提示
			String configFilename = getResources().getString(
					R.string.config_filename);
			String checkwlanNoshowKey = getResources().getString(
					R.string.config_sniff_checkwlan_noshow_key);

			SharedPreferences spref = this.getSharedPreferences(configFilename,
					Context.MODE_PRIVATE);
			// The opt-out is stored as a string. Any value other than "true", including the
			// default "false", lets the Wi-Fi dialog show when Wi-Fi is not connected.
			String noshowValue = spref.getString(checkwlanNoshowKey, "false");

			// 检查wlan 如果wlan关闭且未选择下次不再提示
			if (!noshowValue.equals("true")
					&& !BroadcastActions.isWifiConnected(SniffActivity.this)) {
				LayoutInflater checkwlanfactory = LayoutInflater
						.from(SniffActivity.this);
				// 参数添加未显示后续不再展示选项
				View checkWlanView = checkwlanfactory.inflate(
						R.layout.checkwlan_dialog, null);
				final CheckBox noshowcheckbox = (CheckBox) checkWlanView
						.findViewById(R.id.check_wlan_noshow);
				// The positive button's listener receives the "don't show again" checkbox. The
				// negative button only dismisses the dialog.
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						SniffActivity.this)
						.setIcon(R.drawable.sky_eye_icon)
						.setTitle(
								getResources().getString(
										R.string.checkwlan_title))
						.setView(checkWlanView)
						.setPositiveButton(
								getResources().getString(
										R.string.shake_checkwlan_config),
								new WifiSettingsDialogListener(this,
										noshowcheckbox))
						.setNegativeButton(
								getResources().getString(
										R.string.shake_checkwlan_cancel), null);
				alertDialog.create().show();
			}

			sensorListener = new SniffSensorListener(this);
			// Views are created before location updates start and before the sensor listener is
			// registered.
			initViews();
			startLocation();// 开启定位
			// SENSOR_DELAY_GAME requests a faster update rate than the normal UI delay.
			sensorManager.registerListener(sensorListener, compassSensor,
					SensorManager.SENSOR_DELAY_GAME);
			// This receiver is unregistered in onDestroy under the same sensor check.
			registerReceiver(connectivityReceiver, new IntentFilter(
					"android.net.conn.CONNECTIVITY_CHANGE")); // 监听网络连接变化
		}
	}

	// 启动定位服务，获取经纬度
	private void startLocation() {
		// 初始化定位服务
		locationClient = new LocationClient(SniffActivity.this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		// bd09ll asks the location SDK for latitude and longitude in its bd09 coordinate system.
		// The scan span of 1000 requests a fix every second.
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		locationClient.setLocOption(option);
		// 注册定位监听
		locationClient.registerLocationListener(new SniffLocationListener(this));

		locationClient.start();

	}

	/**
	 * Derives how far to move and scale the compass to reach its large mode. The compass is
	 * treated as square. Allowed height is the smaller of the seek-bar layout's x position and the
	 * screen height below the big info panel. Example: seek-bar x 600, long side 1920, status bar
	 * 60, info bottom 400 gives allowed height min(600, 1460) = 600. A compass 400 wide then gives
	 * spaceWidth 100 and spaceHeight 90. At dpToPx(12) = 36, scale = (600 − 72) / 400 = 1.32,
	 * offsetX = 130 − compassX, and offsetY = 490 − compassY.
	 */
	private void computeCompassLayout() {
		float compassX = compassView.getX();
		float compassY = compassView.getY();
		float compassWidth = compassView.getMeasuredWidth();
		float compassHeight = compassWidth;

		float bigInfoBottom = bigCompassInfo.getBottom();
		float seekbarLayoutTop = seekbarLayout.getX();
		float allowedHeight = Math.min(seekbarLayoutTop,
				((DeviceInfo.screenLongSide - DeviceInfo.statusBarHeight) - bigInfoBottom));

		float spaceWidth = (seekbarLayoutTop - compassWidth) / 2f;
		double spaceHeight = spaceWidth * 0.9;

		compassScale = (allowedHeight - MethodUtils.dpToPx(12.0f)*2) / compassHeight;
		// The offsets are truncated to whole pixels and are relative to the compass's current
		// position, because they feed translationX and translationY.
		compassOffsetX = (int) (spaceWidth * 1.3) - compassX;
		compassOffsetY = (int) (bigInfoBottom + spaceHeight) - compassY;
	}

	// 放大罗盘布局
	final boolean expandCompass() {
		// The layout is computed lazily on the first expand. If any of the three values is still
		// zero afterwards, the method returns false and changes no views.
		if (!isCompassLayoutReady()) {
			computeCompassLayout();

			if (!isCompassLayoutReady()) {
				return false;
			}
		}

		// 隐藏中间的雷达罗盘
		sniffCompassCenter.setVisibility(View.INVISIBLE);

		rotateTextPrimary.setVisibility(View.VISIBLE);
		compassBottom.setVisibility(View.GONE);
		bigCompassInfo.setVisibility(View.VISIBLE);

		titleBar.setBackgroundResource(R.color.sniff_title_bg_tranparent);

		// The compass first slides for 100 ms, then scales for 200 ms, because the AnimatorSet
		// plays the zoom after the translation. CompassExpandListener is attached to the
		// translation, which is the first of the two.
		long translateTime = 100;
		long zoomTime = 200;

		PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(
				"translationY", 0, compassOffsetY);
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(
				"translationX", 0, compassOffsetX);
		// With a single value, the scale animates from the view's current scale to compassScale.
		PropertyValuesHolder pvhS1 = PropertyValuesHolder.ofFloat("scaleX",
				compassScale);
		PropertyValuesHolder pvhS2 = PropertyValuesHolder.ofFloat("scaleY",
				compassScale);
		ObjectAnimator translateAnimation = ObjectAnimator.ofPropertyValuesHolder(compassView, pvhY, pvhX).setDuration(translateTime);
		ObjectAnimator zoomAnimator = ObjectAnimator.ofPropertyValuesHolder(compassView, pvhS1, pvhS2).setDuration(zoomTime);
		translateAnimation.addListener(new CompassExpandListener(this));

		AnimatorSet animation = new AnimatorSet();
		animation.play(zoomAnimator).after(translateAnimation);
		animation.start();

		return true;
	}

	private boolean isCompassLayoutReady() {
		// A legitimately zero offset also counts as not ready, so expand and collapse refuse to
		// run.
		return !(compassOffsetY == 0 || compassOffsetX == 0 || compassScale == 0);
	}

	// 缩小罗盘布局
	final boolean collapseCompass() {
		// Collapsing reverses the expand: it translates back from the offsets to 0 and then scales
		// back to 1. No layout is computed here.
		if (!isCompassLayoutReady()) {
			return false;
		}

		rotateTextPrimary.setVisibility(View.GONE);

		compassBottom.setVisibility(View.VISIBLE);
		bigCompassInfo.setVisibility(View.GONE);

		titleBar.setBackgroundResource(R.color.sniff_title_bg);

		long translateTime = 100;
		long zoomTime = 200;
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(
				"translationY", compassOffsetY, 0);
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(
				"translationX", compassOffsetX, 0);
		PropertyValuesHolder pvhS1 = PropertyValuesHolder
				.ofFloat("scaleX", 1);
		PropertyValuesHolder pvhS2 = PropertyValuesHolder
				.ofFloat("scaleY", 1);

		ObjectAnimator translateAnimation = ObjectAnimator.ofPropertyValuesHolder(compassView,
				pvhY, pvhX).setDuration(translateTime);
		ObjectAnimator zoomAnimator = ObjectAnimator.ofPropertyValuesHolder(compassView,
				pvhS1, pvhS2).setDuration(zoomTime);
		// The collapse listener is attached to the zoom, the last animation in the set, whereas
		// expand attaches its listener to the first.
		zoomAnimator.addListener(new CompassCollapseListener(this));

		AnimatorSet animation = new AnimatorSet();
		animation.play(zoomAnimator).after(translateAnimation);
		animation.start();
		return true;
	}

	// 显示查询到的航班
	final void showFlights(FlightSniff fs, double px, double py) {
		if (fs == null) {
			return;
		}

		if (fs.data == null) {
			return;
		}

		if (fs.data.flightList == null) {
			return;
		}

		ArrayList<FlightInfo> datasArrayList = fs.data.flightList;
		ArrayList<SniffFlightItem> viewDatas = new ArrayList<SniffFlightItem>();
		for (FlightInfo data : datasArrayList) {
			String date = "";

			String offBaseString = "";
			String offDateTimeString = "";
			if (data.takeOffAndLand.size() > 0) {
				offBaseString = data.takeOffAndLand.get(0).departure.name;
				// The launch time is in seconds and is converted to milliseconds for formatting.
				// The L suffix makes the multiplication use long arithmetic.
				long launch = data.takeOffAndLand.get(0).plan.launch * 1000L;
				offDateTimeString = MethodUtils.formatHourMinute(launch);
				date = android.text.format.DateFormat.format("yyyy-MM-dd", launch).toString();
			}

			viewDatas.add(new SniffFlightItem(data.baseInfo.company.name, data.flightNo, data.activeInfo.currentPosition.lng, data.activeInfo.currentPosition.lat, px, py, data.activeInfo.altitude, data.activeInfo.speed, offBaseString, offDateTimeString, data.baseInfo.company.code, date));
		}
		// The locked check happens after the list is built. Results that arrive while locked are
		// built and then dropped.
		if (!locked) {
			runOnUiThread(new SniffUpdateTask(this, viewDatas));
		}
	}

	/**
	 * The first run happens immediately (delay 0), then every 10,000 ms on the Timer's own thread.
	 * Each call replaces the stored timer and task references.
	 */
	final void startTimer() {
		timer = new Timer(); // 定时器
		timerTask = new SniffTimerTask(this); // 定时任务
		timer.schedule(timerTask, 0, 10000);
	}

	// 请求雷达查询航班，FlightSniff
	final void requestSniff() {
		// Nothing is sent while paused. Without a network, only a toast appears.
		if (resumed.get()) {
			if (!MethodUtils.isNetworkAvailable()) {
				MethodUtils.showToast(
						getResources().getString(R.string.all_network_error),
						true);
			} else {
				// The position text is empty until the first location fix. The response is parsed
				// as FlightSniff and handed to SniffResultCallback.
				ApiRequests.getFlightSniffByRadar(getLatLngText(), 100,
						new SniffResultCallback(this), FlightSniff.class);
			}

		}
	}

	// 初始化各种view
	private void initViews() {
		cameraPreview = (SurfaceView) findViewById(R.id.camera_preview);

		previewHolder = cameraPreview.getHolder();
		previewHolder.addCallback(this);
		// PUSH_BUFFERS was needed for camera preview surfaces on early Android versions and is
		// ignored on later ones.
		previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		titleInfo = (TextView) findViewById(R.id.title_info);
		titleInfo.setText("嗅探半径：" + radiusKm + "KM");

		compassInnerBg = (ImageView) findViewById(R.id.compass_inner_bg);
		compassView = findViewById(R.id.compass);
		compassView.bringToFront();

		seekbarLayout = findViewById(R.id.seekbar_layout);

		actionButton = (ImageView) findViewById(R.id.action_button);
		dotView = (NewDotView) findViewById(R.id.dot_view);

		rangeSeekBar = (VerticalSeekBar) findViewById(R.id.seek_bar);

		rotateTextPrimary = (RotateTextView) findViewById(R.id.roate_textview);
		rotateTextSecondary = (RotateTextView) findViewById(R.id.roate_textview2);

		sniffCompassCenter = (ImageView) findViewById(R.id.sniff_compass_center);
		picView = (ImageView) findViewById(R.id.pic);
		compassBottom = findViewById(R.id.compass_bottom);
		titleBar = findViewById(R.id.sniff_title);
		bigCompassInfo = findViewById(R.id.sniff_big_campass_big_info);

		rangeSeekBar.setOnSeekBarChangeListener(new SniffDistanceSeekListener(
				this));

		scanPointer = (ImageView) findViewById(R.id.scan_pointer);
		// The scan pointer turns once every 3600 ms (100° per second) at a constant speed,
		// restarting at 0° forever. The target given to ofFloat is replaced by scanPointer before
		// the animation starts.
		rotationAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f)
				.setDuration(3600);
		rotationAnimator.setRepeatCount(RotateAnimation.INFINITE);
		rotationAnimator.setRepeatMode(RotateAnimation.RESTART);
		rotationAnimator.setInterpolator(new LinearInterpolator());
		rotationAnimator.setTarget(scanPointer);
		rotationAnimator.start();

		angleInfo = (TextView) findViewById(R.id.angle_info);
		directInfo = (TextView) findViewById(R.id.direct_info);

		contentLayout = (FrameLayout) findViewById(R.id.content);

		resultListView = new SniffResultView<SniffResultItem>(this);
		// Index 2 inserts the result list as the third child of the content layout, so children
		// after it draw on top.
		contentLayout.addView(resultListView, 2, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		adapter = new SniffResultAdapter(this);
		resultListView.setAdapter(adapter);

		dotCollection = new DotCollection<SniffFlightItem>(
				Color.WHITE);
		dotView.setDotCollection(dotCollection);

		showGuideIfNeeded();
	}

	/**
	 * Builds the text as "latitude,longitude", for example "39.9,116.4", or returns an empty
	 * string before any fix.
	 */
	public String getLatLngText() {
		if (location != null) {
			return location.latitude + "," + location.longitude;
		}
		return "";
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When locked, the captured photo view is shown again. Otherwise the scan pointer
		// animation is reset to its start.
		if (compassSensor != null) {
			resumed.set(true);
			if (locked) {
				picView.setVisibility(View.VISIBLE);
			} else {
				// 角度调整为0
				rotationAnimator.setCurrentPlayTime(0);
			}

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (compassSensor != null) {
			resumed.set(false);
		}
	}

	@Override
	protected void onDestroy() {
		// Teardown runs only when the sensor existed, matching the setup done in initSensors. The
		// task is cancelled before its timer.
		if (compassSensor != null) {
			// 取消注册的定位服务
			if (locationClient != null && locationClient.isStarted()) {
				locationClient.stop();
			}

			// 取消timeTask
			if (timerTask != null) {
				timerTask.cancel();
				timerTask = null;
			}
			// 取消定时器
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			rotationAnimator.cancel(); // the scan pointer repeats forever until cancelled
			// 界面退出的时候，取消注册对传感器的侦听
			sensorManager.unregisterListener(sensorListener); // 销毁前先取消注册传感器监听事件
			unregisterReceiver(connectivityReceiver); // 销毁前取消注册网络变化的广播监听
		}
		super.onDestroy();
	}

	/**
	 *
	 * 锁定罗盘并进行拍照
	 */
	public synchronized void lockAndCapture() {
		if (!locked && camera != null && cameraReady) {
			locked = true;
			actionButton.setImageResource(R.drawable.sniff_lock);
			// A 1 ms rotation from currentAngle to the same angle, with fillAfter set, pins the
			// view at that angle.
			RotateAnimation rotateAnimationSmall = new RotateAnimation(
					currentAngle, currentAngle, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimationSmall.setDuration(1);
			rotateAnimationSmall.setFillAfter(true); // 设置保持动画最后的状态
			// 真正发生动画的是内圆
			compassInnerBg.startAnimation(rotateAnimationSmall);
			RotateAnimation rotateAnimationBig = new RotateAnimation(
					currentAngle, currentAngle, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimationBig.setDuration(1);
			rotateAnimationBig.setFillAfter(true); // 设置保持动画最后的状态
			// 真正发生动画的是点集那个圆
			dotView.startAnimation(rotateAnimationBig);
			rotationAnimator.cancel();
			rangeSeekBar.setEnabled(false);

			resultListView.getBackground().setAlpha(0);
			// PictureTakenCallback receives the JPEG callback. The shutter and raw callbacks are
			// skipped by passing null.
			camera.takePicture(null, null, pictureCallback);
		}
	}

	long pictureTime = 0;

	private Camera.PictureCallback pictureCallback = new PictureTakenCallback(this);

	// 重启巡航功能
	final synchronized void resumePreview() {
		if (camera != null && cameraReady && locked) {
			locked = false;
			try {
				camera.stopPreview();
				camera.startPreview();
			} catch (Exception e) {
				MethodUtils.showToast("相机打开失败", false);
				finish();
			}
			picView.setVisibility(View.INVISIBLE);
			resultListView.getBackground().setAlpha(0);
			actionButton.setImageResource(R.drawable.sniff_pause);
			rangeSeekBar.setEnabled(true);
			rotationAnimator.start();
			adapter.notifyDataSetChanged();
		}
	}

	// 界面点击响应事件
	public void onViewClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.back:
			finish();
			break;

		// 中部按钮，红色暂停和白色拍摄按钮
		case R.id.action_button:
			// Example: last accepted press at 5000 and now 5800 gives delta 800 ≤ 1000, so the
			// press is rejected and lastClickTime stays 5000.
			long delta = System.currentTimeMillis() - lastClickTime;
			if (delta > clickInterval) {
				lastClickTime = System.currentTimeMillis();
			} else {
				MethodUtils.showToast("请不要连续点击相机", false);
				return;
			}
			if (camera == null || !cameraReady) {
				MethodUtils.showToast("相机打开失败", false);
				return;
			}
			// 未锁定罗盘时
			if (!locked) {
				lockAndCapture();
			} else {
				resumePreview();
			}
			break;

		}
	}

	/*
	 * 打开相机界面
	 */
	private void openCamera(final SurfaceHolder holder) throws IOException {
		// The back camera is opened only once. Later surface creations reuse it and only reset
		// orientation and preview.
		if (camera == null) {
			camera = Camera.open(MethodUtils.findBackCameraId());
			camera.setPreviewDisplay(holder);
		}
		Configuration config = getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Portrait needs a 90° display rotation for the preview to appear upright.
			camera.setDisplayOrientation(90); // 解決手机竖屏时预览图片顺时针旋转了90度的问题
		} else {
			camera.setDisplayOrientation(0);
		}
		startPreview();
	}

	private void startPreview() {
		if (camera != null) {
			try {
				camera.startPreview();
			} catch (Exception e) {
				// A preview start failure ends the activity.
				MethodUtils.showToast("相机打开失败", false);
				finish();
			}
		}
	}

	private void stopPreview() {
		if (camera != null) {
			try {
				camera.stopPreview();
			} catch (Exception e) {
				MethodUtils.showToast("相机操作失败", false);
			}
		}
	}

	/**
	 * The preview is stopped before release, and the field is nulled so openCamera reopens the
	 * camera next time.
	 */
	private void releaseCamera() {
		stopPreview();
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag is set before opening. If opening throws, camera stays null, and the action
		// button's null check reports the failure.
		cameraReady = true;
		try {
			openCamera(holder);
		} catch (Exception e) {
			e.printStackTrace();
			MethodUtils.showToast("相机打开失败", false);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the flag first blocks capture and resume while the camera is being released.
		cameraReady = false;
		releaseCamera();
	}

	// 罗盘显示模式
	enum CampassMode {
		small, big
	}
}
