package com.baidu.bdg.skyeye.dao;

import com.fasterxml.jackson.annotation.n;
import com.fasterxml.jackson.annotation.q;

import java.util.ArrayList;

@n(b = true)
public class SearchCitySug extends ErrorInfo {

    @q(a = "data")
    public ArrayList<CityInfo> cities;


    @n(b = true)
    public static class CityInfo {

        @q(a = "key")
        public String key;

        @q(a = "word")
        public String word;

    }

}
