/*
 * Reads the cached follow list in run(), on its own thread once start() is called, and hands the
 * result to the activity. The cached text is parsed as JSON into FollowInfo, with unknown
 * properties ignored. When there is no cache or parsing fails, null is passed on instead. The flag
 * passed here is false, while FollowResponseListener passes true.
 */
package com.baidu.bdg.skyeye.ui;

import com.baidu.bdg.skyeye.cache.CacheKeys;
import com.baidu.bdg.skyeye.cache.CacheReader;
import com.baidu.bdg.skyeye.dao.FollowInfo;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

class FollowCacheLoader extends Thread {

    final FollowActivity activity;

    FollowCacheLoader(FollowActivity activity) {
        this.activity = activity;
    } // FollowCacheLoader

    @Override
    public void run() {
        String cache = CacheReader.read(CacheKeys.FOLLOW_INFO);
        FollowInfo info = null;
        if (cache != null) {
            try {
                ObjectMapper objectMapper = new ObjectMapper();
                objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                info = objectMapper.readValue(cache, FollowInfo.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        activity.showFollowInfo(info, false);
    } // run
}
