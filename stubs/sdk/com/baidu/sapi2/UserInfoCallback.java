// Stand-in for the sign-in SDK's user-info callback (answer of SapiAccountService.getUserInfo).
package com.baidu.sapi2;

public interface UserInfoCallback {
    void onSuccess(String displayname, String portraitUrl);

    void onFailure(int errorCode);
}
