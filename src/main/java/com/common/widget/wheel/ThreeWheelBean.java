/*
 * Carries the choice made in ThreeWheelTimeDialog to the submit listener: the day label, the start
 * and end hours as text, the same times as Unix seconds, and whether the rest of the day was
 * picked through "全部".
 */
package com.common.widget.wheel;

import java.io.Serializable;

public class ThreeWheelBean implements Serializable {
    private String dateStr;
    /**
     * Seconds since the epoch, set only by ThreeWheelTimeDialog.timeStr2Integer on submit. They
     * stay null until then, or if the parse fails on a first submit.
     */
    private Integer endTimeInt, startTimeInt;
    private String startTimeStr, endTimeStr;
    private boolean isAllDay; //选择全天

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public Integer getEndTimeInt() {
        return endTimeInt;
    }

    public void setEndTimeInt(Integer endTimeInt) {
        this.endTimeInt = endTimeInt;
    }

    public String getStartTimeStr() {
        return startTimeStr;
    }

    public void setStartTimeStr(String startTimeStr) {
        this.startTimeStr = startTimeStr;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public void setEndTimeStr(String endTimeStr) {
        this.endTimeStr = endTimeStr;
    }

    public Integer getStartTimeInt() {
        return startTimeInt;
    }

    public void setStartTimeInt(Integer startTimeInt) {
        this.startTimeInt = startTimeInt;
    }

    public boolean isAllDay() {
        return isAllDay;
    }

    public void setAllDay(boolean allDay) {
        isAllDay = allDay;
    }
}
