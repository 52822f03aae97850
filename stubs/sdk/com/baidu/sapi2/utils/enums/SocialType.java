// Stand-in for the sign-in SDK's SocialType: third-party accounts a sign-in can go through.
package com.baidu.sapi2.utils.enums;

public enum SocialType {
    WEIXIN(42);

    private final int type;

    SocialType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static SocialType getSocialType(int type) {
        for (SocialType t : values()) {
            if (t.type == type) {
                return t;
            }
        }
        return null;
    }
}
