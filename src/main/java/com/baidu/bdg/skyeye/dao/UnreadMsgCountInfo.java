/*
 * Jackson model whose data field is a plain integer unread count, 0 when absent.
 */
package com.baidu.bdg.skyeye.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UnreadMsgCountInfo extends ErrorInfo {

    @JsonProperty("data")
    public int count;

}
