/*
 * Pull-to-refresh header driven by PtrFrameLayout through the PtrUIHandler callbacks. It shows a
 * rotating arrow and a title while pulling, a progress bar while refreshing, and a completion
 * title afterwards. onUIPositionChange flips the arrow and the title when the pull crosses the
 * frame's refresh offset. The last refresh time is kept in lastUpdateTime and in SharedPreferences
 * under lastUpdateKey, and getLastUpdateText turns it into a relative text such as seconds,
 * minutes or hours ago.
 */
package com.baidu.bdg.skyeye.ui.view.listview;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.Styleable;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PtrClassicDefaultHeader extends FrameLayout implements
        PtrUIHandler {
    /**
     * Used for updates older than 24 hours; it is static, so all headers share this one formatter
     * in the default locale.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    /**
     * Arrow flip time in milliseconds; the first styled attribute may override it before the
     * animations are built.
     */
    private int rotateDuration = 150;
    private View rotateView;
    private TextView titleView;
    private TextView lastUpdateView;
    private View progressBar;

    private RotateAnimation rotateUp;
    private RotateAnimation rotateDown;

    private boolean isPulling;

    /**
     * -1 means no time is known yet, in which case getLastUpdateText tries SharedPreferences if a
     * key is set.
     */
    private long lastUpdateTime = -1;
    /**
     * Key into the preferences file; while empty, nothing is saved or loaded.
     */
    String lastUpdateKey;
    private HeaderAnimationHelper animationHelper = new HeaderAnimationHelper(
            this);

    public PtrClassicDefaultHeader(Context context) {
        super(context);
        initView(null);
    }

    public PtrClassicDefaultHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public PtrClassicDefaultHeader(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    protected void initView(AttributeSet attrs) {
        // Attributes are read before createAnimations because each animation takes rotateDuration
        // when it is built.
        TypedArray arr = getContext().obtainStyledAttributes(attrs,
                Styleable.PTR_CLASSIC_HEADER, 0, 0);
        if (arr != null) {
            rotateDuration = arr.getInt(0, rotateDuration);
            arr.recycle();
        }

        createAnimations();

        View header = LayoutInflater.from(getContext()).inflate(
                R.layout.cube_ptr_classic_default_header, this);
        rotateView = header.findViewById(R.id.ptr_classic_header_rotate_view);
        titleView = (TextView) header
                .findViewById(R.id.ptr_classic_header_rotate_view_header_title);
        lastUpdateView = (TextView) header
                .findViewById(R.id.ptr_classic_header_rotate_view_header_last_update);
        progressBar = header
                .findViewById(R.id.ptr_classic_header_rotate_view_progressbar);

        // Starts with the arrow and progress bar hidden until a pull begins.
        resetViews();
    }

    public void setLastUpdateKey(String key) {
        // A null or empty key is ignored and the previous key stays.
        if (!TextUtils.isEmpty(key)) {
            lastUpdateKey = key;
        }
    }

    /**
     * Uses the object's class name, so all objects of one class share a single stored time; o must
     * be non-null, since its class is read.
     */
    public void setLastUpdateKeyFromObject(Object o) {
        setLastUpdateKey(o.getClass().getName());
    }

    private void createAnimations() {
        // Turns 180 degrees counter-clockwise around the view centre; fillAfter keeps the arrow in
        // its end position after the animation.
        rotateUp = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUp.setInterpolator(new LinearInterpolator());
        rotateUp.setDuration(rotateDuration);
        rotateUp.setFillAfter(true);
        // Reverse turn from -180 back to 0, used when the pull moves back above the threshold.
        rotateDown = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDown.setInterpolator(new LinearInterpolator());
        rotateDown.setDuration(rotateDuration);
        rotateDown.setFillAfter(true);
    }

    private void resetViews() {
        hideRotateView();
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void hideRotateView() {
        // Clearing the animation drops the rotation that fillAfter kept, so the arrow is upright
        // on the next pull.
        rotateView.clearAnimation();
        rotateView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        resetViews();
        isPulling = true;
        hideLastUpdateView();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        isPulling = true;
        hideLastUpdateView();
        animationHelper.start();
        progressBar.setVisibility(View.INVISIBLE);
        rotateView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        // The title depends on the frame's pull-to-refresh mode; showPullDownToRefresh chooses
        // between the same two strings.
        if (frame.isPullToRefresh()) {
            titleView.setText(getResources().getString(
                    R.string.cube_ptr_pull_down_to_refresh));
        } else {
            titleView.setText(getResources().getString(
                    R.string.cube_ptr_pull_down));
        }
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        isPulling = false;
        hideRotateView();
        progressBar.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.cube_ptr_refreshing);
        hideLastUpdateView();
        // animationHelper, started in onUIRefreshPrepare, is stopped once refreshing begins.
        animationHelper.stop();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        hideRotateView();
        progressBar.setVisibility(View.INVISIBLE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getString(
                R.string.cube_ptr_refresh_complete));
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch,
            byte status, PtrIndicator ptrIndicator) {
        // Only crossings of the refresh offset matter. Example: with offset 100, a move from 105
        // to 98 takes the first branch and one from 98 to 105 the second; landing exactly on 100
        // is neither.
        final int offsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();

        if (currentPos < offsetToRefresh && lastPos >= offsetToRefresh) {
            // The UI changes only while the finger is down and the frame is in its prepare status.
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                showPullDownToRefresh(frame);
                if (rotateView != null) {
                    rotateView.clearAnimation();
                    rotateView.startAnimation(rotateDown);
                }
            }
        } else if (currentPos > offsetToRefresh && lastPos <= offsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                showReleaseToRefresh(frame);
                if (rotateView != null) {
                    rotateView.clearAnimation();
                    rotateView.startAnimation(rotateUp);
                }
            }
        }
    }

    final void hideLastUpdateView() {
        lastUpdateView.setVisibility(GONE);
    }

    public void saveLastUpdateTime() {
        // Mode 0 opens the preferences file as private to the app.
        SharedPreferences sharedPreferences = getContext()
                .getSharedPreferences("cube_ptr_classic_last_update", 0);
        // Without a key nothing is saved and lastUpdateTime keeps its old value.
        if (!TextUtils.isEmpty(lastUpdateKey)) {
            lastUpdateTime = new Date().getTime();
            sharedPreferences.edit()
                    .putLong(lastUpdateKey, lastUpdateTime).commit();
        }
    }

    public String getLastUpdateText() {
        // Loads the stored time only while the field is -1. If nothing is stored it stays -1 and
        // the next call looks again.
        if ((lastUpdateTime == -1) && !TextUtils.isEmpty(lastUpdateKey)) {
            SharedPreferences sharedPreferences = getContext()
                    .getSharedPreferences(
                            "cube_ptr_classic_last_update", 0);
            lastUpdateTime = sharedPreferences.getLong(lastUpdateKey, -1);
        }

        if (lastUpdateTime != -1) {
            long duration = (new Date().getTime() - lastUpdateTime);
            int seconds = (int) (duration / 1000);
            // Returns null when no time is known, when the stored time lies in the future, or when
            // less than one second has passed.
            if (duration >= 0 && seconds > 0) {
                StringBuilder sb = new StringBuilder();
                sb.append(getContext().getString(
                        R.string.cube_ptr_last_update));
                // Under 60 seconds shows seconds, up to 60 minutes shows minutes, up to 24 hours
                // shows hours, and beyond that the absolute time. Example: 7,500,000 ms is 7500 s
                // and 125 minutes, so it shows 2 hours; exactly 3600 s is 60 minutes, not over 60,
                // so it shows 60 minutes.
                if (seconds < 60) {
                    sb.append(seconds
                            + getContext().getString(
                                    R.string.cube_ptr_seconds_ago));
                } else {
                    int minutes = (seconds / 60);
                    if (minutes > 60) {
                        int hours = minutes / 60;
                        if (hours > 24) {
                            Date date = new Date(lastUpdateTime);
                            sb.append(dateFormat.format(date));
                        } else {
                            sb.append(hours
                                    + getContext()
                                            .getString(
                                                    R.string.cube_ptr_hours_ago));
                        }

                    } else {
                        sb.append(minutes
                                + getContext().getString(
                                        R.string.cube_ptr_minutes_ago));
                    }
                }

                return sb.toString();
            }
        }
        return null;
    }

    private void showReleaseToRefresh(PtrFrameLayout frame) {
        // Only in release-to-refresh mode is the user told to let go; in pull-to-refresh mode the
        // title stays as it is.
        if (!frame.isPullToRefresh()) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(R.string.cube_ptr_release_to_refresh);
        }
    }

    private void showPullDownToRefresh(PtrFrameLayout frame) {
        titleView.setVisibility(View.VISIBLE);
        if (frame.isPullToRefresh()) {
            titleView.setText(getResources().getString(
                    R.string.cube_ptr_pull_down_to_refresh));
        } else {
            titleView.setText(getResources().getString(
                    R.string.cube_ptr_pull_down));
        }
    }
}
