/*
 * Inflates the result page's end card and sends a click listener to its two buttons instead of to
 * the card itself.
 */
package com.baidu.bdg.skyeye.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.baidu.bdg.skyeye.R;

/**
 * 结果页尾部'返回再查看','再次检测'组件
 * 
 */
public class ShakeResultEndCard extends RelativeLayout {
	public ShakeResultEndCard(Context context, AttributeSet attrs){
		super(context , attrs);
		LayoutInflater.from(context).inflate(R.layout.shakeresult_end_card, this , true);
		setClickable(true);
		setFocusable(true);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		findViewById(R.id.btn_browe_again).setOnClickListener(l);
		findViewById(R.id.btn_shake_again).setOnClickListener(l);
	}

}
