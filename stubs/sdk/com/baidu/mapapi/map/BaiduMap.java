// Stand-in for the map SDK's BaiduMap (the map renderer): keeps the status (centre, zoom, map type), a
// Web-Mercator Projection matching the MapView's size, the overlays and my-location data (nothing drawn).
// setMapStatus/animateMapStatus apply an update at once and fire the status listener's start (old status),
// change and finish (new status), then the draw-frame callback, on the main thread.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapDrawFrameCallback {
        void onMapDrawFrame(GL10 gl, MapStatus status);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
    volatile LatLng target = new LatLng(39.915, 116.404);
    volatile float zoom = 12;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private MyLocationConfiguration myLocationConfiguration;
    private MyLocationData myLocationData;
    private OnMapClickListener clickListener;
    private OnMapStatusChangeListener statusListener;
    private OnMapDrawFrameCallback drawFrameCallback;

    BaiduMap(MapView view) {
        this.view = view;
    }

    int width() {
        int w = view.getWidth();
        return w > 0 ? w : metrics().widthPixels;
    }

    int height() {
        int h = view.getHeight();
        return h > 0 ? h : metrics().heightPixels;
    }

    private DisplayMetrics metrics() {
        return view.getResources().getDisplayMetrics();
    }

    public MapStatus getMapStatus() {
        return new MapStatus(target, new Point(width() / 2, height() / 2), zoom);
    }

    public Projection getProjection() {
        return new Projection(target, zoom, width(), height());
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMapDrawFrameCallback(OnMapDrawFrameCallback callback) {
        drawFrameCallback = callback;
    }

    public void setMapStatus(final MapStatusUpdate update) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    setMapStatus(update);
                }
            });
            return;
        }
        OnMapStatusChangeListener l = statusListener;
        if (l != null) {
            l.onMapStatusChangeStart(getMapStatus());
        }
        update.applyTo(this);
        MapStatus now = getMapStatus();
        if (l != null) {
            l.onMapStatusChange(now);
            l.onMapStatusChangeFinish(now);
        }
        if (drawFrameCallback != null) {
            // The GL10 argument is always null in this stub, unlike the map SDK, which calls this
            // from its render thread with a live GL context. A callback that draws through gl
            // fails here.
            drawFrameCallback.onMapDrawFrame(null, now);
        }
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    void click(Point p) {
        if (clickListener != null) {
            clickListener.onMapClick(getProjection().fromScreenLocation(p));
        }
    }
}
