/*
 * Plain holder for maintenance details, filled when a LaunchingInfo is parsed. Nothing here
 * assigns the fields, and the getters return the dates and timezone as raw, unparsed strings.
 */
package com.pridalio.android.gamebase.launching.data;

/**
 * Launching - Maintenance Info
 */
public class LaunchingMaintenanceInfo {
    String url;
    String typeCode;
    String message;
    String timezone;
    String beginDate;
    String endDate;

    public String getUrl() {
        return url;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getMessage() {
        return message;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
