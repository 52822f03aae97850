// Stand-in for the location SDK's LocationClient (the device's positioning service). start() reads the
// platform's last known location (GPS_PROVIDER, else NETWORK_PROVIDER) and delivers it as a BDLocation on
// the main looper to every registered listener, again every scan span (if > 0) until stop(). With no fix
// the BDLocation holds latitude and longitude Double.MIN_VALUE. Runs and tests give the device its fix
// through LocationManager (Robolectric: ShadowLocationManager.setLastKnownLocation).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable scan = new Runnable() {
        public void run() {
            if (!started) {
                return;
            }
            BDLocation fix = readFix();
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                l.onReceiveLocation(fix);
            }
            if (started && option.scanSpan > 0) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(scan);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
    }

    public boolean isStarted() {
        return started;
    }

    private BDLocation readFix() {
        Location loc = null;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (loc == null) {
                loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (RuntimeException e) {
            // no permission or no provider: no fix
        }
        if (loc == null) {
            return new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, 0f);
        }
        return new BDLocation(loc.getLatitude(), loc.getLongitude(), loc.getAccuracy());
    }
}
