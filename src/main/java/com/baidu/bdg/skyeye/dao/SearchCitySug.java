/*
 * Jackson model for a city suggestion reply: the data array becomes a list of key and word pairs,
 * and fields not declared here are ignored.
 */
package com.baidu.bdg.skyeye.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchCitySug extends ErrorInfo {

    @JsonProperty("data")
    public ArrayList<CityInfo> cities;


    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CityInfo {

        @JsonProperty("key")
        public String key;

        @JsonProperty("word")
        public String word;

    }

}
