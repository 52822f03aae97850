package com.baidu.bdg.skyeye.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Response for the flights within a radius of a location, nearest first; each item has the shape
 * of a FlightSniff flight.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FlightInfoByRadius extends ErrorInfo {

    /**
     * Null when the reply has no data field. Unknown fields are skipped.
     */
    @JsonProperty("data")
    public FlightData data;

    public FlightData getData() {
        return data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FlightData {

        /**
         * Read from flight_list. Null when that field is absent, so check it before iterating.
         */
        @JsonProperty("flight_list")
        public ArrayList<FlightSniff.FlightInfo> flights;
    }
}
