/*
 * Jackson model for an update check reply, holding the download URL, inner version, update type
 * and description lines from its data object.
 */
package com.baidu.bdg.skyeye.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateInfo extends ErrorInfo{

    @JsonProperty("data")
    private UpdateInfoDetail updateInfoDetail;

    /**
     * Dereferences the data object directly, so it needs a reply that contained data.
     */
    public String getInnerVersion(){
        return updateInfoDetail.innerVersion;
    }
    public UpdateInfoDetail getUpdateInfoDetail(){
        return updateInfoDetail;
    }
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UpdateInfoDetail{
        @JsonProperty("download_url")
        public String downloadUrl;

        @JsonProperty("inner_version")
        public String innerVersion;

        @JsonProperty("updatetype")
        public int updateType;

        @JsonProperty("describe")
        public String[] describe;
    }
}
