/*
 * Holds one car of a team as five String fields and can travel between Android components as a
 * Parcel. writeToParcel writes the fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. car_from is stored as a code but read back
 * as a label, and getId returns id exactly as it is stored.
 */
package com.common.retrofit.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.common.utils.StringUtils;

/**
 * 车队的车
 */
public class TeamCarBean implements Parcelable {

    private String id;
    private String car_idnum;
    private String car_type;
    private String car_long;
    private String car_from;

    /**
     * The reads must follow the exact order that writeToParcel uses, because Parcel strings are
     * read by position; swapping two reads would, for example, put car_type into car_idnum.
     */
    protected TeamCarBean(Parcel in) {
        id = in.readString();
        car_idnum = in.readString();
        car_type = in.readString();
        car_long = in.readString();
        car_from = in.readString();
    }

    public static final Creator<TeamCarBean> CREATOR = new Creator<TeamCarBean>() {
        @Override
        public TeamCarBean createFromParcel(Parcel in) {
            return new TeamCarBean(in);
        }

        @Override
        public TeamCarBean[] newArray(int size) {
            return new TeamCarBean[size];
        }
    };

    public void setId(String id) {
        this.id = id;
    }

    public void setCar_idnum(String car_idnum) {
        this.car_idnum = car_idnum;
    }

    public void setCar_type(String car_type) {
        this.car_type = car_type;
    }

    public void setCar_long(String car_long) {
        this.car_long = car_long;
    }

    public void setCar_from(String car_from) {
        this.car_from = car_from;
    }

    public String getId() {
        return id;
    }

    public String getCar_idnum() {
        return StringUtils.nullToEmpty(car_idnum);
    }

    public String getCar_type() {
        return StringUtils.nullToEmpty(car_type);
    }

    public String getCar_long() {
        return StringUtils.nullToEmpty(car_long);
    }

    // "1" 私有, "2" 租赁, anything else gives an empty string
    public String getCar_from() {
        String from = "";
        if(StringUtils.isEqual(car_from, "1")) {
            from = "私有";
        } else if(StringUtils.isEqual(car_from, "2")) {
            from = "租赁";
        }
        return from;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This writes the raw car_from code, not the label from getCar_from, so a bean rebuilt
        // from the parcel still maps the code correctly.
        dest.writeString(id);
        dest.writeString(car_idnum);
        dest.writeString(car_type);
        dest.writeString(car_long);
        dest.writeString(car_from);
    }
}
