/*
 * Holds one driver of a team as idd, driver_name, driver_phone and car_idnum, and travels between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor, reached through
 * CREATOR, must handle the four fields in the same order, because Parcel reads are positional.
 * getIdd returns idd as it is stored, while the other three getters pass their fields through
 * StringUtils.nullToEmpty.
 */
package com.common.retrofit.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.common.utils.StringUtils;

/**
 * 车队的司机
 */
public class TeamDriverBean implements Parcelable {

    private String idd;
    private String driver_name;
    private String driver_phone;
    private String car_idnum;

    protected TeamDriverBean(Parcel in) {
        idd = in.readString();
        driver_name = in.readString();
        driver_phone = in.readString();
        car_idnum = in.readString();
    }

    public static final Creator<TeamDriverBean> CREATOR = new Creator<TeamDriverBean>() {
        @Override
        public TeamDriverBean createFromParcel(Parcel in) {
            return new TeamDriverBean(in);
        }

        @Override
        public TeamDriverBean[] newArray(int size) {
            return new TeamDriverBean[size];
        }
    };

    public void setIdd(String idd) {
        this.idd = idd;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public void setDriver_phone(String driver_phone) {
        this.driver_phone = driver_phone;
    }

    public void setCar_idnum(String car_idnum) {
        this.car_idnum = car_idnum;
    }

    public String getIdd() {
        return idd;
    }

    public String getDriver_name() {
        return StringUtils.nullToEmpty(driver_name);
    }

    public String getDriver_phone() {
        return StringUtils.nullToEmpty(driver_phone);
    }

    public String getCar_idnum() {
        return StringUtils.nullToEmpty(car_idnum);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors, which is the
        // one content flag that Parcelable defines.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field has to be added both here and in the constructor, at the same position in
        // each.
        dest.writeString(idd);
        dest.writeString(driver_name);
        dest.writeString(driver_phone);
        dest.writeString(car_idnum);
    }
}
