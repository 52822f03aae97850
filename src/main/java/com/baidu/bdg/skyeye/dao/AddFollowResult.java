/*
 * Jackson target that adds a single string "data" value to the shared error fields.
 */
package com.baidu.bdg.skyeye.dao;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AddFollowResult extends ErrorInfo {

    @JsonProperty("data")
    public String data;
}
