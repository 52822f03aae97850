// Stand-in for the sign-in SDK's account service: user info of the signed-in session, answered on the main
// looper. The stand-in service holds no portraits, so portraitUrl is ""; another bduss gets onFailure.
package com.baidu.sapi2;

import android.os.Handler;
import android.os.Looper;

public final class SapiAccountService {
    SapiAccountService() {
    }

    public void getUserInfo(final UserInfoCallback callback, final String bduss) {
        final SapiAccount s = SapiAccountManager.getInstance().getSession();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (s != null && s.bduss != null && s.bduss.equals(bduss)) {
                    callback.onSuccess(s.displayname, "");
                } else {
                    callback.onFailure(-1);
                }
            }
        });
    }
}
