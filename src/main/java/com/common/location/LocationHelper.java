/*
 * Owns one AMap location client set up for a single high-accuracy, GPS-first fix with address.
 * Callers either hand in a listener directly or subscribe a LocationCallback through an Rx
 * pipeline built on LocationOnSubscribe. After the first fix the listener is passed the result,
 * then the client is destroyed and the shared instance cleared, so the next getInstance builds a
 * fresh client. getLastLocation reads the client's cached fix, which LocationOnSubscribe tries
 * before asking for a new one.
 */
package com.common.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class LocationHelper {
    private AMapLocationClientOption option = null;
    private AMapLocationClient client;
    private Context context;
    private static volatile LocationHelper instance;

    public static LocationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    // Keeping the application context instead of the caller's stops the singleton
                    // from holding on to an activity.
                    instance = new LocationHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private LocationHelper(Context context) {
        this.context = context;
        client = new AMapLocationClient(context);
        AMapLocationClientOption clientOption = new AMapLocationClientOption();
        //高精度
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        clientOption.setNeedAddress(true);
        //优先使用GPS定位
        clientOption.setGpsFirst(true);
        //只定位一次
        clientOption.setOnceLocation(true);
        client.setLocationOption(clientOption);
    }


    public void requestLocation(final AMapLocationListener listener) {
        AMapLocationListener myListener = new AMapLocationListener() {

            @Override
            public void onLocationChanged(AMapLocation location) {
                // The caller's listener runs before cleanup, so it receives the fix, or null,
                // while the client still exists.
                listener.onLocationChanged(location);
                client.unRegisterLocationListener(this);
                // After this, client is null on this object, so a later request must go through
                // getInstance, which then builds a new helper.
                release();
                if (null != location) {
                    System.out.println("Latitude:" + location.getLatitude() + ",Longitude:" +
                            location.getLongitude());
                    System.out.println("Accuracy:" + location.getAccuracy() + ",Speed" + location.getSpeed());
                } else {
                    System.out.println("定位失败");
                }

            }

        };
        client.setLocationListener(myListener);
        // Starting only when idle means a request made while a fix is pending does not restart the
        // client.
        if (!client.isStarted())
            client.startLocation();
    }

    /**
     * One fix for the callback, on the main thread: the cached one if there is one, else a new
     * request. Without a fix within 10 seconds the callback gets onError and so onFailure.
     */
    public void requestLocation(LocationCallback callback) {
        // There is no subscribeOn, so LocationOnSubscribe.call and its cached-fix lookup run on
        // the calling thread; only delivery moves to the main thread.
        Observable.create(new LocationOnSubscribe(context))
                .timeout(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Once client is null, further calls do nothing; the next getInstance builds a new helper.
     */
    public void release() {
        if (client != null) {
            client.stopLocation();
            client.onDestroy();
            client = null;
            option = null;
            instance = null;
        }
    }

    public AMapLocation getLastLocation() {
        return client.getLastKnownLocation();
    }
}
