/*
 * Lets the user pick metric or imperial units and stores the choice as a boolean under the
 * config_unit_metric key in the app's shared config file: true for metric, false for imperial. The
 * checkmark of the stored choice is shown on create. Each tap swaps the two checkmarks and writes
 * the new value at once.
 */
package com.baidu.bdg.skyeye.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.baidu.bdg.skyeye.R;

/**
 * 公制与英制单位切换，点击就变换选中图标
 *
 */
public class SwitchUnitActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_layout_switchunit);
		String configFilename = getResources().getString(R.string.config_filename);
		String unitMetricKey = getResources().getString(R.string.config_unit_metric);

		// 读取配置文件中的默认选择 true为MetricUnit(公制) false为英制
		boolean defaultSelect = getSharedPreferences(configFilename, MODE_PRIVATE).getBoolean(unitMetricKey, false);
		
		// 根据配置文件设置默认选择的图标提示为显示状态			
		if(defaultSelect==true){
			ImageView iv_metricunit_select = (ImageView)findViewById(R.id.iv_metricunit_select);
			iv_metricunit_select.setVisibility(View.VISIBLE);
		}else{
			ImageView iv_englishunit_select = (ImageView)findViewById(R.id.iv_englishunit_select);
			iv_englishunit_select.setVisibility(View.VISIBLE);
		}
		
	}
	
	// 点击事件
	public void onViewClick(View v) {
		switch (v.getId()){
		// 返回按钮 
		case R.id.btn_switchunit_back:
			this.finish();
			break;

		// 当选中英制的时候
		case R.id.layout_switchunit_english:
			// This shows the English checkmark, hides the metric one, and stores false.
			ImageView iv_metricunit_select = (ImageView)findViewById(R.id.iv_metricunit_select);
			iv_metricunit_select.setVisibility(View.INVISIBLE);
			ImageView iv_englishunit_select = (ImageView)findViewById(R.id.iv_englishunit_select);
			iv_englishunit_select.setVisibility(View.VISIBLE);
			
			// 向配置文件中写选择的偏好，以便显示
	    	String configFilename = getResources().getString(R.string.config_filename);
			String unitMetricKey = getResources().getString(R.string.config_unit_metric);
			SharedPreferences preferences = getSharedPreferences(configFilename, MODE_PRIVATE);
			SharedPreferences.Editor editor =preferences.edit();
			editor.putBoolean(unitMetricKey, false);
			// commit writes synchronously on the UI thread.
			editor.commit();
			break;
			
		case R.id.layout_switchunit_metric:
			// This mirrors the English case: it shows the metric checkmark and stores true.
			ImageView iv_metricunit = (ImageView)findViewById(R.id.iv_metricunit_select);
			iv_metricunit.setVisibility(View.VISIBLE);
			ImageView iv_englishunit = (ImageView)findViewById(R.id.iv_englishunit_select);
			iv_englishunit.setVisibility(View.INVISIBLE);
			
			// 向配置文件中写选择的偏好，以便显示
	    	String configFilename1 = getResources().getString(R.string.config_filename);
			String unitMetricKey1 = getResources().getString(R.string.config_unit_metric);
			SharedPreferences preferences1 = getSharedPreferences(configFilename1, MODE_PRIVATE );
			SharedPreferences.Editor editor1 =preferences1.edit();
			editor1.putBoolean(unitMetricKey1, true);
			editor1.commit();
			break;
			
		default:
			break;
		}
	    
	}

}
