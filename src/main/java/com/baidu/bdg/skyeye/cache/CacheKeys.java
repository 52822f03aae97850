package com.baidu.bdg.skyeye.cache;

/** Keys of the offline cache. */
public final class CacheKeys {

    /**
     * These strings are the stored preference keys, so renaming one orphans data already cached
     * under the old name.
     */
    public static final String FOLLOW_INFO = "follow_list";

    public static final String MESSAGE_LIST = "message_list";

    private CacheKeys() {
    }
}
