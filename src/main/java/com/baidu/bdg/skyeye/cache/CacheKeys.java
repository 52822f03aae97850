package com.baidu.bdg.skyeye.cache;

/** Keys of the offline cache; names that stand for one cache share its key. */
public final class CacheKeys {

    public static final String FOLLOW_INFO = "follow_list";
    public static final String FOLLOW_LIST = FOLLOW_INFO;

    public static final String MESSAGE_LIST = "message_list";
    public static final String PUSH_MESSAGES = MESSAGE_LIST;
    public static final String PUSH_MESSAGE_LIST = MESSAGE_LIST;

    private CacheKeys() {
    }
}
