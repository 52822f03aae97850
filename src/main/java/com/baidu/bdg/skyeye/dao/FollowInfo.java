/*
 * Jackson target for the followed-flights list under "data.follow_list". Each entry holds a follow
 * id, status, follow date, airline, and planned and actual times with departure and destination
 * airports. Unlike its ErrorInfo base, this class overrides writeCache to hand the key and the raw
 * response to CacheReader.write. DeleteFollowInfo is a separate response nested here, whose data
 * is a single boolean.
 */
package com.baidu.bdg.skyeye.dao;

import com.baidu.bdg.skyeye.cache.CacheReader;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FollowInfo extends ErrorInfo {

    @JsonProperty("data")
    public FlightInfoList data;

    /**
     * Passes along the unparsed response string, not this parsed object, under the given key.
     */
    @Override
    public void writeCache(String key, String response) {
       CacheReader.write(key, response);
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

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DeleteFollowInfo extends ErrorInfo {
        /**
         * A missing "data" key leaves false, the same as an explicit false.
         */
        @JsonProperty("data")
        public boolean data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DepatureInfo{

        @JsonProperty("name")
        public String name;//机场名称
        @JsonProperty("city_name")
        public String cityName;
        @JsonProperty("terminal")
        public String terminal;
        @JsonProperty("time_zone")
        public String timeZone;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FlightInfoDetail{
        @JsonProperty("follow_id")
        public String followId;
        @JsonProperty("status")
        public int status;
        @JsonProperty("flight_no")
        public String flightNo;
        @JsonProperty("base_info")
        public BaseInfo baseInfo;

        /**
         * Read as a long, with no unit conversion here.
         */
        @JsonProperty("follow_date")
        public long followDate;

        @JsonProperty("take_off_and_land")
        public ArrayList<TakeOffAndLand> takeOffAndLand;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FlightInfoList {

        @JsonProperty("follow_list")
        public ArrayList<FlightInfoDetail> followList;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TakeOffAndLand{
        @JsonProperty("plan")
        public TimeInfo plan;
        @JsonProperty("actual")
        public TimeInfo actual;

        @JsonProperty("departure")
        public DepatureInfo departure;

        @JsonProperty("destination")
        public DepatureInfo destination;
    }

    /**
     * Same keys as FlightAirLineInfo.TimeInfo, but a separate type that is not Serializable.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TimeInfo{
        @JsonProperty("launch")
        public long launchTime;//起飞时间。
        @JsonProperty("landing")
        public long landingTime;//降落时间。
    }
}
