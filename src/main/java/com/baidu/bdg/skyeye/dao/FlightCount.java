/*
 * Response whose "data" object carries a single "flight_count" integer; a missing count leaves 0,
 * and a missing data object leaves data null.
 */
package com.baidu.bdg.skyeye.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FlightCount extends ErrorInfo {

    @JsonProperty("data")
    public FlightCountInfo data;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FlightCountInfo {
        @JsonProperty("flight_count")
        public int flightCount;
    }
}
