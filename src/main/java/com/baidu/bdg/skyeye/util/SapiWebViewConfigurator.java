/*
 * Attaches the app's own progress bar, no-network view and timeout view to a SapiWebView.
 * setupWebView applies all three, and each can also be called alone. The no-network view's button
 * is wired to NetworkSettingsClickListener. The timeout view's retry button uses
 * RetryClickListener, which later hides that view and reloads the page.
 */
package com.baidu.bdg.skyeye.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.baidu.bdg.skyeye.R;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.utils.L;
import com.baidu.sapi2.utils.SapiUtils;

public class SapiWebViewConfigurator {

    public static void setupWebView(Context ctx, SapiWebView webView) {
        setupProgressBar(ctx, webView);
        setupNetworkUnavailableView(ctx, webView);
        setupTimeoutView(ctx, webView);
    }

    public static void setupNetworkUnavailableView(Context ctx, SapiWebView webView) {

        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout root's own layout attributes are not applied
        // here.
        final View view = inflater.inflate(R.layout.layout_sapi_network_unavailable, null);
        View.OnClickListener clickListener = new NetworkSettingsClickListener(ctx);
        view.findViewById(R.id.btn_network_settings).setOnClickListener(clickListener);

        webView.setNoNetworkView(view);
    }

    public static void setupTimeoutView(Context ctx, SapiWebView webView) {
        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.layout_sapi_loading_timeout, null);

        view.findViewById(R.id.btn_retry).setOnClickListener(
                new RetryClickListener(webView, view));

        webView.setTimeoutView(view);
    }

    public static void setupProgressBar(Context ctx, SapiWebView webView) {
        try {
            ProgressBar progressBar = new ProgressBar(ctx, null,
                    android.R.attr.progressBarStyleHorizontal);
            // Full width, 2dp tall, placed at x = 0, y = 0 in the web view's absolute layout.
            AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
                     AbsoluteLayout.LayoutParams.MATCH_PARENT,
                    SapiUtils.dip2px(ctx, 2),0,0);

            progressBar.setLayoutParams(lp);

            webView.setProgressBar(progressBar);
        } catch (Throwable e) {
            L.e(e);
        }
    }
}
