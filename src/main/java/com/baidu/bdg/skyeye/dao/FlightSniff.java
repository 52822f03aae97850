/*
 * Jackson target for a list of flights under "data.flight_list". Each flight has an airline code
 * and name, a live position, speed, altitude, distance and heading, and departure and destination
 * cities plus a planned launch time. These types are separate from the same-named ones in
 * FlightAirLineInfo and FlyingFlightInfo and carry fewer fields. Unknown JSON keys are skipped at
 * every level. Unlike the nested types of those two classes, none of these implement Serializable.
 */
package com.baidu.bdg.skyeye.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FlightSniff extends ErrorInfo {

    @JsonProperty("data")
    public FlightData data;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FlightData {

        /**
         * Null when "flight_list" is absent and empty when it is an empty array; elements keep
         * their JSON order.
         */
        @JsonProperty("flight_list")
        public ArrayList<FlightInfo> flightList;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FlightInfo{

        @JsonProperty("flight_no")
        public String flightNo;
        @JsonProperty("base_info")
        public BaseInfo baseInfo;
        @JsonProperty("active_info")
        public ActiveInfo activeInfo;
        @JsonProperty("take_off_and_land")
        public ArrayList<TakeOffAndLandInfo> takeOffAndLand;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BaseInfo{

        @JsonProperty("company")
        public Company company;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Company{
        @JsonProperty("code")
        public String code;
        @JsonProperty("name")
        public String name;
    }

    /**
     * Plane is empty, so any JSON under it maps to nothing.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Plane{
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ActiveInfo{
        @JsonProperty("current_position")
        public Position currentPosition;
        @JsonProperty("speed")
        public int speed;
        @JsonProperty("altitude")
        public int altitude;
        /**
         * A double, unlike the int speed and altitude, so fractional distances are kept.
         */
        @JsonProperty("distance")
        public double distance;
        /**
         * The JSON "direction" key lands in a field named heading; the annotation is what binds
         * them, so a rename has to keep it.
         */
        @JsonProperty("direction")
        public int heading;
    }

    /**
     * Reads only "launch"; any other timestamps in the plan object are dropped by ignoreUnknown.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PlanTime{
        @JsonProperty("launch")
        public long launch;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TakeOffAndLandInfo{
        @JsonProperty("departure")
        public DepatureInfo departure;
        @JsonProperty("destination")
        public DepatureInfo destination;
        @JsonProperty("plan")
        public PlanTime plan;
    }

    /**
     * Its own lng and lat pair, not FlyingFlightInfo.Position, so values pass between the two
     * types only by copying the fields.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Position{
        @JsonProperty("lng")
        public double lng;
        @JsonProperty("lat")
        public double lat;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DepatureInfo{
        @JsonProperty("city_name")
        public String cityName;
        @JsonProperty("name")
        public String name;
    }
}
