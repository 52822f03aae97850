/*
 * Jackson target for a page of airborne flights. "data" holds counts and a flight list, and each
 * flight carries the aircraft registration and type, live altitude, speed, direction, callsign and
 * positions, and departure and destination airport codes. The nested types implement Serializable
 * while the outer class does not. Position is also used by FlightAirLineInfo, and
 * FlightListInfo.clear empties and drops the list so later readers see null.
 */
package com.baidu.bdg.skyeye.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FlyingFlightInfo extends ErrorInfo {

    @JsonProperty("data")
    public FlightListInfo data;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ActiveInfo implements Serializable {
        @JsonProperty("altitude")
        public int altitude;
        @JsonProperty("speed")
        public int speed;
        @JsonProperty("direction")
        public int direction;
        @JsonProperty("interval")
        public int interval;
        @JsonProperty("callsign")
        public String callSign;
        @JsonProperty("current_position")
        public Position currenPosition;
        @JsonProperty("target_position")
        public Position targetPosition;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BaseInfo implements Serializable{
        @JsonProperty("plane")
        public Plane plane;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DepartDesPosition implements Serializable{
        @JsonProperty("airport_code")
        public String airportCode;
    }

    /**
     * Inside this class the name FlightCount means this nested type, which shadows the top-level
     * dao.FlightCount; it holds the total and the filtered count.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FlightCount implements Serializable{
        @JsonProperty("total_count")
        public int totalCount;
        @JsonProperty("filter_count")
        public int filterCount;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FlightDetail implements Serializable{
        @JsonProperty("flight_no")
        public String flightNo;
        @JsonProperty("base_info")
        public BaseInfo baseInfo;

        @JsonProperty("active_info")
        public ActiveInfo activeInfo;
        @JsonProperty("take_off_and_land")
        public ArrayList<TakeOffAndLand> takeOffAndLand;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FlightListInfo implements Serializable{
        @JsonProperty("flight_count")
        public FlightCount flightCount;

        @JsonProperty("flight_list")
        public ArrayList<FlightDetail> flightList;

        /**
         * Empties the list in place before dropping the reference, so any other holder of the same
         * ArrayList also sees it empty. For example, with three flights, a caller still holding
         * the list gets size 0 and flightList becomes null. A second call finds flightList null
         * and only resets flightCount again.
         */
        public void clear() {
            flightCount = null;
            if (flightList != null) {
                flightList.clear();
            }
            flightList = null;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Plane implements Serializable{

        @JsonProperty("register")
        public String register;
        @JsonProperty("type")
        public String type;
    }

    /**
     * Shared with FlightAirLineInfo's DepatureInfo and ActiveInfo, so changing its fields or JSON
     * keys changes both responses.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Position implements Serializable{
        @JsonProperty("lng")
        public double lng;
        @JsonProperty("lat")
        public double lat;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TakeOffAndLand implements Serializable{
        @JsonProperty("departure")
        public DepartDesPosition departure;
        @JsonProperty("destination")
        public DepartDesPosition destination;
    }
}
