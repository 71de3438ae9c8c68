package com.common.retrofit.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.amap.api.location.AMapLocation;
import com.common.retrofit.entity.result.LoginBean;
import com.common.retrofit.entity.result.UserBean;
import com.common.retrofit.entity.resultImpl.CityLocalBean;
import com.common.utils.ContextUtils;
import com.common.utils.StringUtils;
import com.google.gson.Gson;

/**
 * Process-wide store of the session and the position. The login data and the last position are
 * kept in SharedPreferences as well, so they survive a restart; the rest lives in memory only.
 */
public class DataCenter {

    private static final String KEY_LOGIN = "LOGIN_DATA";
    private static final String KEY_LATITUDE = "LATITUDE";
    private static final String KEY_LONGITUDE = "LONGITUDE";
    private static final String KEY_CITY = "CITY";
    private static final String KEY_LOCATION_DETAIL = "LOCATION_DETAIL";

    private static DataCenter instance;

    /**
     * Which screen the city picker fills: 0 the create forms and the location setting, 1 the car
     * search, 2 the goods search, 3 the goods list.
     */
    public static int type;

    private LoginBean loginBean = new LoginBean();
    private UserBean infoBean = new UserBean();
    private boolean isVerify;
    private AMapLocation mapLocation;
    private double latitude;
    private double longitude;
    private String cityDirec = "";
    private String locationDetail = "";
    private CityLocalBean cityLocalBean;

    /**
     * Null until initDataCenter has run.
     */
    public static DataCenter getInstance() {
        return instance;
    }

    /**
     * Creates the store and reads back what an earlier run saved.
     */
    public static void initDataCenter() {
        DataCenter dataCenter = new DataCenter();
        SharedPreferences prefs = getPrefs(ContextUtils.getContext());
        LoginBean saved = new Gson().fromJson(prefs.getString(KEY_LOGIN, null), LoginBean.class);
        if (saved != null) {
            dataCenter.loginBean = saved;
        }
        dataCenter.latitude = Double.longBitsToDouble(prefs.getLong(KEY_LATITUDE, 0));
        dataCenter.longitude = Double.longBitsToDouble(prefs.getLong(KEY_LONGITUDE, 0));
        dataCenter.cityDirec = prefs.getString(KEY_CITY, "");
        dataCenter.locationDetail = prefs.getString(KEY_LOCATION_DETAIL, "");
        instance = dataCenter;
    }

    private static SharedPreferences getPrefs(Context context) {
        // The app's one preferences file, the one PreferenceUtils uses.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Keeps the login reply as the current session and saves it.
     */
    public static void saveLoginDataInfo(Context context, LoginBean loginBean) {
        instance.loginBean = loginBean;
        getPrefs(context).edit().putString(KEY_LOGIN, new Gson().toJson(loginBean)).apply();
    }

    /**
     * Ends the session: the saved login data and the cached profile are dropped.
     */
    public void deleteLoginDataInfo(Context context) {
        loginBean = new LoginBean();
        infoBean = new UserBean();
        isVerify = false;
        getPrefs(context).edit().remove(KEY_LOGIN).apply();
    }

    /**
     * 0 when nobody is signed in.
     */
    public int getUserId() {
        return loginBean.getUid();
    }

    /**
     * True for a car owner (user type "2"), false for a goods owner.
     */
    public boolean getIsCarType() {
        return StringUtils.isEqual(loginBean.getUser_type(), "2");
    }

    /**
     * The chosen user type, "1" goods owner or "2" car owner, saved with the login data.
     */
    public void setIsCarType(String userType) {
        loginBean.setUser_type(userType);
        getPrefs(ContextUtils.getContext()).edit().putString(KEY_LOGIN, new Gson().toJson(loginBean)).apply();
    }

    /**
     * The profile last loaded from the server; a blank one until then.
     */
    public UserBean getInfoBean() {
        return infoBean;
    }

    public void setInfoBean(UserBean infoBean) {
        this.infoBean = infoBean;
    }

    public void setIsVerify(boolean isVerify) {
        this.isVerify = isVerify;
    }

    /**
     * Keeps a location fix: its point, its city (the label the screens show) and its address.
     */
    public void savePosition(Context context, AMapLocation location) {
        mapLocation = location;
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        cityDirec = StringUtils.nullToEmpty(location.getCity());
        locationDetail = StringUtils.nullToEmpty(location.getAddress());
        getPrefs(context).edit()
                .putLong(KEY_LATITUDE, Double.doubleToLongBits(latitude))
                .putLong(KEY_LONGITUDE, Double.doubleToLongBits(longitude))
                .putString(KEY_CITY, cityDirec)
                .putString(KEY_LOCATION_DETAIL, locationDetail)
                .apply();
    }

    /**
     * The last fix of this run, or null when there was none.
     */
    public AMapLocation getMapLocation() {
        return mapLocation;
    }

    public String getLocationDetail() {
        return locationDetail;
    }

    public String getCityDirec() {
        return cityDirec;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * city_area.json once parsed, so later city lists skip the asset.
     */
    public CityLocalBean getCityLocalBean() {
        return cityLocalBean;
    }

    public void setCityLocalBean(CityLocalBean cityLocalBean) {
        this.cityLocalBean = cityLocalBean;
    }
}
