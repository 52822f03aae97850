/*
 * Base for screens with a title bar. initViews binds the title text, left image button and right
 * button, and registers this class as their click listener. onClick routes taps to onLeftClick or
 * onRightClick, which do nothing unless a subclass overrides them. The setters skip views that are
 * still null, so they do nothing before initViews.
 */
package com.baidu.bdg.skyeye.ui;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.bdg.skyeye.R;

public abstract class TitleActivity extends FragmentActivity implements View.OnClickListener {

	protected TextView titleView;
	protected ImageView leftButton;
	protected Button rightButton;
	
	/**
	 * This must run after setContentView with a layout that contains both title buttons, or
	 * setting the listeners fails on null.
	 */
	protected void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		leftButton = (ImageView) findViewById(R.id.title_btn_left);
		rightButton = (Button) findViewById(R.id.title_btn_right);
		
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}

	protected void onLeftClick() {
	}
	
	protected void onRightClick() {
	}
	
	@Override
	public void onClick(View v) {
		if (v == leftButton) {
			this.onLeftClick();
		} else if (v == rightButton) {
			this.onRightClick();
		}
	}
	
	/**
	 * Takes View visibility constants such as View.VISIBLE or View.GONE for each button.
	 */
	public void setButtonsVisibility(int leftVisive, int rightVisive){
		if(leftButton != null)
			leftButton.setVisibility(leftVisive);
		
		if(rightButton != null)
			rightButton.setVisibility(rightVisive);
	}
	
	public void setTitleText(int resid) {
		if(this.titleView != null)
			this.titleView.setText(resid);
	}
	
}
