// Stand-in for the sign-in SDK's SapiAccount: the signed-in user's session.
package com.baidu.sapi2;

public final class SapiAccount {
    public final String displayname;
    public final String uid;
    public final String bduss;
    final String portraitUrl;

    SapiAccount(String displayname, String uid, String bduss, String portraitUrl) {
        this.displayname = displayname;
        this.uid = uid;
        this.bduss = bduss;
        this.portraitUrl = portraitUrl;
    }
}
