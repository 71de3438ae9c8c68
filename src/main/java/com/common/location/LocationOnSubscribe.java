/*
 * The source for the Rx location stream: on each subscription it emits the helper's cached last
 * fix straight away if there is one. Otherwise it asks the helper for a new fix and emits whatever
 * the listener receives. Either way it then completes.
 */
package com.common.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.common.utils.ObjectUtils;

import rx.Observable;
import rx.Subscriber;

public class LocationOnSubscribe implements Observable.OnSubscribe<AMapLocation> {
    private final Context context;

    public LocationOnSubscribe(Context context) {
        this.context = context;
    }

    @Override
    public void call(final Subscriber<? super AMapLocation> subscriber) {
        // 有缓存的位置则直接使用，否则重新定位
        AMapLocation location = LocationHelper.getInstance(context).getLastLocation();
        if(ObjectUtils.isNotEmpty(location)) {
            subscriber.onNext(location);
            subscriber.onCompleted();
        } else {
            final AMapLocationListener listener = new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    // The fix is passed on unchecked, so a null or failed result still reaches the
                    // subscriber, and LocationCallback chooses between onSuccess and onFailure.
                    subscriber.onNext(location);
                    subscriber.onCompleted();
                }
            };

            LocationHelper.getInstance(context).requestLocation(listener);
        }
    }
}
