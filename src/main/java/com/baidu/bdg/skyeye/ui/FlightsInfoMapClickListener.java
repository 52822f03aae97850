/*
 * Handles taps on the main flight map. A tap first closes the open menu, then looks for a flight
 * within 20 dp of the tapped screen point. Finding none clears the selection, hides the bottom bar
 * and stops the route refresh timer. Finding one shows the bar and recentres the map on that
 * flight. Picking a different flight replaces the timer with one that runs AirlineRefreshTask at
 * once and then every 10 seconds.
 */
package com.baidu.bdg.skyeye.ui;

import android.graphics.Point;
import android.view.View;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.util.MethodUtils;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;

import java.util.Timer;

class FlightsInfoMapClickListener implements BaiduMap.OnMapClickListener {
    final FlightsInfoActivity activity;

    FlightsInfoMapClickListener(FlightsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // The menu closes on any tap, even when the projection check below then stops the rest.
        if (activity.menuInfoView.getVisibility() == View.VISIBLE) {
            activity.menuInfoView.setVisibility(View.GONE);
            activity.modeButton.setRoundedCorners(false, false, false, false);
            activity.modeButton.setImageResource(R.drawable.flight_menu_un_selected);
            activity.modeButton.invalidate();
        }

        if (activity.baiduMap == null || activity.baiduMap.getProjection() == null) {
            return;
        }

        Point point = activity.baiduMap.getProjection().toScreenLocation(latLng);
        if (point != null) {
            FlightPathOverlay flight = activity.flightsManager.findFlightAt(activity.selectedFlightNo,
                    point, MethodUtils.dpToPx(20.0F));
            if (flight == null) {
                activity.selectedFlightNo = null;
                activity.flightsManager.setSelectedRoute(null);
                activity.loadProgressView.setVisibility(View.GONE);
                activity.hideBottomBar();
                activity.loading.set(false);
                // The timer is null if no flight has been selected yet.
                if (activity.timer != null) {
                    activity.timer.cancel();
                }
            } else {
                String selected = flight.getFlightId();
                activity.showBottomBar();
                // Tapping the flight that is already selected skips the reload and only recentres
                // the map.
                if (!selected.equals(activity.selectedFlightNo)) {
                    if (activity.timer != null) {
                        activity.timer.cancel();
                    }
                    activity.flightsManager.setSelectedRoute(null);
                    activity.selectedFlightNo = selected;
                    activity.showFlightNumberOnly(activity.selectedFlightNo);
                    // A cancelled Timer cannot take new tasks, so each new selection gets a fresh
                    // Timer.
                    activity.timer = new Timer();
                    activity.loadProgressView.setVisibility(View.VISIBLE);
                    activity.timer.schedule(new AirlineRefreshTask(activity, selected), 0L, 10000L);
                }
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(flight.position);
                activity.baiduMap.animateMapStatus(u);
            }
        }
    }
}
