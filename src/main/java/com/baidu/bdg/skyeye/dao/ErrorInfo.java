/*
 * Shared base for each top-level response class in this package, mapping the "error" code and
 * "errmsg" text; unknown JSON keys are skipped.
 */
package com.baidu.bdg.skyeye.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ErrorInfo {

    @JsonProperty("error")
    public int error;
    @JsonProperty("errmsg")
    public String errorMessage;


    /**
     * @param key   用于网络缓存的key
     * @param response 网络结果
     */

    public void writeCache(String key, String response) {

    }
}
