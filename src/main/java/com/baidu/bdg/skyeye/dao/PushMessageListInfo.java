/*
 * Maps the message list reply onto Jackson fields and merges new messages into the cached list
 * when caching. writeCache parses the cached JSON back into this type and puts the messages not
 * yet cached in front, in their reply order. It then stores the merged list in this object and
 * writes this object's JSON under the given key. A parse or write failure stores the raw reply
 * instead.
 */
package com.baidu.bdg.skyeye.dao;

import android.util.Log;

import com.baidu.bdg.skyeye.cache.CacheKeys;
import com.baidu.bdg.skyeye.cache.CacheReader;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PushMessageListInfo extends ErrorInfo {

    /**
     * Null when the reply has no data object; if a cache exists, writeCache then leaves it
     * untouched.
     */
    @JsonProperty("data")
    public MessageList messageList;

    @Override
    public void writeCache(String key, String response) {
        // The merge base is always read from the message list key, whatever key the result goes
        // to; with no cache the raw reply is written unchanged.
        String cache = CacheReader.read(CacheKeys.MESSAGE_LIST);
        ObjectMapper mapper = new ObjectMapper();
        // Unknown fields in the cached JSON are skipped rather than raising an error.
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        try {
            if (cache != null) {
                if (messageList == null || messageList.messages == null) {
                    // a reply without messages, such as an error, leaves the cached ones as they are
                    return;
                }
                PushMessageListInfo old = mapper.readValue(cache, PushMessageListInfo.class);
                if (old.messageList == null || old.messageList.messages == null) {
                    old.messageList = new MessageList();
                    old.messageList.messages = new LinkedList<>();
                }
                // Indexes cached messages by id so the loop below skips ones already cached; ids
                // repeated inside the new reply are not checked against each other.
                HashMap<String, MessageContent> messageMap = new HashMap<>();
                for (MessageContent content : old.messageList.messages) {
                    messageMap.put(content.id, content);
                }
                // put the new messages that are not cached yet in front of the cached ones
                for (int i = messageList.messages.size() - 1; i >= 0; --i) {
                    // Walking backwards and inserting at index 0 keeps the reply order: cached [c,
                    // d] and new [a, b, c] insert b and then a, giving [a, b, c, d].
                    MessageContent content = messageList.messages.get(i);
                    if (!messageMap.containsKey(content.id)) {
                        old.messageList.messages.add(0, messageList.messages.get(i));
                    }
                }
                // This object now holds the merged list, so callers also see it after the call.
                messageList.messages = old.messageList.messages;
                response = mapper.writeValueAsString(this);
            }
            CacheReader.write(key, response);
        } catch (JsonParseException e) {
            Log.e("skyeye.message", e.getMessage());
            CacheReader.write(key, response);
        } catch (JsonMappingException e) {
            Log.e("skyeye.message", e.getMessage());
            CacheReader.write(key, response);
        } catch (IOException e) {
            Log.e("skyeye.message", e.getMessage());
            CacheReader.write(key, response);
        }
    }


    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MessageList {
        @JsonProperty("message_list")
        public LinkedList<MessageContent> messages;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MessageContent {
        @JsonProperty("addtime")
        public String addTime;

        @JsonProperty("id")
        public String id;

        /**
         * Stays 0 when the reply omits hasread.
         */
        @JsonProperty("hasread")
        public int hasRead = 0;

        @JsonProperty("message")
        public String message;

        @JsonProperty("extra")
        public ExtraData extra;

    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ExtraData {
        @JsonProperty("flightNo")
        public String flightNo;
    }

}
