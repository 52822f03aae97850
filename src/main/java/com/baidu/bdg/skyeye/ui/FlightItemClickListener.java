/*
 * Opens the flight detail screen for the tapped result row, passing the adapter's host activity
 * and the name of the flight bound to that row.
 */
package com.baidu.bdg.skyeye.ui;

import android.view.View;

class FlightItemClickListener implements View.OnClickListener {
	
	final SniffResultAdapter adapter;
	final RadarFlight item;
	
	FlightItemClickListener(SniffResultAdapter adapter, RadarFlight item) {
		this.adapter = adapter;
		this.item = item;
	}

    @Override
    public void onClick(View view) {
    	FlightDetailActivity.launch(adapter.activity,item.name);
    }
}
