// Stand-in for the sign-in SDK's AuthorizationListener: the result of a sign-in on a SapiWebView.
package com.baidu.sapi2.shell.listener;

public abstract class AuthorizationListener {
    public abstract void onSuccess();

    public abstract void onFailed(int code, String msg);

    /** True when the app opened its own forgot-password screen. */
    public boolean onForgetPwd() {
        return false;
    }
}
