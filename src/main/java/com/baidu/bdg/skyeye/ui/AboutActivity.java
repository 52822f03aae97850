/*
 * Shows a static about screen: a web view loads an HTML page bundled in the app's assets, and
 * tapping the back image closes the activity.
 */
package com.baidu.bdg.skyeye.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.baidu.bdg.skyeye.R;

public class AboutActivity extends Activity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_layout_about);

        ImageView imgView = (ImageView) findViewById(R.id.btn_about_back);
        imgView.setOnClickListener(this);

        WebView webView = (WebView) findViewById(R.id.wv_about);
        webView.loadUrl("file:///android_asset/about/index.html");

    }

    @Override
    public void onClick(View v) {
        // The listener is registered only on the back image, so any click here just ends the
        // activity.
        finish();
    }
}
