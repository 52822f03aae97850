package com.baidu.bdg.skyeye.ui;

/**
 * One search result card, with its times already formatted; "--:--" marks an unknown time.
 */
class FlightInfo {
    public String flightNo;
    public String company;
    public int companyIconResId;
    /**
     * status and planId are copied from the search answer as they arrive.
     */
    public int status;
    /** 0 when the flight has no plan for the date. */
    public int planId;
    public String stopover;
    public String departureCity;
    public String departureAirStation;
    public String departureTime;
    public String departureTimeZone;
    public String arrivalCity;
    public String arrivalAirStation;
    public String arrivalTime;
    public String arrivalTimeZone;
    /**
     * The real times come from the actual leg and can differ from the planned times above.
     */
    public String realDepartureTime;
    public String realArrivalTime;
    public String description;
}
