// Stand-in for the sign-in SDK's SapiWebView: a WebView that records the sign-in page asked for by loading
// "sapi://<page>" (login, regist, forgetpwd, social/<TYPE>; read it with getUrl()) and never signs in by
// itself. A page loaded with no active network shows the no-network view given to it over the page.
// SapiAccountManager.completeSignIn answers through the listener of the SapiWebView showing: the last one
// given a listener whose activity is not finishing.
package com.baidu.sapi2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.utils.enums.SocialType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SapiWebView extends WebView {
    public interface OnFinishCallback {
        void onFinish();
    }

    public interface OnBackCallback {
        void onBack();
    }

    public interface ChangePwdCallback {
        void onSuccess();
    }

    private static final List<WeakReference<SapiWebView>> withListener = new ArrayList<WeakReference<SapiWebView>>();

    private AuthorizationListener authorizationListener;
    private OnFinishCallback finishCallback;
    private OnBackCallback backCallback;
    private ChangePwdCallback changePwdCallback;
    private Handler socialLoginHandler;
    private View noNetworkView, timeoutView;
    private ProgressBar progressBar;

    public SapiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    static AuthorizationListener showingListener() {
        for (int i = withListener.size() - 1; i >= 0; i--) {
            SapiWebView v = withListener.get(i).get();
            if (v == null) {
                withListener.remove(i);
                continue;
            }
            Context c = v.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (!(c instanceof Activity) || !((Activity) c).isFinishing() && !((Activity) c).isDestroyed()) {
                return v.authorizationListener;
            }
        }
        return null;
    }

    public void setAuthorizationListener(AuthorizationListener listener) {
        authorizationListener = listener;
        withListener.add(new WeakReference<SapiWebView>(this));
    }

    public void setOnFinishCallback(OnFinishCallback callback) {
        finishCallback = callback;
    }

    public void setOnBackCallback(OnBackCallback callback) {
        backCallback = callback;
    }

    public void setChangePwdCallback(ChangePwdCallback callback) {
        changePwdCallback = callback;
    }

    public void setSocialLoginHandler(Handler handler) {
        socialLoginHandler = handler;
    }

    public void setNoNetworkView(View view) {
        noNetworkView = view;
    }

    public void setTimeoutView(View view) {
        timeoutView = view;
    }

    public void setProgressBar(ProgressBar bar) {
        progressBar = bar;
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        if (noNetworkView != null) {
            removeView(noNetworkView);
            NetworkInfo network = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                addView(noNetworkView, new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT, 0, 0));
            }
        }
    }

    public void loadLogin() {
        loadUrl("sapi://login");
    }

    public void loadRegist() {
        loadUrl("sapi://regist");
    }

    public void loadForgetPwd() {
        loadUrl("sapi://forgetpwd");
    }

    public void loadSocialLogin(SocialType type, boolean fromLogin) {
        loadUrl("sapi://social/" + type);
    }

    /** Results of screens the SDK started itself; the stand-in starts none, so there is nothing to handle. */
    public void onAuthorizedResult(int requestCode, int resultCode, Intent data) {
    }
}
