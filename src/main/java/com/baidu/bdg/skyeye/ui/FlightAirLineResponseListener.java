/*
 * Fills the flight info bar when an airline-route response arrives. A response missing its data,
 * base info or route legs is ignored. Otherwise the route goes to the flights manager and the map
 * renderer is told to recompute projected positions. The bar then shows the airline name and logo,
 * flight number, first leg's cities and voyage progress.
 */
package com.baidu.bdg.skyeye.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.SkyeyeApplication;
import com.baidu.bdg.skyeye.dao.FlightAirLineInfo;
import com.baidu.bdg.skyeye.util.MethodUtils;

class FlightAirLineResponseListener implements com.android.volley.Response.Listener<FlightAirLineInfo> {
    final FlightsInfoActivity activity;

    FlightAirLineResponseListener(FlightsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(FlightAirLineInfo response) {
        // Returning here leaves the loading indicator as it was, so a bad response keeps the bar
        // loading until a later response passes this check.
        if (response == null || response.data == null || response.data.baseInfo == null
                || response.data.info == null || response.data.info.size() == 0) {
            return;
        }
        activity.loadProgressView.setVisibility(View.GONE);
        FlightAirLineInfo.FlightDetail detail = response.data;
        activity.flightsManager.selectRoute(detail.flightNo, response);
        activity.mapRenderer.setProjectionDirty(true);
        FlightAirLineInfo.Company company = detail.baseInfo.company;
        activity.flightNameText.setText(detail.baseInfo.company.name);

        Drawable logoDrawable = SkyeyeApplication.getInstance().getResources()
                .getDrawable(MethodUtils.getIconResource(company.code));
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; a drawable with empty bounds draws nothing.
        logoDrawable.setBounds(0, 0, logoDrawable.getMinimumWidth(), logoDrawable.getMinimumHeight());
        activity.flightNameText.setCompoundDrawablePadding(MethodUtils.dimenToPx(SkyeyeApplication.getInstance().getResources()
                .getDimension(R.dimen.small_vertical_margin)));
        activity.flightNameText.setCompoundDrawables(logoDrawable, null, null, null);

        activity.flightNumText.setText(detail.flightNo);
        // The guard has already rejected an empty info list, so the first leg exists; its
        // departure and destination cities label the bar.
        activity.flightFromText.setText(detail.info.get(0).departure.cityName);
        activity.flightToText.setText(detail.info.get(0).destination.cityName);
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.progressBar.setProgress(response.data.activeInfo.voyagePercentage);
    }
}
