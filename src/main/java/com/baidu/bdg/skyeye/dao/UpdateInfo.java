package com.baidu.bdg.skyeye.dao;

import com.fasterxml.jackson.annotation.n;
import com.fasterxml.jackson.annotation.q;

@n(b = true)
public class UpdateInfo extends ErrorInfo{

    @q(a = "data")
    private UpdateInfoDetail updateInfoDetail;

    public String getInnerVersion(){
        return updateInfoDetail.innerVersion;
    }
    public UpdateInfoDetail getUpdateInfoDetail(){
        return updateInfoDetail;
    }
    @n(b = true)
    public static class UpdateInfoDetail{
        @q(a = "download_url")
        public String downloadUrl;

        @q(a = "inner_version")
        public String innerVersion;

        @q(a = "updatetype")
        public int updateType;

        @q(a = "describe")
        public String[] describe;
    }
}
