package com.baidu.bdg.skyeye.dao;

import com.fasterxml.jackson.annotation.n;
import com.fasterxml.jackson.annotation.q;

import java.util.ArrayList;

/**
 * Response for nearby flights, holding only the fields this model reads. Unlike the other models,
 * none of its classes implement Serializable.
 */
@n(b = true)
public class FlightSniff extends ErrorInfo {

    @q(a = "data")
    public FlightData data;

    @n(b = true)
    public static class FlightData {

        @q(a = "flight_list")
        public ArrayList<FlightInfo> flightList;
    }

    @n(b = true)
    public static class FlightInfo{

        @q(a = "flight_no")
        public String flightNo;
        @q(a = "base_info")
        public BaseInfo baseInfo;
        @q(a = "active_info")
        public ActiveInfo activeInfo;
        @q(a = "take_off_and_land")
        public ArrayList<TackOffAndLandInfo> takeOffAndLand;
    }

    @n(b = true)
    public static class BaseInfo{

        @q(a = "company")
        public Company company;
    }

    @n(b = true)
    public static class Company{
        @q(a = "code")
        public String code;
    }

    /**
     * Plane and PlanTime are empty, so any JSON under them maps to nothing.
     */
    @n(b = true)
    public static class Plane{
    }

    @n(b = true)
    public static class ActiveInfo{
        @q(a = "current_position")
        public Position currentPosition;
        @q(a = "speed")
        public int speed;
        @q(a = "altitude")
        public int altitude;
        /**
         * Distance is read as a double, while speed and altitude are ints.
         */
        @q(a = "distance")
        public double distance;
    }

    @n(b = true)
    public static class PlanTime{

    }

    @n(b = true)
    public static class TackOffAndLandInfo{
        @q(a = "departure")
        public DepatureInfo departure;
        @q(a = "destination")
        public DepatureInfo destination;
    }

    /**
     * This Position class is separate from FlyingFlightInfo.Position, so the two types cannot be
     * swapped for each other.
     */
    @n(b = true)
    public static class Position{
        @q(a = "lng")
        public double lng;
        @q(a = "lat")
        public double lat;
    }

    @n(b = true)
    public static class DepatureInfo{
        @q(a = "city_name")
        public String cityName;
    }
}
