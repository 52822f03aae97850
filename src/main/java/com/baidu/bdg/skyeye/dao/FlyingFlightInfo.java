package com.baidu.bdg.skyeye.dao;

import com.fasterxml.jackson.annotation.n;
import com.fasterxml.jackson.annotation.q;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Response for flights currently in the air. The nested classes are Serializable, but this outer
 * class does not declare it itself.
 */
@n(b = true)
public class FlyingFlightInfo extends ErrorInfo {

    @q(a = "data")
    public FlightListInfo data;

    @n(b = true)
    public static class ActiveInfo implements Serializable {
        @q(a = "altitude")
        public int altitude;
        @q(a = "speed")
        public int speed;
        @q(a = "direction")
        public int direction;
        @q(a = "interval")
        public int interval;
        @q(a = "callsign")
        public String callSign;
        @q(a = "current_position")
        public Position currenPosition;
        @q(a = "target_position")
        public Position targetPosition;
    }

    @n(b = true)
    public static class BaseInfo implements Serializable{
        @q(a = "plane")
        public Plane plane;
    }

    @n(b = true)
    public static class DepartDesPosition implements Serializable{
        @q(a = "airport_code")
        public String airportCode;
    }

    /**
     * Holds two counts as they arrive from the server, a total count and a filter count.
     */
    @n(b = true)
    public static class FlightCount implements Serializable{
        @q(a = "total_count")
        public int totalCount;
        @q(a = "filter_count")
        public int filterCount;
    }

    @n(b = true)
    public static class FlightDetail implements Serializable{
        @q(a = "flight_no")
        public String flightNo;
        @q(a = "base_info")
        public BaseInfo baseInfo;

        @q(a = "active_info")
        public ActiveInfo activeInfo;
        /**
         * The JSON key is take_off_and_land, but the Java field and class are named taskOffAndLand
         * and TaskOffAndLand.
         */
        @q(a = "take_off_and_land")
        public ArrayList<TaskOffAndLand> taskOffAndLand;
    }

    @n(b = true)
    public static class FlightListInfo implements Serializable{
        @q(a = "flight_count")
        public FlightCount flightCount;

        @q(a = "flight_list")
        public ArrayList<FlightDetail> flightList;

        /**
         * Empties the list before dropping it, so any other holder of the same list instance also
         * sees it empty. Safe to call when flightList is already null.
         */
        public void clear() {
            flightCount = null;
            if (flightList != null) {
                flightList.clear();
            }
            flightList = null;
        }
    }

    @n(b = true)
    public static class Plane implements Serializable{

        @q(a = "register")
        public String register;
        @q(a = "type")
        public String type;
    }

    @n(b = true)
    public static class Position implements Serializable{
        @q(a = "lng")
        public double lng;
        @q(a = "lat")
        public double lat;
    }

    @n(b = true)
    public static class TaskOffAndLand implements Serializable{
        @q(a = "departure")
        public DepartDesPosition departure;
        @q(a = "destination")
        public DepartDesPosition destination;
    }
}
