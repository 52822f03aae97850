/*
 * Shows nearby flights as a stack of cards after the phone is shaken. onShake turns the detector
 * off, clears old cards and plays the logo animation, and showResults builds one card per flight
 * and asks RadarAnimationHandler, through message 3, to move each card to the targets that
 * startCardAnimation computes. Swiping the top card turns to the next one, and after the last card
 * the end card offers browsing the stack again or shaking again, which calls rearm. The shake
 * detector is registered only while the screen is waiting for a shake.
 */
package com.baidu.bdg.skyeye.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.dao.FlightSniff;
import com.baidu.bdg.skyeye.net.BroadcastActions;
import com.baidu.bdg.skyeye.ui.view.FlightInfoCard;
import com.baidu.bdg.skyeye.util.MethodUtils;
import com.baidu.bdg.skyeye.util.ShakeCallback;
import com.baidu.bdg.skyeye.util.ShakeSensorListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 摇一摇：摇动手机，显示附近的航班卡片
 */
public class ShakeActivity extends Activity implements View.OnTouchListener,
        View.OnClickListener, ShakeCallback {

    static final int RADIUS_KM = 100; // 查询航班的半径

    int topCardIndex = -1; // 最上面的卡片，小于0时没有卡片
    /**
     * Stored in reverse of the flight list, so index size-1 holds the first flight and is the top
     * card.
     */
    List<ShakeCard> cardStates = new ArrayList<ShakeCard>();
    /**
     * Tells the animation handler whether the moves come from a fresh result (Init) or a page
     * turn.
     */
    AnimationState animationState = AnimationState.None;

    TextView hintText;
    TextView countText;
    TextView distanceText;
    View mainLogoText;
    View shakeLogo;
    View shakeLogoBg;
    View progressBar;

    SensorManager sensorManager;
    /**
     * Built with this activity as its callback; it fires onShake only between register and
     * unregister.
     */
    ShakeSensorListener shakeDetector = new ShakeSensorListener(this);
    LocationClient locationClient;

    private FrameLayout cardLayout;
    private View endCard;
    private final Handler animationHandler = new RadarAnimationHandler(this);
    /**
     * Raw screen X at touch-down, so the drag distance does not depend on the card's own
     * translation.
     */
    private float touchDownX;

    // 入口函数
    public static void launch(Activity from) {
        from.startActivity(new Intent(from, ShakeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_shake);
        hintText = (TextView) findViewById(R.id.hint_text);
        countText = (TextView) findViewById(R.id.count_text);
        distanceText = (TextView) findViewById(R.id.distance_text);
        mainLogoText = findViewById(R.id.main_logo_text);
        shakeLogo = findViewById(R.id.shake_logo);
        shakeLogoBg = findViewById(R.id.shake_logo_bg);
        progressBar = findViewById(R.id.progress_bar);
        cardLayout = (FrameLayout) findViewById(R.id.card_layout);
        endCard = findViewById(R.id.end_card);
        endCard.setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(new ShakeCloseListener(this));

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // The location client is set up and its listener attached here, but it is not started in
        // onCreate.
        locationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new ShakeLocationListener(this));
        checkWlan();
    }

    // wlan关闭且未选择不再提示时，建议打开wlan
    private void checkWlan() {
        SharedPreferences spref = getSharedPreferences(getString(R.string.config_filename),
                Context.MODE_PRIVATE);
        // The preference is stored as the string "true"; the dialog is skipped when it is set or
        // when wifi is already connected.
        if (spref.getString(getString(R.string.config_shake_checkwlan_noshow_key), "false")
                .equals("true") || BroadcastActions.isWifiConnected(this)) {
            return;
        }
        View checkWlanView = LayoutInflater.from(this).inflate(R.layout.checkwlan_dialog, null);
        CheckBox noshow = (CheckBox) checkWlanView.findViewById(R.id.check_wlan_noshow);
        // The check box view goes to WifiSettingsDialogListener, which reads it when the positive
        // button is pressed; the negative button only closes the dialog.
        new AlertDialog.Builder(this).setIcon(R.drawable.sky_eye_icon)
                .setTitle(getString(R.string.checkwlan_title)).setView(checkWlanView)
                .setPositiveButton(getString(R.string.shake_checkwlan_config),
                        new WifiSettingsDialogListener(this, noshow))
                .setNegativeButton(getString(R.string.shake_checkwlan_cancel), null)
                .create().show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Armed only while waiting for a shake, not while loading or showing cards.
        if (cardStates.isEmpty() && progressBar.getVisibility() != View.VISIBLE) {
            shakeDetector.register(sensorManager);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Turned off on every pause so the sensor is not listened to while the screen is in the
        // background.
        shakeDetector.unregister();
    }

    @Override
    protected void onDestroy() {
        locationClient.stop();
        // Drops any pending card-animation step so the handler does not run after the activity is
        // destroyed.
        animationHandler.removeMessages(3);
        super.onDestroy();
    }

    @Override
    public void onShake() {
        // Unregistered first so further shakes during the logo animation and the request cannot
        // start a second round.
        shakeDetector.unregister();
        clearCards();
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake_logo);
        animation.setAnimationListener(new ShakeAnimationListener(this));
        shakeLogo.startAnimation(animation);
    }

    // 等待下一次摇动
    void rearm() {
        progressBar.setVisibility(View.INVISIBLE);
        shakeLogo.setVisibility(View.VISIBLE);
        shakeLogoBg.setVisibility(View.VISIBLE);
        mainLogoText.setVisibility(View.VISIBLE);
        // Makes shake detection active again; the other lines restore the idle logo views.
        shakeDetector.register(sensorManager);
    }

    // 显示附近航班，最近的在最上面
    void showResults(List<FlightSniff.FlightInfo> flights) {
        clearCards();
        // Example with flights A, B, C: the loop adds C, then B, then A, so A is added last, drawn
        // on top in the FrameLayout, and sits at topCardIndex 2.
        for (int i = flights.size() - 1; i >= 0; i--) {
            FlightSniff.FlightInfo flight = flights.get(i);
            FlightInfoCard card = new FlightInfoCard(this);
            card.setFlight(flight);
            // Every card starts at the window's height, below the screen, so the Init animation
            // moves it up into the stack.
            card.setY(getWindow().getDecorView().getHeight());
            cardLayout.addView(card, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            cardStates.add(new ShakeCard(card, flight.activeInfo.distance));
        }
        topCardIndex = cardStates.size() - 1;
        countText.setText(getString(R.string.shake_result_count, cardStates.size()));
        // Init with 500 ms gives each card a start height of 600 instead of its earlier height.
        startCardAnimation(AnimationState.Init, 500);
    }

    // 计算每张卡片的位置后发给动画
    private void startCardAnimation(AnimationState state, int duration) {
        // One stack step is 12 dp in pixels; with depth counted from the top card, depth 0 gets Y
        // of three steps, height 0 and alpha 1, depth 1 gets two steps and height 60, depth 2 gets
        // one step and height 120, and depth 3 or more gets Y 0, height 180 or more and alpha 0.
        float step = MethodUtils.dpToPx(12);
        // Only cards at or below the top are updated; turned cards above it are already hidden.
        for (int i = topCardIndex; i >= 0; i--) {
            ShakeCard cardState = cardStates.get(i);
            int depth = topCardIndex - i;
            cardState.prevHeight = state == AnimationState.Init ? 600 : cardState.height;
            cardState.height = depth * 60;
            cardState.currY = step * (3 - Math.min(depth, 3));
            cardState.alpha = depth < 3 ? 1f : 0f;
        }
        animationState = state;
        // The duration travels in arg1 of message 3; the handler reads the per-card values set
        // above.
        animationHandler.sendMessage(animationHandler.obtainMessage(3, duration, 0));
    }

    private void clearCards() {
        cardLayout.removeAllViews();
        cardStates.clear();
        topCardIndex = -1;
        // Resets the stack and hides the texts and the end card, but leaves the shake detector as
        // it is.
        endCard.setVisibility(View.GONE);
        hintText.setVisibility(View.INVISIBLE);
        countText.setVisibility(View.INVISIBLE);
        distanceText.setVisibility(View.INVISIBLE);
    }

    // 翻到下一张，最后一张之后显示结束卡片
    private void turnPage() {
        // Needs a top card; it is hidden rather than removed, so browse-again can show it again.
        cardStates.get(topCardIndex).card.setVisibility(View.GONE);
        topCardIndex--;
        // After the last card, index 0, the index becomes -1 and the end card appears in place of
        // another animation.
        if (topCardIndex < 0) {
            endCard.setVisibility(View.VISIBLE);
        } else {
            startCardAnimation(AnimationState.PageTurning, 300);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            touchDownX = event.getRawX();
            break;
        case MotionEvent.ACTION_MOVE:
            // The card follows the finger only horizontally and snaps back to 0 on release.
            v.setTranslationX(event.getRawX() - touchDownX);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            v.setTranslationX(0);
            // A move over a quarter of the card's width turns the page and is not a click.
            if (Math.abs(event.getRawX() - touchDownX) > v.getWidth() / 4f) {
                turnPage();
                return true;
            }
            break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_browe_again:
            // Browse-again shows every card again and restarts from the top; PageTurning keeps
            // each card's last height as its start height.
            for (ShakeCard card : cardStates) {
                card.card.setVisibility(View.VISIBLE);
            }
            topCardIndex = cardStates.size() - 1;
            endCard.setVisibility(View.GONE);
            startCardAnimation(AnimationState.PageTurning, 300);
            break;
        case R.id.btn_shake_again:
            clearCards();
            rearm();
            break;
        default:
            // Only the current top card opens the flight detail; taps on cards underneath or on
            // other views do nothing.
            if (topCardIndex >= 0 && v == cardStates.get(topCardIndex).card) {
                FlightDetailActivity.launch(this, ((FlightInfoCard) v).flightNo);
            }
            break;
        }
    }

    enum AnimationState {
        Init, PageTurning, None
    }
}
