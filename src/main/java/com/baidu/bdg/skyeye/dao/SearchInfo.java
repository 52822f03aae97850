/*
 * Jackson model for a flight search reply that nests data, then flight_list, then per flight its
 * base info with the carrier, a list of take-off and landing legs, and status fields. Every level
 * ignores undeclared JSON fields. An absent object or list stays null, and an absent number stays
 * 0.
 */
package com.baidu.bdg.skyeye.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchInfo extends ErrorInfo {

    @JsonProperty("data")
    private FlightInfoList flightInfoList;

    /**
     * Returns null when the reply had no data object.
     */
    public FlightInfoList getFlightInfoList() {
        return flightInfoList;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Company {

        @JsonProperty("name")
        public String name;

        @JsonProperty("code")
        public String code;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DepAndDst {

        @JsonProperty("name")
        public String name;

        @JsonProperty("city_name")
        public String cityName;

        @JsonProperty("time_zone")
        public String timeZone;

    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FlightBaseInfo {

        @JsonProperty("company")
        public Company company;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FlightInfo {
        @JsonProperty("base_info")
        public FlightBaseInfo baseInfo;

        @JsonProperty("take_off_and_land")
        public ArrayList<TakeoffAndLandInfo> takeOffAndLandInfos;

        /**
         * Read from is_planed; this and status stay 0 when the reply omits them.
         */
        @JsonProperty("is_planed")
        public int isPlanned;

        @JsonProperty("status")
        public int status;

        @JsonProperty("flight_no")
        public String flightNo;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FlightInfoList {

        @JsonProperty("flight_list")
        public ArrayList<FlightInfo> flights;

    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Plan {

        /**
         * One type carries both the planned and the actual launch and landing values.
         */
        @JsonProperty("launch")
        public int launch;

        @JsonProperty("landing")
        public int landing;

    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TakeoffAndLandInfo {

        @JsonProperty("plan")
        public Plan plan;

        @JsonProperty("actual")
        public Plan actual;

        @JsonProperty("departure")
        public DepAndDst departure;

        @JsonProperty("destination")
        public DepAndDst destination;

        /**
         * Intermediate stops use the same name, city and time zone shape as departure and
         * destination.
         */
        @JsonProperty("stopover")
        public ArrayList<DepAndDst> stopovers;

    }

}
