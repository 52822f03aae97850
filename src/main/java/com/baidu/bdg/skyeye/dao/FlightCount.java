package com.baidu.bdg.skyeye.dao;

import com.fasterxml.jackson.annotation.n;
import com.fasterxml.jackson.annotation.q;

/**
 * Response that carries only a flight count inside its "data" object.
 */
@n(b = true)
public class FlightCount extends ErrorInfo {

    @q(a = "data")
    public FlightCountInfo data;

    @n(b = true)
    public static class FlightCountInfo {
        @q(a = "flight_count")
        public int flightCount;
    }
}
