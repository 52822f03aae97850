package com.baidu.bdg.skyeye.dao;

import com.fasterxml.jackson.annotation.n;
import com.fasterxml.jackson.annotation.q;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Flight detail response. It implements Serializable so the whole tree can be serialized, which
 * means every nested class it holds must be Serializable too.
 */
@n(b = true)
public class FlightAirLineInfo extends ErrorInfo implements Serializable{

    @q(a = "data")
    public FlightDetail data;

    /**
     * One flight's record. The int fields is_followed, is_international and status hold whatever
     * codes the server sends; nothing here maps them.
     */
    public static class FlightDetail implements Serializable{
        @q(a = "flight_no")
        public String flightNo;
        @q(a = "is_followed")
        public int isFollowed;
        @q(a = "is_international")
        public int isInternational;
        @q(a = "status")
        public int status;

        @q(a = "base_info")
        public BaseInfo baseInfo;

        @q(a = "active_info")
        public ActiveInfo activeInfo;
        /**
         * One entry per take-off and landing record, with plan and actual times kept separate.
         */
        @q(a = "take_off_and_land")
        public ArrayList<DetailInfo> info;
    }

    /**
     * Launch and landing times are held as longs exactly as received, with no unit conversion.
     */
    @n(b = true)
    public static class TimeInfo implements Serializable{
        @q(a = "launch")
        public long launchTime;//起飞时间。
        @q(a = "landing")
        public long landingTime;//降落时间。
    }

    @n(b = true)
    public static class DetailInfo implements Serializable{
        @q(a = "plan")
        public TimeInfo plan;
        @q(a = "actual")
        public TimeInfo actual;
        /**
         * Intermediate stops between departure and destination; this may be null when the JSON has
         * no "stopover" key.
         */
        @q(a = "stopover")
        public ArrayList<DepatureInfo> stopover;

        @q(a = "departure")
        public DepatureInfo departure;

        @q(a = "destination")
        public DepatureInfo destination;
        @q(a = "total_voyage")
        public int totalVoyage;
    }

    @n(b = true)
    public static class DepatureInfo implements Serializable{
        @q(a = "name")
        public String name;
        @q(a = "byname")
        public String byName;
        @q(a = "city_name")
        public String cityName;
        @q(a = "terminal")
        public String terminal;
        @q(a = "time_zone")
        public String timeZone;
        /**
         * This reuses FlyingFlightInfo.Position, so changing that class also changes how
         * coordinates are read here.
         */
        @q(a = "point")
        public FlyingFlightInfo.Position point;
    }

    @n(b = true)
    public static class BaseInfo implements Serializable{
        @q(a = "company")
        public Company company;
        @q(a = "model")
        public String model;//机型
        @q(a = "age")
        public float age;//机龄
        /**
         * Note that this total_voyage is a long, while the fields with the same JSON name in
         * DetailInfo and ActiveInfo are ints.
         */
        @q(a = "total_voyage")
        public long totalVovage;//总航程
        @q(a = "total_time")
        public long totalTime;//总飞行时长
        @q(a = "pic")
        public String picUrl;//机型图片
        @q(a = "flight_no")
        public String fligtNo;
    }

    @n(b = true)
    public static class Company implements Serializable{
        @q(a = "code")
        public String code;
        @q(a = "name")
        public String name;
        @q(a = "icon")
        public String icon;
    }

    /**
     * Live flight state. The point lists reuse FlyingFlightInfo.Position, so they must stay
     * Serializable.
     */
    @n(b = true)
    public static class ActiveInfo implements Serializable {
        @q(a = "altitude")
        public int altitude;
        @q(a = "speed")
        public int speed;
        @q(a = "interval")
        public int interval;
        @q(a = "v_speed")
        public int vSpeed;
        @q(a = "passed_voyage")
        public int passedVoyage;
        @q(a = "total_voyage")
        public int totalVoyage;
        @q(a = "voyage_percentage")
        public int voyagePercentage;
        @q(a = "total_time")
        public int totalTime;

        @q(a = "current_position")
        public FlyingFlightInfo.Position currentPosisont;
        @q(a = "target_position")
        public FlyingFlightInfo.Position targetPositon;
        @q(a = "remind_points")
        public ArrayList<FlyingFlightInfo.Position> remindPoint;
        @q(a = "passed_points")
        public ArrayList<FlyingFlightInfo.Position> passedPoints;
        @q(a = "direction")
        public int directon;
    }
}
