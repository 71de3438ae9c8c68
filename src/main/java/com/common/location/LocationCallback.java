/*
 * An Rx subscriber that sends each emitted location to onSuccess or onFailure, and reports any
 * stream error, such as a timeout, as onFailure(null).
 */
package com.common.location;

import com.amap.api.location.AMapLocation;
import com.common.utils.ObjectUtils;

import rx.Subscriber;

public abstract class LocationCallback extends Subscriber {

    @Override
    public void onNext(Object o) {
        // The cast throws ClassCastException if the stream emits anything other than an
        // AMapLocation.
        dispatchLocation((AMapLocation) o);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
       onFailure(null);
    }

    public void dispatchLocation(AMapLocation location) {
        // A location that ObjectUtils.isNotEmpty rejects is passed unchanged to onFailure.
        if(ObjectUtils.isNotEmpty(location)) onSuccess(location);
        else onFailure(location);
    }

    public abstract void onSuccess(AMapLocation location);

    public abstract void onFailure(AMapLocation location);
}
