/*
 * Reads the cached message list on a worker thread and passes the result, or null, to
 * activity.showMessages. The cache is read only when DeviceInfo.uid is non-empty. Jackson parses
 * the JSON and skips properties that PushMessageListInfo does not declare.
 */
package com.baidu.bdg.skyeye.ui;

import android.util.Log;

import com.baidu.bdg.skyeye.cache.CacheKeys;
import com.baidu.bdg.skyeye.cache.CacheReader;
import com.baidu.bdg.skyeye.dao.PushMessageListInfo;
import com.baidu.bdg.skyeye.util.DeviceInfo;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

class MessageLoadThread extends Thread {
    final MessageActivity activity;

    MessageLoadThread(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Without a user id, a cache or a readable one, null ends the refresh with the empty view.
        PushMessageListInfo msgListInfo = null;
        if (DeviceInfo.uid != null && !DeviceInfo.uid.isEmpty()) {
            String content = CacheReader.read(CacheKeys.MESSAGE_LIST);

            if (content != null) {
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                    msgListInfo = mapper.readValue(content, PushMessageListInfo.class);
                } catch (JsonParseException e) {
                    Log.e("skyeye.message", e.getMessage());
                } catch (JsonMappingException e) {
                    Log.e("skyeye.message", e.getMessage());
                } catch (IOException e) {
                    Log.e("skyeye.message", e.getMessage());
                }
            }
        }
        // Runs on this worker thread, so any view changes that showMessages makes have to reach
        // the UI thread through it.
        activity.showMessages(msgListInfo, false);
    }
}
