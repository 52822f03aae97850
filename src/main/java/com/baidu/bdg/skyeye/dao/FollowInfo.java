package com.baidu.bdg.skyeye.dao;

import com.baidu.bdg.skyeye.cache.CacheReader;
import com.fasterxml.jackson.annotation.n;
import com.fasterxml.jackson.annotation.q;

import java.util.ArrayList;

/**
 * The only model shown that overrides writeCache, so only follow-list responses are stored through
 * CacheReader.
 */
@n(b = true)
public class FollowInfo extends ErrorInfo {

    @q(a = "data")
    public FlightInfoList data;

    @Override
    public void writeCache(String key, String fiels) {
       CacheReader.write(key, fiels);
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
        @q(a = "name")
        public String name;
    }

    /**
     * The delete response reports success as a boolean under "data" and has its own error fields.
     */
    @n(b = true)
    public static class DeleteFollowInfo extends ErrorInfo {
        @q(a = "data")
        public boolean data;
    }

    @n(b = true)
    public static class DepatureInfo{

        @q(a = "name")
        public String name;//机场名称
        @q(a = "city_name")
        public String cityName;
        @q(a = "terminal")
        public String terminal;
        @q(a = "time_zone")
        public String timeZone;
    }

    /**
     * follow_id is a string, while follow_date is kept as a long exactly as received.
     */
    @n(b = true)
    public static class FlightInfoDetail{
        @q(a = "follow_id")
        public String followId;
        @q(a = "status")
        public int status;
        @q(a = "flight_no")
        public String flightNo;
        @q(a = "base_info")
        public BaseInfo baseInfo;

        @q(a = "follow_date")
        public long followDate;

        /**
         * Same JSON key as in FlightAirLineInfo, but this version maps fewer fields and uses a
         * different class.
         */
        @q(a = "take_off_and_land")
        public ArrayList<TakeOffAndLand> takeOffAndLand;
    }

    @n(b = true)
    public static class FlightInfoList {

        @q(a = "follow_list")
        public ArrayList<FlightInfoDetail> followList;
    }

    @n(b = true)
    public static class TakeOffAndLand{
        @q(a = "plan")
        public TimeInfo plan;
        @q(a = "actual")
        public TimeInfo actual;

        @q(a = "departure")
        public DepatureInfo departure;

        @q(a = "destination")
        public DepatureInfo destination;
    }

    @n(b = true)
    public static class TimeInfo{
        @q(a = "launch")
        public long launchTime;//起飞时间。
        @q(a = "landing")
        public long landingTime;//降落时间。
    }
}
