/*
 * Jackson target for one flight's full detail. The top-level "data" object fans out into base info
 * (airline, aircraft, totals), live active info (position, speed, track points) and a
 * take-off-and-land list of planned and actual times with departure, destination and stopover
 * airports. Every nested class implements Serializable so the tree can go through Java
 * serialization, and positions reuse FlyingFlightInfo.Position, which is Serializable too.
 * ErrorInfo is not Serializable, so error and errorMessage are not carried through Java
 * serialization and come back from its no-arg constructor as 0 and null.
 */
package com.baidu.bdg.skyeye.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FlightAirLineInfo extends ErrorInfo implements Serializable{

    @JsonProperty("data")
    public FlightDetail data;

    /**
     * Root of the "data" object; numeric fields missing from the JSON stay 0 and object or list
     * fields stay null, so readers need to null-check baseInfo, activeInfo and info.
     */
    public static class FlightDetail implements Serializable{
        @JsonProperty("flight_no")
        public String flightNo;
        @JsonProperty("is_followed")
        public int isFollowed;
        @JsonProperty("is_international")
        public int isInternational;
        @JsonProperty("status")
        public int status;

        @JsonProperty("base_info")
        public BaseInfo baseInfo;

        @JsonProperty("active_info")
        public ActiveInfo activeInfo;
        /**
         * One DetailInfo per element of the "take_off_and_land" array, in JSON order; null when
         * the key is absent.
         */
        @JsonProperty("take_off_and_land")
        public ArrayList<DetailInfo> info;
    }

    /**
     * Used for both plan and actual in DetailInfo, so each leg carries the same launch and landing
     * pair; the long values are kept as given, with no unit conversion here.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TimeInfo implements Serializable{
        @JsonProperty("launch")
        public long launchTime;//起飞时间。
        @JsonProperty("landing")
        public long landingTime;//降落时间。
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DetailInfo implements Serializable{
        @JsonProperty("plan")
        public TimeInfo plan;
        @JsonProperty("actual")
        public TimeInfo actual;
        /**
         * Intermediate airports reuse the same shape as departure and destination, so each stop
         * has its own name, city, terminal, time zone and point.
         */
        @JsonProperty("stopover")
        public ArrayList<DepatureInfo> stopover;

        @JsonProperty("departure")
        public DepatureInfo departure;

        @JsonProperty("destination")
        public DepatureInfo destination;
        /**
         * Read as int here, while BaseInfo maps its own "total_voyage" key to a long.
         */
        @JsonProperty("total_voyage")
        public int totalVoyage;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DepatureInfo implements Serializable{
        @JsonProperty("name")
        public String name;
        @JsonProperty("byname")
        public String byName;
        @JsonProperty("city_name")
        public String cityName;
        @JsonProperty("terminal")
        public String terminal;
        @JsonProperty("time_zone")
        public String timeZone;
        /**
         * Uses FlyingFlightInfo.Position (lng and lat doubles) rather than a local type; that
         * class has to stay Serializable for this tree to serialize.
         */
        @JsonProperty("point")
        public FlyingFlightInfo.Position point;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BaseInfo implements Serializable{
        @JsonProperty("company")
        public Company company;
        @JsonProperty("model")
        public String model;//机型
        @JsonProperty("age")
        public float age;//机龄
        @JsonProperty("total_voyage")
        public long totalVovage;//总航程
        @JsonProperty("total_time")
        public long totalTime;//总飞行时长
        @JsonProperty("pic")
        public String picUrl;//机型图片
        @JsonProperty("flight_no")
        public String fligtNo;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Company implements Serializable{
        @JsonProperty("code")
        public String code;
        @JsonProperty("name")
        public String name;
        @JsonProperty("icon")
        public String icon;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ActiveInfo implements Serializable {
        @JsonProperty("altitude")
        public int altitude;
        @JsonProperty("speed")
        public int speed;
        @JsonProperty("interval")
        public int interval;
        @JsonProperty("v_speed")
        public int vSpeed;
        @JsonProperty("passed_voyage")
        public int passedVoyage;
        @JsonProperty("total_voyage")
        public int totalVoyage;
        @JsonProperty("voyage_percentage")
        public int voyagePercentage;
        @JsonProperty("total_time")
        public int totalTime;

        /**
         * The current and target positions and the remind and passed point lists all share
         * FlyingFlightInfo.Position, so a change to that type changes every one of them.
         */
        @JsonProperty("current_position")
        public FlyingFlightInfo.Position currentPosisont;
        @JsonProperty("target_position")
        public FlyingFlightInfo.Position targetPositon;
        @JsonProperty("remind_points")
        public ArrayList<FlyingFlightInfo.Position> remindPoint;
        @JsonProperty("passed_points")
        public ArrayList<FlyingFlightInfo.Position> passedPoints;
        @JsonProperty("direction")
        public int directon;
    }
}
