// Stand-in for the sign-in SDK's SapiAccountManager (the sign-in service, not rebuilt). It starts signed
// out and never signs in by itself. Test/run entries, answering as the service would:
//   SapiAccountManager.completeSignIn(displayName, uid, bduss, portraitUrl): keeps that session (portraitUrl may
//     be empty) and calls onSuccess() of the AuthorizationListener of the SapiWebView now showing (if any);
// logout() clears the session.
package com.baidu.sapi2;

import com.baidu.sapi2.shell.listener.AuthorizationListener;

public final class SapiAccountManager {
    private static final SapiAccountManager INSTANCE = new SapiAccountManager();
    private final SapiAccountService accountService = new SapiAccountService();
    private volatile SapiAccount session;

    private SapiAccountManager() {
    }

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return session != null;
    }

    public SapiAccount getSession() {
        return session;
    }

    public String getSession(String key) {
        SapiAccount s = session;
        if (s == null) {
            return null;
        }
        switch (key) {
            case "displayname":
                return s.displayname;
            case "uid":
                return s.uid;
            case "bduss":
                return s.bduss;
            default:
                return null;
        }
    }

    public SapiAccountService getAccountService() {
        return accountService;
    }

    public void logout() {
        session = null;
    }

    public static void completeSignIn(String displayName, String uid, String bduss, String portraitUrl) {
        INSTANCE.session = new SapiAccount(displayName, uid, bduss, portraitUrl);
        AuthorizationListener l = SapiWebView.showingListener();
        if (l != null) {
            l.onSuccess();
        }
    }
}
