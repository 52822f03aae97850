/*
 * Shows one flight's detail screen: a satellite map with route markers, a translucent OpenGL
 * layer, vertical and circular gauges for speed, climb, altitude and heading, a radar of nearby
 * planes, and a bottom card with schedule and aircraft data. The launch helpers put the flight
 * number and an optional date in the Intent. onCreate normalizes that date to local midnight and
 * builds the views and the map. onResume starts a ten-second Timer, and onPause tears it down.
 * Helper objects are handed this activity, and the package-private update methods take in the
 * responses. statusCode, panelShown, refreshEnabled, dataRefresher and currentLatLng are shared by
 * those methods and decide how the camera and the card react.
 */
package com.baidu.bdg.skyeye.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.SkyeyeApplication;
import com.baidu.bdg.skyeye.dao.FlightAirLineInfo;
import com.baidu.bdg.skyeye.dao.FlightAirLineInfo.ActiveInfo;
import com.baidu.bdg.skyeye.dao.FlightAirLineInfo.BaseInfo;
import com.baidu.bdg.skyeye.dao.FlightAirLineInfo.Company;
import com.baidu.bdg.skyeye.dao.FlightAirLineInfo.DepatureInfo;
import com.baidu.bdg.skyeye.dao.FlightAirLineInfo.DetailInfo;
import com.baidu.bdg.skyeye.dao.FlightAirLineInfo.FlightDetail;
import com.baidu.bdg.skyeye.dao.FlightAirLineInfo.TimeInfo;
import com.baidu.bdg.skyeye.dao.FlightSniff;
import com.baidu.bdg.skyeye.dao.FlightSniff.FlightInfo;
import com.baidu.bdg.skyeye.ui.view.DotCollection;
import com.baidu.bdg.skyeye.ui.view.NewDotView;
import com.baidu.bdg.skyeye.ui.view.Panel;
import com.baidu.bdg.skyeye.ui.view.RadarBlip;
import com.baidu.bdg.skyeye.ui.view.RulerCircleView;
import com.baidu.bdg.skyeye.ui.view.RulerVerticalView;
import com.baidu.bdg.skyeye.ui.view.swip.SwipeLayout;
import com.baidu.bdg.skyeye.util.ApiRequests;
import com.baidu.bdg.skyeye.util.DeviceInfo;
import com.baidu.bdg.skyeye.util.MethodUtils;
import com.baidu.bdg.skyeye.util.MethodUtils.UnitMode;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class FlightDetailActivity extends Activity {
	/**
	 * Static, so every instance and any other class share one flag. It is set in onResume and
	 * cleared in onPause, so it tracks whichever instance changed lifecycle state most recently.
	 */
	public static AtomicBoolean resumed = new AtomicBoolean(true);
	private ImageView flightStatusImage;
	private TextView realArrivalTime;

	private ImageView departureProgressImage;
	private ImageView landingProgressImage;
	private RelativeLayout verticalSpeedLayout;
	private RulerVerticalView verticalSpeedPointer;
	private RelativeLayout horizontalSpeedLayout;
	private TextView horizontalSpeedUnit;
	private TextView verticalSpeedUnit;
	private TextView altitudeUnit;
	private RulerVerticalView horizontalSpeedPointer;
	private RelativeLayout bottomHorizontalLayout;
	private RulerVerticalView altitudePointer;
	private FrameLayout bottomContent;
	private RulerCircleView directionPointer;
	private TextView latLngNoteText;

	private ImageView scanImage;
	ImageView flightButton;
	private NewDotView dotView;
	/**
	 * Holds the blips drawn by dotView. updatePlanes replaces its whole content on each sniff
	 * result.
	 */
	private DotCollection<RadarBlip> planeList;
	private Timer refreshTimer;
	private TimerTask refreshTask;
	/**
	 * Set only from the "flight_num" extra. onCreate finishes the activity when that extra is
	 * empty, so later code can read it as non-null.
	 */
	String flightNum;
	/**
	 * Epoch seconds, not milliseconds, always moved to 00:00:00 local time of the chosen day by
	 * onCreate.
	 */
	long flightDate;
	private String departureCity;
	private String destinationCity;
	private String stopoverCity;
	/**
	 * Read by updateDetail to decide which end-of-voyage marker blinks. Values 1–5 and 95–99
	 * trigger blinking.
	 */
	int voyagePercent;
	/**
	 * Created in startRefresh. The route and plane-centering helpers read the last flight info and
	 * plane state from it, and do nothing while it is still null.
	 */
	SingleFlightManager dataRefresher;
	private Typeface pixelFont;
	LatLng currentLatLng;
	int zoomLevel;
	View leftDrawerCard;
	/**
	 * Pixel height of the bottom card. Half of it is the vertical shift used to keep the plane or
	 * route visible above the open card.
	 */
	private int cardHeight;
	View progressLayout;
	View netErrorView;
	TextView netErrorText;
	BaiduMap baiduMap;
	MapView mapView;
	private BitmapDescriptor departureMarkerIcon;
	private BitmapDescriptor destinationMarkerIcon;
	private BitmapDescriptor stopoverMarkerIcon;
	GLSurfaceView glView;
	FlightDetailRenderer renderer;

	private TextView titleText;
	Panel bottomPanel;
	SwipeLayout swipeLayout;

	private TextView flightNumText;
	private ImageView mapModeImage;
	private TextView companyText;
	private TextView modelText;
	private TextView ageText;

	private TextView departureCityText;
	private TextView arrivalCityText;
	private TextView planDepartureTime;
	private TextView planArrivalTime;
	private TextView departureAirStation;
	private TextView arrivalAirStation;
	private ProgressBar voyageProgressBar;
	private TextView voyageDistanceText;
	private TextView costTimeText;
	private TextView realDepartureTime;

	/**
	 * Chosen in initViews from a shared preference. It decides whether updateActiveInfo converts
	 * knots and feet to km/h and metres before moving the gauges.
	 */
	private UnitMode unitMode = UnitMode.englishunit;

	/**
	 * Cleared when status 2 is seen, and on pause. Set again on resume and when refreshing starts.
	 */
	AtomicBoolean refreshEnabled = new AtomicBoolean(false);
	/**
	 * Starts at -1, which matches no case in updateFlightButton or updateActiveInfo. Until a
	 * status is stored, the first does nothing and the second animates the gauges from live data.
	 */
	int statusCode = -1;
	/**
	 * Guards the one-time branch that hides the flight button, opens or closes the card and
	 * centers on the plane, so later refreshes leave the user's panel state alone.
	 */
	private boolean panelShown = false;

	boolean isStarred = false;
	boolean isSubscribed = false;

	boolean hasLoaded = false;
	boolean isResumed = false;

	/**
	 * Starts the screen for a flight with no date. onCreate then falls back to today's local
	 * midnight.
	 */
	public static void launch(Context context, String flightCode) {
		Intent bookIntent = new Intent(context, FlightDetailActivity.class);
		bookIntent.putExtra("flight_num", flightCode);
		context.startActivity(bookIntent);
	}

	/**
	 * flightDate is in epoch seconds. newTask adds FLAG_ACTIVITY_NEW_TASK, which startActivity
	 * needs when the context is not an Activity.
	 */
	public static void launchWithDate(Context context, String flightCode, long flightDate,
			boolean newTask) {
		Intent bookIntent = new Intent(context, FlightDetailActivity.class);
		bookIntent.putExtra("flight_num", flightCode);
		bookIntent.putExtra("flight_date", flightDate);
		if (newTask) {
			bookIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(bookIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Screen sizes are read later by the marker-free route fitting and by the typeface check
		// in initViews, so they must be initialized before initViews runs.
		DeviceInfo.initScreenSize(this);
		setContentView(R.layout.activity_layout_flight_detail_info);
		cardHeight = (int) getResources().getDimension(R.dimen.detail_card_height);

		Intent intent = getIntent();
		if (!TextUtils.isEmpty(intent.getStringExtra("flight_num"))) {
			flightNum = intent.getStringExtra("flight_num");
			flightDate = intent.getLongExtra("flight_date", -1);
			// The positive date is multiplied by 1000 because Date takes milliseconds. Any time of
			// day is cut back to local midnight. For example, a value for 14:30:15 loses 52215
			// seconds. Milliseconds are already zero, since the input was whole seconds.
			if (flightDate > 0) {
				Date d = new Date(flightDate * 1000);
				if (d.getHours() != 0 || d.getMinutes() != 0 || d.getSeconds() != 0) {
					d.setHours(0);
					d.setMinutes(0);
					d.setSeconds(0);
					flightDate = d.getTime() / 1000;
				}
			} else {
				Date d = new Date();
				d.setHours(0);
				d.setMinutes(0);
				d.setSeconds(0);
				flightDate = d.getTime() / 1000;
			}
		} else {
			// finish() does not stop onCreate, so initViews and initMap still run with flightNum
			// null.
			this.finish();
		}

		initViews();
		initMap();
	}

	@SuppressLint("InflateParams")
	private void buildMarkerIcons(DetailInfo info) {
		View view = LayoutInflater.from(this).inflate(R.layout.flight_info_small_card, null);
		ImageView icon = (ImageView) view.findViewById(R.id.label_icon);
		TextView city = (TextView) view.findViewById(R.id.flight_city);
		TextView station = (TextView) view.findViewById(R.id.flight_air_station);
		ImageView label = (ImageView) view.findViewById(R.id.label_img);

		departureCity = info.departure.cityName;
		city.setText(info.departure.cityName);
		station.setText(info.departure.name);
		view.measure(MethodUtils.dpToPx(120.0f), MethodUtils.dpToPx(80.0f));
		view.layout(0, 0, MethodUtils.dpToPx(120.0f), MethodUtils.dpToPx(80.0f));
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		departureMarkerIcon = BitmapDescriptorFactory.fromBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);

		destinationCity = info.destination.cityName;
		city.setText(info.destination.cityName);
		station.setText(info.destination.name);
		icon.setImageResource(R.drawable.sniff_card_landing);
		label.setImageResource(R.drawable.label_landing);
		view.measure(MethodUtils.dpToPx(120.0f), MethodUtils.dpToPx(80.0f));
		view.layout(0, 0, MethodUtils.dpToPx(120.0f), MethodUtils.dpToPx(80.0f));
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		destinationMarkerIcon = BitmapDescriptorFactory.fromBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);

		if (info.stopover == null || info.stopover.size() <= 0) {
			stopoverMarkerIcon = null;
			stopoverCity = null;
		} else {
			stopoverCity = info.stopover.get(0).cityName;
			city.setText(info.stopover.get(0).cityName);
			station.setText(info.stopover.get(0).name);
			icon.setImageResource(R.drawable.sniff_card_stopover);
			label.setImageResource(R.drawable.label_stopover);
			view.measure(MethodUtils.dpToPx(120.0f), MethodUtils.dpToPx(80.0f));
			view.layout(0, 0, MethodUtils.dpToPx(120.0f), MethodUtils.dpToPx(80.0f));
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();
			stopoverMarkerIcon = BitmapDescriptorFactory.fromBitmap(view.getDrawingCache());
			view.setDrawingCacheEnabled(false);
		}
	}

	/**
	 * Converts raw coordinates with convertFromGps before placing markers, so they line up with the
	 * map's coordinate system. Markers are added on every successful airline update, so repeated
	 * calls stack duplicate overlays.
	 */
	private void addMarkers(DetailInfo info) {
		// These points become the marker positions. The anchor 0.48/0.88 places the spot 48%
		// across and 88% down the bitmap on the coordinate, instead of its top-left corner.
		LatLng pt1 = MethodUtils.convertFromGps(new LatLng(info.departure.point.lat,
				info.departure.point.lng));
		LatLng pt2 = MethodUtils.convertFromGps(new LatLng(info.destination.point.lat,
				info.destination.point.lng));

		MarkerOptions opt3 = null;
		// A stopover marker is added only when buildMarkerIcons produced its icon and the list
		// still has a first entry.
		if (stopoverMarkerIcon != null && info.stopover != null && info.stopover.size() > 0) {
			LatLng pt3 = MethodUtils.convertFromGps(new LatLng(
					info.stopover.get(0).point.lat, info.stopover.get(0).point.lng));
			opt3 = new MarkerOptions().position(pt3).icon(stopoverMarkerIcon)
					.zIndex(0).anchor(0.48f, 0.88f)
					.draggable(true);
		}

		MarkerOptions opt1 = new MarkerOptions().position(pt1).icon(departureMarkerIcon)
				.zIndex(0).anchor(0.48f, 0.88f).draggable(true);
		MarkerOptions opt2 = new MarkerOptions().position(pt2).icon(destinationMarkerIcon)
				.zIndex(0).anchor(0.48f, 0.88f).draggable(true);
		if (baiduMap == null || opt1 == null || opt2 == null) {
			return;
		}
		// Exceptions from the map SDK are printed and swallowed. The departure or destination
		// overlay may already be on the map when a later add fails.
		try {
			baiduMap.addOverlay(opt1);
			baiduMap.addOverlay(opt2);
			if (opt3 != null) {
				baiduMap.addOverlay(opt3);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts to the UI thread, so it can be called from the timer or network callback threads.
	 */
	final void refreshView() {
		runOnUiThread(new FlightDetailPanelHider(this));
	}

	/**
	 * Shows the error view on the UI thread, whichever thread reports the failure.
	 */
	void onLoadFailed() {
		runOnUiThread(new ShowNetErrorRunnable(this));
	}

	/**
	 * Called from onResume only when no Timer exists. The task first runs immediately and then
	 * every 10 s. A new SingleFlightManager replaces any earlier one on each call.
	 */
	private void startRefresh() {
		this.refreshEnabled.set(true);
		this.dataRefresher = new SingleFlightManager(baiduMap, 3, 15, 66);
		this.refreshTimer = new Timer();
		this.refreshTask = new RefreshTimerTask(this);
		refreshTimer.schedule(refreshTask, 0, 10000);
	}

	/**
	 * Checks connectivity first. With no network it shows a toast and takes the same failure path
	 * as a failed request. Otherwise the response is parsed as FlightAirLineInfo and handed to
	 * FlightInfoListener.
	 */
	final void requestFlightInfo() {
		if (!MethodUtils.isNetworkAvailable()) {
			MethodUtils.showToast(getResources().getString(R.string.all_network_error),
					true);
			onLoadFailed();
		} else {
			ApiRequests.getFlightDetailByNo(flightNum, flightDate, new FlightInfoListener(this),
					FlightAirLineInfo.class);
		}
	}

	/**
	 * Reacts to the stored statusCode in three groups. 0, 3, 4, 5 and 10 open the card once, or
	 * close the swipe layout if the card is already open, then center on the plane. 1 and 6–9 show
	 * the flight button and zoom to the plane, but only the first time it becomes visible. 2 stops
	 * refreshing, zeroes all four gauges at once and frames the whole route. Any other code,
	 * including the initial -1, changes nothing.
	 */
	final void updateFlightButton() {
		// The button is looked up again in case this runs before initViews has stored it.
		if (flightButton == null)
			flightButton = (ImageView) findViewById(R.id.flight_butotn);
		switch (statusCode) {
			case 0:
			case 3:
			case 4:
			case 5:
			case 10:
				if (!panelShown) {
					flightButton.setVisibility(View.INVISIBLE);
					if (!bottomPanel.isOpen()) {
						bottomPanel.setOpen(true, true);
					}else{
						swipeLayout.close();
					}
					centerOnPlane();
					panelShown = true;
				}
				break;
			case 1:
			case 6:
			case 7:
			case 8:
			case 9:
				if (flightButton.getVisibility() != View.VISIBLE) {
					flightButton.setVisibility(View.VISIBLE);
					zoomToCurrent();
				}
				break;
			case 2:
				refreshEnabled.set(false);
				flightButton.setVisibility(View.INVISIBLE);
				this.horizontalSpeedPointer.jumpTo(0);
				this.verticalSpeedPointer.jumpTo(0);
				this.altitudePointer.jumpTo(0);
				this.directionPointer.jumpTo(0.0f);
				if (!bottomPanel.isOpen()) {
					bottomPanel.setOpen(true, true);
				}else{
					swipeLayout.close();
				}
				zoomToRoute();
				break;
		}
	}

	/**
	 * Applies a route response. If the activity is paused or the data lacks activeInfo or route
	 * info, it posts a RouteRefreshRunnable one second later and stops. Otherwise it titles the
	 * screen "departure-destination", rebuilds and adds the markers, and moves the camera by
	 * status. 1 and 6–9 center on the current position and return early. 2 disables refreshing and
	 * frames the route. 0, 3, 4, 5 and 10 also frame the route. Other status codes return after
	 * the markers are added.
	 */
	void updateFromAirline(FlightAirLineInfo response) {

		if (response == null || !isResumed || response.data == null || response.data.activeInfo == null
				|| response.data.info == null || response.data.info.size() == 0) {
			mapView.postDelayed(new RouteRefreshRunnable(this), 1000);
			return;
		}

		titleText.setText(response.data.info.get(0).departure.cityName
				+ "-" + response.data.info.get(0).destination.cityName);

		buildMarkerIcons(response.data.info.get(0));
		addMarkers(response.data.info.get(0));

		switch (response.data.status) {
			case 0:
			case 3:
			case 4:
			case 5:
			case 10:
				break;
			case 1:
			case 6:
			case 7:
			case 8:
			case 9:
				MapStatusUpdate update = null;
				// Without a current position there is nothing to center on, and the method returns
				// with only the markers updated.
				if (response.data.activeInfo.currentPosisont == null) {
					return;
				}
				update = MapStatusUpdateFactory
						.newLatLng(MethodUtils.convertFromGps(new LatLng(response.data.activeInfo.currentPosisont.lat,
								response.data.activeInfo.currentPosisont.lng)));
				try {
					if (mapView != null) {
						if(mapView.getMap()!=null&&update!=null)
						mapView.getMap().setMapStatus(update);
					}
					// With the card open, the center is scrolled by half the card height. For
					// example, with a 400 px card the map moves 200 px so the point is not hidden
					// behind the card.
					if (bottomPanel.isOpen()) {
						update = MapStatusUpdateFactory.scrollBy(0, (int) (cardHeight * 0.5));
						if (mapView != null) {

							if(mapView.getMap()!=null&&update!=null)
								mapView.getMap().setMapStatus(update);

						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			case 2:
				refreshEnabled.set(false);
				break;
			default:
				return;
		}

		// Converted like the markers, fitRouteBounds and zoomToRoute.
		LatLng pt1 = MethodUtils.convertFromGps(new LatLng(response.data.info.get(0).departure.point.lat,
				response.data.info.get(0).departure.point.lng));
		LatLng pt2 = MethodUtils.convertFromGps(new LatLng(response.data.info.get(0).destination.point.lat,
				response.data.info.get(0).destination.point.lng));

		LatLngBounds bounds = new LatLngBounds.Builder().include(pt1)
				.include(pt2).build();

		// The route bounds are fitted into a box one screen-short-side wide and half the long side
		// tall, leaving room for the card below.
		MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(bounds,
				DeviceInfo.screenShortSide, DeviceInfo.screenLongSide / 2);

		try {
			if (mapView != null) {
				if(mapView.getMap()!=null&&update!=null)
					mapView.getMap().setMapStatus(update);

			}
			if (bottomPanel.isOpen()) {
				update = MapStatusUpdateFactory.scrollBy(0,
						(int) getResources().getDimension(R.dimen.detail_card_height) / 2);
				if (mapView != null) {
					if(mapView.getMap()!=null&&update!=null)
						mapView.getMap().setMapStatus(update);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Same one-time panel handling as updateFlightButton. It is reached only for statuses that
		// did not return early above.
		if (!panelShown) {
			flightButton.setVisibility(View.INVISIBLE);
			if (!bottomPanel.isOpen()) {
				bottomPanel.setOpen(true, true);
			}else{
				swipeLayout.close();
			}
			centerOnPlane();
			panelShown = true;
		}
	}

	/**
	 * Rebuilds the radar from a sniff result, positioning each blip relative to currentLatLng and
	 * zoomLevel. Nothing happens until currentLatLng has a value. The plane's coordinates are
	 * passed longitude first, the center latitude first.
	 */
	void updatePlanes(FlightSniff list) {
		if(list == null || list.data==null || list.data.flightList==null || currentLatLng == null)return;
		ArrayList<FlightInfo> flights = list.data.flightList;
		ArrayList<RadarBlip> viewFlightList = new ArrayList<RadarBlip>();
		for (FlightInfo item : flights) {
			// the displayed flight itself is not drawn as a radar blip
			if (flightNum.equals(item.flightNo)) {
				continue;
			}
			RadarBlip vObj = new RadarBlip(item.flightNo,
					item.activeInfo.currentPosition.lng, item.activeInfo.currentPosition.lat, currentLatLng.latitude,
					currentLatLng.longitude,
					zoomLevel, item.activeInfo.heading, item.activeInfo.speed, 20.0f);
			viewFlightList.add(vObj);
		}
		planeList.setItems(viewFlightList);
		dotView.invalidate();
	}

	/**
	 * Returns "lat,lng" of the current map position, or an empty string before one is known.
	 */
	public String getLatLngText() {
		return currentLatLng != null ? currentLatLng.latitude + ","
				+ currentLatLng.longitude : "";
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Map and GL views need their own resume calls. The renderer is told the surface changed
		// so it can set up again after a pause.
		mapView.onResume();
		glView.onResume();
		renderer.setSurfaceChanged(true);
		isResumed = true;
		// onPause nulls the timer, so every resume after a pause builds a new Timer, manager and
		// task. A cancelled Timer cannot be scheduled again.
		if (refreshTimer == null) {
			startRefresh();
		}
		refreshEnabled.set(true);
		resumed.set(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		glView.onPause();
		// Cancelling stops future runs of the task. A run already in progress may still finish
		// after pause.
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		isResumed = false;
		refreshEnabled.set(false);
		resumed.set(false);
	}

	@Override
	protected void onDestroy() {
		// The gauge animations, the timer, the refresher and the marker bitmaps are released
		// before the map view, so nothing keeps drawing into a destroyed map.
		super.onDestroy();
		if (altitudePointer != null) {
			altitudePointer.stopAnimation();
		}
		if (directionPointer != null) {
			directionPointer.stopAnimation();
		}
		if (horizontalSpeedPointer != null) {
			horizontalSpeedPointer.stopAnimation();
		}
		if (verticalSpeedPointer != null) {
			verticalSpeedPointer.stopAnimation();
		}
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}

		if (dataRefresher != null) {
			dataRefresher.stop();
		}

		if (departureMarkerIcon != null) {
			departureMarkerIcon.recycle();
		}
		if (destinationMarkerIcon != null) {
			destinationMarkerIcon.recycle();
		}
		if (stopoverMarkerIcon != null) {
			stopoverMarkerIcon.recycle();
		}

		mapView.onDestroy();
	}

	/**
	 * Drives the four gauges. For 0, 2, 3, 4, 5 and 10 they snap to zero without animating. For
	 * any other status, including the initial -1, they animate to live values when activeInfo
	 * exists. In metric mode, speed goes from knots to km/h and altitude from feet to metres.
	 * Vertical speed stays in fpm in both modes, matching the unit label set in initViews. The
	 * coordinate note uses a full-width comma between latitude and longitude.
	 */
	void updateActiveInfo(FlightDetail data) {
		if (data == null)
			return;
		switch (statusCode) {
			case 0:
			case 2:
			case 3:
			case 4:
			case 5:
			case 10:
				this.horizontalSpeedPointer.jumpTo(0);
				this.verticalSpeedPointer.jumpTo(0);
				this.altitudePointer.jumpTo(0);
				this.directionPointer.jumpTo(0.0f);
				break;
			default:
				if (data.activeInfo != null) {
					ActiveInfo active = data.activeInfo;
					int speed = 0, vspeed = 0, altitude = 0;
					switch (unitMode) {
						case metricunit:
							speed = MethodUtils.nauticalMilesToKm(active.speed);
							vspeed = active.vSpeed;
							altitude = MethodUtils.feetToMeters(active.altitude);
							break;
						default:
							speed = active.speed;
							vspeed = active.vSpeed;
							altitude = active.altitude;
							break;
					}
					this.horizontalSpeedPointer.animateTo(speed);
					this.verticalSpeedPointer.animateTo(vspeed);
					this.altitudePointer.animateTo(altitude);
					this.directionPointer.animateTo(active.directon);
					if (active.currentPosisont != null) {
						latLngNoteText.setText(
								active.currentPosisont.lat + "，" + active.currentPosisont.lng);
					}
				}
				break;
		}

	}

	/**
	 * Fills the bottom card from one response, skipping every block whose source object is
	 * missing. The company name gets the airline logo drawn to its left at its intrinsic size.
	 * Model and age fall back to an "unknown" text when empty or not positive. The status icon is
	 * always updated. Travel time is in minutes, so 135 shows as "2h15m". Terminal names are
	 * appended after the airport short name unless they are empty or the literal "None".
	 */
	void updateDetail(FlightDetail data) {
		if (data == null) {
			return;
		}

		if (data.baseInfo != null) {
			BaseInfo base = data.baseInfo;
			if (base.company != null) {
				Company company = data.baseInfo.company;
				companyText.setText(base.company.name);
				Drawable logo = SkyeyeApplication.getInstance().getResources()
						.getDrawable(
								MethodUtils.getIconResource(company.code));
				logo.setBounds(0, 0, logo.getMinimumWidth(),
						logo.getMinimumHeight());
				companyText.setCompoundDrawablePadding(MethodUtils.dimenToPx(
						SkyeyeApplication.getInstance().getResources().getDimension(
								R.dimen.title_padding)));
				companyText.setCompoundDrawables(logo, null, null,
						null);
			}
			if (TextUtils.isEmpty(base.model)) {
				modelText.setText("型号:未知");
			} else {
				modelText.setText("型号:" + base.model);
			}
			if (base.age <= 0) {
				ageText.setText("机龄:未知");
			} else {
				ageText.setText("机龄:" + base.age + "年");
			}
			// blink the take-off / landing marker near either end of the voyage
			if ((voyagePercent > 0 && voyagePercent <= 5) || (voyagePercent >= 95 && voyagePercent < 100)) {
				// The alpha runs 0.2 to 1 over 700 ms, reversing forever, until the else branch
				// clears it.
				Animation mAlphaAnimation = new AlphaAnimation(0.2f, 1);
				mAlphaAnimation.setDuration(700);
				mAlphaAnimation.setRepeatCount(Animation.INFINITE);
				mAlphaAnimation.setRepeatMode(Animation.REVERSE);
				if (voyagePercent <= 5) {
					departureProgressImage.setVisibility(View.VISIBLE);
					departureProgressImage.setAnimation(mAlphaAnimation);
					departureProgressImage.animate();
				} else if (voyagePercent >= 95) {
					landingProgressImage.setVisibility(View.VISIBLE);
					landingProgressImage.setAnimation(mAlphaAnimation);
					landingProgressImage.animate();
				}
			} else {
				if (departureProgressImage.getVisibility() == View.VISIBLE) {
					departureProgressImage.clearAnimation();
					departureProgressImage.setVisibility(View.GONE);
				}
				if (landingProgressImage.getVisibility() == View.VISIBLE) {
					landingProgressImage.clearAnimation();
					landingProgressImage.setVisibility(View.GONE);
				}
			}
		}

		flightStatusImage.setImageResource(MethodUtils.getFlightStatusIcon(data.status));

		if (data.activeInfo != null) {
			ActiveInfo active = data.activeInfo;
			voyageProgressBar.setProgress(active.voyagePercentage);
			voyageDistanceText.setText(active.totalVoyage + "km");
			costTimeText.setText((active.totalTime / 60) + "h"
					+ (active.totalTime % 60) + "m");
		}

		if (data.info != null && data.info.size() > 0) {
			DetailInfo info = data.info.get(0);
			if (info != null) {

				DepatureInfo depatureInfo = info.departure;
				DepatureInfo destInfo = info.destination;
				TimeInfo planInfo = info.plan;
				TimeInfo realInfo = info.actual;
				if (depatureInfo != null) {
					departureCityText.setText(depatureInfo.cityName);
					departureAirStation.setText(depatureInfo.byName
							+ (TextUtils.isEmpty(depatureInfo.terminal)
							|| "None".equals(depatureInfo.terminal) ? ""
							: (" " + depatureInfo.terminal)));
				}
				if (destInfo != null) {
					arrivalCityText.setText(destInfo.cityName);
					arrivalAirStation.setText(destInfo.byName
							+ (TextUtils.isEmpty(destInfo.terminal)
							|| "None".equals(destInfo.terminal) ? ""
							: (" " + destInfo.terminal)));
				}
				// Schedule times are epoch seconds multiplied by 1000 and formatted in each
				// airport's own time zone. They are written only when both endpoints are known.
				if (planInfo != null) {
					if (depatureInfo != null && destInfo != null) {
						String planDepartStr = MethodUtils.formatTime(planInfo.launchTime * 1000,
								depatureInfo.timeZone, true);
						planDepartureTime
								.setText(planDepartStr);
						String planArrivalStr = MethodUtils.formatTime(planInfo.landingTime * 1000,
								destInfo.timeZone, true);
						planArrivalTime
								.setText(planArrivalStr);
					}
				}
				if (realInfo != null) {
					// A zero actual departure shows "--:--" in smaller, grey text. A known one is
					// shown at 20dip in the real-time colour.
					if (realInfo.launchTime != 0) {
						this.realDepartureTime.setTextColor(this.getResources()
								.getColor(R.color.detail_card_real_time_text_color));
						this.realDepartureTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
						String realDepartStr = MethodUtils.formatTime(realInfo.launchTime * 1000,
								depatureInfo.timeZone, false);
						this.realDepartureTime.setText(
								realDepartStr);
					} else {
						this.realDepartureTime.setTextColor(this.getResources()
								.getColor(R.color.detail_card_real_time_unknow_text_color));
						this.realDepartureTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
						this.realDepartureTime.setText("--:--");
					}

					// Unlike departure, landing counts as known only when it is positive.
					if (realInfo.landingTime > 0) {
						this.realArrivalTime.setTextColor(this.getResources()
								.getColor(R.color.detail_card_real_time_text_color));
						String realArrivalStr = MethodUtils.formatTime(realInfo.landingTime * 1000,
								destInfo.timeZone, false);
						this.realArrivalTime.setText(
								realArrivalStr);
						this.realArrivalTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
					} else {
						this.realArrivalTime.setTextColor(this.getResources()
								.getColor(R.color.detail_card_real_time_unknow_text_color));
						this.realArrivalTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
						this.realArrivalTime.setText("--:--");
					}

				}
			}
		}

	}

	/**
	 * Looks up and configures every view. The GL surface needs a GLES 2 context, RGBA8888 with a
	 * 16-bit depth buffer and no stencil, and a translucent format. The version and config must be
	 * set before setRenderer. Media-overlay Z order puts the GL layer above the map surface. The
	 * card starts open without animation.
	 */
	private void initViews() {
		progressLayout = findViewById(R.id.progress_layout);
		mapView = (MapView) findViewById(R.id.baidu_map);
		titleText = (TextView) findViewById(R.id.title_info);
		flightButton = (ImageView) findViewById(R.id.flight_butotn);
		pixelFont = Typeface.createFromAsset(this.getAssets(), "04B_03B_.TTF");

		glView = (GLSurfaceView) findViewById(R.id.flight);
		renderer = new FlightDetailRenderer(this);
		glView.setEGLContextClientVersion(2);
		glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		glView.setRenderer(renderer);
		glView.setZOrderMediaOverlay(true);

		bottomPanel = (Panel) findViewById(R.id.bottomPanel);
		bottomPanel.setOnPanelListener(new PanelStateListener(this));
		bottomPanel.setOpen(true, false);

		swipeLayout = (SwipeLayout) findViewById(R.id.drawer_content_swipelayout);
		findViewById(R.id.panelContent).setOnClickListener(new CardClickListener(this));
		swipeLayout.addSwipeListener(new SwipeListener(this));

		// Nudges the drawer card sideways by the offset dimension. A repeat count of 2 plays it
		// three times, 350 ms each.
		final TranslateAnimation mTranslateAnimation = new TranslateAnimation(
				0, this.getResources().getDimension(
				R.dimen.detail_card_horizontal_offset), 0, 0);
		mTranslateAnimation.setRepeatCount(2);
		mTranslateAnimation.setRepeatMode(Animation.RESTART);
		mTranslateAnimation.setDuration(350);
		mTranslateAnimation
				.setInterpolator(new AccelerateDecelerateInterpolator());

		leftDrawerCard = findViewById(R.id.left_drawer_card);
		leftDrawerCard.startAnimation(mTranslateAnimation);

		flightNumText = (TextView) findViewById(R.id.flight_num);
		flightNumText.setTypeface(pixelFont);
		flightNumText.setText(flightNum);

		mapModeImage = (ImageView) findViewById(R.id.map_mode);
		mapModeImage.setImageResource(R.drawable.nornal_map_mode);

		companyText = (TextView) findViewById(R.id.flight_company);
		modelText = (TextView) findViewById(R.id.flight_style);
		ageText = (TextView) findViewById(R.id.flight_style_life_time);

		departureCityText = (TextView) findViewById(R.id.depature_city);
		arrivalCityText = (TextView) findViewById(R.id.arrival_city);
		planDepartureTime = (TextView) findViewById(R.id.plan_depature_time);
		planArrivalTime = (TextView) findViewById(R.id.plan_arrival_time);
		departureAirStation = (TextView) findViewById(R.id.plan_depautre_air_station);
		arrivalAirStation = (TextView) findViewById(R.id.plan_arrival_air_station);

		voyageProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

		voyageDistanceText = (TextView) findViewById(R.id.plan_voyage_num);
		costTimeText = (TextView) findViewById(R.id.plan_cost_time);

		realDepartureTime = (TextView) findViewById(R.id.real_depature_time);
		realArrivalTime = (TextView) findViewById(R.id.real_arrival_time);

		flightStatusImage = (ImageView) findViewById(R.id.flight_status);

		horizontalSpeedLayout = (RelativeLayout) findViewById(R.id.speed_horizontal_layout);// 水平速度
		verticalSpeedLayout = (RelativeLayout) findViewById(R.id.speed_vertical_layout);// 垂直速度
		bottomHorizontalLayout = (RelativeLayout) findViewById(R.id.bottom_horizontal_layout);

		horizontalSpeedUnit = (TextView) findViewById(R.id.horizontal_speed_unit);
		verticalSpeedUnit = (TextView) findViewById(R.id.vertical_speed_unit);
		altitudeUnit = (TextView) findViewById(R.id.altitude_unit);

		String configFilename = getResources()
				.getString(R.string.config_filename);
		String configUnitKey = getResources().getString(
				R.string.config_unit_metric);

		// The preference defaults to false, so without a stored value the gauges use knots and
		// feet.
		if (getSharedPreferences(configFilename, Context.MODE_PRIVATE)
				.getBoolean(configUnitKey, false)) {
			unitMode = UnitMode.metricunit;
			horizontalSpeedUnit.setText("(km/h)");
			verticalSpeedUnit.setText("(fpm)");
			altitudeUnit.setText("(m)");
		} else {
			unitMode = UnitMode.englishunit;
			horizontalSpeedUnit.setText("(kts)");
			verticalSpeedUnit.setText("(fpm)");
			altitudeUnit.setText("(ft)");
		}

		bottomContent = (FrameLayout) findViewById(R.id.bottom_content);
		latLngNoteText = (TextView) findViewById(R.id.latlng_note);
		latLngNoteText.setTypeface(pixelFont);
		dotView = (NewDotView) findViewById(R.id.dot_view);
		planeList = new DotCollection<RadarBlip>(Color.WHITE);
		dotView.setDotCollection(planeList);

		scanImage = (ImageView) findViewById(R.id.scan_img);
		// The scan image slides from one full height above its place down to 20% of its height
		// below, every 2 s, forever.
		final TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0.2f);
		animation.setDuration(2000);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.RESTART);
		scanImage.startAnimation(animation);

		departureProgressImage = (ImageView) findViewById(R.id.progress_depature);
		landingProgressImage = (ImageView) findViewById(R.id.progress_landing);

		// The ruler and dial gauges are built in code and stretched to fill their containers. The
		// dial is inserted at index 0 so the layout's other children stay drawn above it.
		horizontalSpeedPointer = new RulerVerticalView(this, R.drawable.pointer_vertical, 20, 5,
				true, 1, 1);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		param.gravity = Gravity.CENTER_HORIZONTAL;
		horizontalSpeedLayout.addView(horizontalSpeedPointer, param);

		verticalSpeedPointer = new RulerVerticalView(this, R.drawable.pointer_vertical, 200, 5,
				true, 1, 1);
		param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		param.gravity = Gravity.CENTER_HORIZONTAL;
		verticalSpeedLayout.addView(verticalSpeedPointer, param);

		altitudePointer = new RulerVerticalView(this, R.drawable.pointer_vertical, 2000, 9,
				true, 1, 1);
		param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		param.gravity = Gravity.CENTER_HORIZONTAL;
		bottomHorizontalLayout.addView(altitudePointer, param);

		directionPointer = new RulerCircleView(this,
				R.drawable.pointer_horizontal_note,
				R.drawable.pointer_horizontal);
		FrameLayout.LayoutParams fparam = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		fparam.gravity = Gravity.CENTER_VERTICAL;
		bottomContent.addView(directionPointer, 0, fparam);

		// The pixel font is applied to gauges only when the screen's short side is over 540 px.
		if (DeviceInfo.screenShortSide > 540) {
			horizontalSpeedPointer.setTypeface(pixelFont);
			verticalSpeedPointer.setTypeface(pixelFont);
			altitudePointer.setTypeface(pixelFont);
			directionPointer.setTypeface(pixelFont);
		}
	}

	/**
	 * Starts in satellite mode, which is why initViews shows the normal-mode icon on the toggle.
	 * Scale and zoom controls, rotation, overlooking and the compass are turned off. The status
	 * listener is attached here, and it is the only shown place that could supply the position and
	 * zoom the radar uses.
	 */
	private void initMap() {
		mapView.showScaleControl(false);// 显示比例尺
		mapView.showZoomControls(false);// 显示缩放按钮

		baiduMap = mapView.getMap();
		baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
		baiduMap.setOnMapStatusChangeListener(new FlightDetailMapStatusListener(this));
		baiduMap.setMyLocationEnabled(true);
		MyLocationConfiguration config = new MyLocationConfiguration(LocationMode.NORMAL,
				true, BitmapDescriptorFactory.fromResource(R.drawable.icon_center_point));
		baiduMap.setMyLocationConfigeration(config);

		UiSettings settings = baiduMap.getUiSettings();
		settings.setRotateGesturesEnabled(false);
		settings.setCompassEnabled(false);
		settings.setOverlookingGesturesEnabled(false);
	}

	/**
	 * Dispatches taps by view id. The map-mode toggle flips between normal and satellite and shows
	 * the icon of the other mode. The share dialog gets the cities, flight and date, plus the star
	 * and subscribe flags.
	 */
	public void onViewClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				this.finish();
				break;
			case R.id.more:
				ShareDialog dialog = new ShareDialog(FlightDetailActivity.this,
						departureCity, destinationCity, flightNum, flightDate, isStarred, isSubscribed);
				dialog.setOnFollowListener(new FlightDetailFollowListener(this));
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.show();
				break;
			case R.id.flight_butotn:
				centerOnPlane();
				break;
			case R.id.map_mode:
				if (baiduMap.getMapType() == BaiduMap.MAP_TYPE_NORMAL) {
					baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
					((ImageView) v).setImageResource(R.drawable.nornal_map_mode);
				} else {
					baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
					((ImageView) v).setImageResource(R.drawable.satellite_map_mode);
				}
				break;
		}
	}

	/**
	 * Frames departure and destination the same way as updateFromAirline. The extra half-card
	 * scroll depends only on the offset argument, not on the panel state.
	 */
	private void fitRouteBounds(boolean offset) {
		if(dataRefresher != null && dataRefresher.getFlightInfo() != null && dataRefresher.getFlightInfo().data.info.size() > 0 &&
				dataRefresher.getFlightInfo().data.info.get(0).departure != null && dataRefresher.getFlightInfo().data.info.get(0).destination != null) {

			LatLng pt1 = MethodUtils.convertFromGps(new LatLng(dataRefresher.getFlightInfo().data.info.get(0).departure.point.lat,
					dataRefresher.getFlightInfo().data.info.get(0).departure.point.lng));
			LatLng pt2 = MethodUtils.convertFromGps(new LatLng(dataRefresher.getFlightInfo().data.info.get(0).destination.point.lat,
					dataRefresher.getFlightInfo().data.info.get(0).destination.point.lng));

			LatLngBounds bounds = new LatLngBounds.Builder().include(pt1).include(pt2).build();
			MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(bounds,
					DeviceInfo.screenShortSide, DeviceInfo.screenLongSide / 2);
			try {
				if (mapView != null) {
					if(mapView.getMap()!=null&&update!=null)
					mapView.getMap().setMapStatus(update);
				}
				if(offset) {
					update = MapStatusUpdateFactory.scrollBy(0,
							(int) getResources().getDimension(R.dimen.detail_card_height) / 2);
					if (mapView != null) {
						if(mapView.getMap()!=null&&update!=null)
							mapView.getMap().setMapStatus(update);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same framing as fitRouteBounds, but the half-card scroll happens only while the bottom panel
	 * is open.
	 */
	private void zoomToRoute() {
		if(dataRefresher != null && dataRefresher.getFlightInfo() != null && dataRefresher.getFlightInfo().data.info.size() > 0 &&
				dataRefresher.getFlightInfo().data.info.get(0).departure != null && dataRefresher.getFlightInfo().data.info.get(0).destination != null) {

			LatLng pt1 = MethodUtils.convertFromGps(new LatLng(dataRefresher.getFlightInfo().data.info.get(0).departure.point.lat,
					dataRefresher.getFlightInfo().data.info.get(0).departure.point.lng));
			LatLng pt2 = MethodUtils.convertFromGps(new LatLng(dataRefresher.getFlightInfo().data.info.get(0).destination.point.lat,
					dataRefresher.getFlightInfo().data.info.get(0).destination.point.lng));

			LatLngBounds bounds = new LatLngBounds.Builder().include(pt1)
					.include(pt2).build();
			if(bounds == null)
				return;

			try {
				MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(bounds,
						DeviceInfo.screenShortSide, DeviceInfo.screenLongSide / 2);
				if (this.mapView != null) {
					if(this.mapView.getMap()!= null && update!=null)
						this.mapView.getMap().setMapStatus(update);
				}
				if (this.bottomPanel.isOpen()) {
					update = MapStatusUpdateFactory.scrollBy(0,
							(int) this.getResources().getDimension(R.dimen.detail_card_height) / 2);
					if (this.mapView != null) {
						if(this.mapView.getMap()!=null&&update!=null)
							this.mapView.getMap().setMapStatus(update);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Zooms to level 12 on the last known map position, then scrolls for the open card. It does
	 * nothing before any position is known.
	 */
	private void zoomToCurrent() {
		if(this.currentLatLng == null)
			return;
		try {
			MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(this.currentLatLng, 12);
			if (this.mapView != null) {
				if(this.mapView.getMap()!=null && update!=null)
					this.mapView.getMap().setMapStatus(update);
			}
			if (this.bottomPanel.isOpen()) {
				update = MapStatusUpdateFactory.scrollBy(0,
						(int) this.getResources().getDimension(R.dimen.detail_card_height) / 2);
				if (this.mapView != null) {
					if(this.mapView.getMap()!=null&&update!=null)
						this.mapView.getMap().setMapStatus(update);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Falls back to framing the route when either the tracked plane position or the server's
	 * current position is missing. Otherwise animate chooses whether the plane is raised above the
	 * card with toCardOffset or centered exactly.
	 */
	void moveToPlane(boolean animate) {
		if(dataRefresher!=null && dataRefresher.getPlaneState()!=null && dataRefresher.getFlightInfo()!=null) {
			MapStatusUpdate update;
			if(dataRefresher.getPlaneState().position==null || dataRefresher.getFlightInfo().data.activeInfo.currentPosisont==null) {
				fitRouteBounds(animate);
			} else if (animate) {

				LatLng pt = FlightDetailActivity.this.toCardOffset(baiduMap,
						MethodUtils.convertFromGps(dataRefresher.getPlaneState().position));
				if (pt == null)
					return;
				update = MapStatusUpdateFactory.newLatLng(pt);
				try {
					if (mapView != null) {
						if(mapView.getMap()!=null&&update!=null)
							mapView.getMap().setMapStatus(update);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				update = MapStatusUpdateFactory.newLatLng(
						MethodUtils.convertFromGps(dataRefresher.getPlaneState().position));
				try {
					if (mapView != null) {
						if(mapView.getMap()!=null&&update!=null)
							mapView.getMap().setMapStatus(update);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same logic as moveToPlane, except the open state of the bottom panel, not an argument,
	 * chooses between the card-offset center and the exact center.
	 */
	final void centerOnPlane() {
		if(dataRefresher != null && dataRefresher.getPlaneState() != null && dataRefresher.getFlightInfo() != null) {
			if (dataRefresher.getPlaneState().position == null || dataRefresher.getFlightInfo().data.activeInfo.currentPosisont == null) {
				zoomToRoute();
			} else if (this.bottomPanel.isOpen()) {
				LatLng pt = FlightDetailActivity.this.toCardOffset(baiduMap,
						MethodUtils.convertFromGps(dataRefresher.getPlaneState().position));
				if (pt == null)
					return;
				MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(pt);
				try {
					if (mapView != null) {
						if(mapView.getMap()!=null&&update!=null)
							mapView.getMap().setMapStatus(update);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(
						MethodUtils.convertFromGps(dataRefresher.getPlaneState().position));
				try {
					if (mapView != null) {
						if(mapView.getMap()!=null&&update!=null)
							mapView.getMap().setMapStatus(update);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Converts to screen pixels and moves the point down by half the card height, then converts
	 * back. Centering the camera on the result leaves the real position cardHeight/2 px above the
	 * screen center. For example, with a 400 px card the plane sits 200 px higher. If the
	 * projection or screen point is unavailable, the input is returned unchanged.
	 */
	private LatLng toCardOffset(BaiduMap baiduMap, LatLng position) {
		if (baiduMap != null && baiduMap.getProjection() != null) {
			Projection pro = baiduMap.getProjection();
			Point pt = pro.toScreenLocation(position);
			if (pt != null) {
				pt.offset(0, cardHeight / 2);
				position = pro.fromScreenLocation(pt);
			}
		}
		return position;
	}
}
