// Stand-in for the sign-in SDK's account service: user info of the signed-in session (its name and the portrait
// URL handed in with the sign-in), answered on the main looper; another bduss gets onFailure.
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
                    callback.onSuccess(s.displayname, s.portraitUrl);
                } else {
                    callback.onFailure(-1);
                }
            }
        });
    }
}
