package com.baidu.bdg.skyeye.dao;

import com.fasterxml.jackson.annotation.n;
import com.fasterxml.jackson.annotation.q;

/**
 * Base for every response model here; each response carries an error code and message alongside
 * its data.
 */
@n(b = true)
public class ErrorInfo {

    @q(a = "error")
    public int error;
    @q(a = "errmsg")
    public String errorMessage;


    /**
     * @param key   用于网络缓存的key
     * @param fiels 网络结果
     */

    public void writeCache(String key, String fiels) {

    }
}
