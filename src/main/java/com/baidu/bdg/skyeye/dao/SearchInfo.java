package com.baidu.bdg.skyeye.dao;

import com.fasterxml.jackson.annotation.n;
import com.fasterxml.jackson.annotation.q;

import java.util.ArrayList;

@n(b = true)
public class SearchInfo extends ErrorInfo {

    @q(a = "data")
    private FlightInfoList flightInfoList;

    public FlightInfoList getFlightInfoList() {
        return flightInfoList;
    }

    @n(b = true)
    public static class Company {

        @q(a = "name")
        public String name;

        @q(a = "code")
        public String code;
    }

    @n(b = true)
    public static class DepAndDst {

        @q(a = "name")
        public String name;

        @q(a = "city_name")
        public String cityName;

        @q(a = "time_zone")
        public String timeZone;

    }

    @n(b = true)
    public static class FlightBaseInfo {

        @q(a = "company")
        public Company company;
    }

    @n(b = true)
    public static class FlightInfo {
        @q(a = "base_info")
        public FlightBaseInfo baseInfo;

        @q(a = "take_off_and_land")
        public ArrayList<TakeoffAndLandInfo> takeOffAndLandInfos;

        @q(a = "is_planed")
        public int isPlanned;

        @q(a = "status")
        public int status;

        @q(a = "flight_no")
        public String flightNo;
    }

    @n(b = true)
    public static class FlightInfoList {

        @q(a = "flight_list")
        public ArrayList<FlightInfo> flights;

    }

    @n(b = true)
    public static class Plan {

        @q(a = "launch")
        public int launch;

        @q(a = "landing")
        public int landing;

    }

    @n(b = true)
    public static class TakeoffAndLandInfo {

        @q(a = "plan")
        public Plan plan;

        @q(a = "actual")
        public Plan actual;

        @q(a = "departure")
        public DepAndDst departure;

        @q(a = "destination")
        public DepAndDst destination;

        @q(a = "stopover")
        public ArrayList<DepAndDst> stopovers;

    }

}
