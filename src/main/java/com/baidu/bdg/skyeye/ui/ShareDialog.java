/*
 * Builds one line of share text from the flight number, the route and the day, shows it as the
 * title, and sends it through the system chooser when the share button is pressed. The two toggles
 * start from starred and subscribed. onCheckedChanged keeps push on only while follow is on, and
 * reports the settled state to the listener once for each user change.
 */
package com.baidu.bdg.skyeye.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.baidu.bdg.skyeye.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The flight's "more" dialog: share it as text, and the follow and push toggles, whose changes go
 * to the follow listener.
 */
class ShareDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Gets the follow toggle itself and whether push is now on, each time a change stands.
     */
    interface OnFollowListener {
        void onFollowChanged(CompoundButton followToggle, boolean subscribed);
    }

    private final String departureCity, destinationCity, flightNum;
    private final long flightDate;
    /**
     * These are only the starting states of the toggles; the dialog never writes them back.
     */
    private final boolean starred, subscribed;
    private OnFollowListener followListener;
    private CheckBox followToggle, pushToggle;

    ShareDialog(Context context, String departureCity, String destinationCity, String flightNum,
            long flightDate, boolean starred, boolean subscribed) {
        super(context);
        this.departureCity = departureCity;
        this.destinationCity = destinationCity;
        this.flightNum = flightNum;
        this.flightDate = flightDate;
        this.starred = starred;
        this.subscribed = subscribed;
    }

    /**
     * May stay null, in which case toggle changes are not reported at all.
     */
    void setOnFollowListener(OnFollowListener listener) {
        followListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_share_dialog);
        ((TextView) findViewById(R.id.share_title)).setText(shareText());
        followToggle = (CheckBox) findViewById(R.id.follow_toggle);
        pushToggle = (CheckBox) findViewById(R.id.push_toggle);
        followToggle.setChecked(starred);
        pushToggle.setChecked(subscribed);
        // The listeners are attached after the initial setChecked calls, so the starting state is
        // not reported as a change.
        followToggle.setOnCheckedChangeListener(this);
        pushToggle.setOnCheckedChangeListener(this);
        findViewById(R.id.share_button).setOnClickListener(this);
    }

    private String shareText() {
        // With no departure city the route part is left out; otherwise, for Beijing and Shanghai,
        // it reads " Beijing-Shanghai".
        String route = departureCity == null ? "" : " " + departureCity + "-" + destinationCity;
        // flightDate is in epoch seconds, hence the times 1000 for Date; the day is taken in the
        // device's default time zone.
        return "航班 " + flightNum + route + " "
                + new SimpleDateFormat("yyyy-MM-dd").format(new Date(flightDate * 1000));
    }

    @Override
    public void onClick(View v) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, shareText());
        Intent chooser = Intent.createChooser(send, "分享航班");
        // This flag lets the chooser start even when the dialog's context is not an Activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(chooser);
        dismiss();
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Push reminders come for followed flights, so turning push on follows, and unfollowing
        // turns push off.
        if (button == pushToggle && isChecked && !followToggle.isChecked()) {
            // The nested callback caused by this setChecked does the reporting, so returning here
            // avoids a second report.
            followToggle.setChecked(true);
            return;
        }
        if (button == followToggle && !isChecked && pushToggle.isChecked()) {
            // Here too the nested callback for the push toggle reports the settled state.
            pushToggle.setChecked(false);
            return;
        }
        if (followListener != null) {
            // The listener gets the follow toggle rather than its state, and reads the state from
            // it.
            followListener.onFollowChanged(followToggle, pushToggle.isChecked());
        }
    }
}
