/*
 * Static helpers for an AMap 2D map: one places a draggable, centred dot marker, and two move the
 * camera to a point at zoom 18, either animated or at once.
 */
package com.common.location;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.common.R;

public class MapUtils {

    public static void addMarker(AMap aMap, LatLng latLng) {

        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latLng);
        //锚点放置在图标中央
        markerOption.anchor(0.5f,0.5f);
        markerOption.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_dot));
        //可拖动
        markerOption.draggable(true);
        Marker aLocationMarker = aMap.addMarker(markerOption);
        aLocationMarker.showInfoWindow();
        // Zoom 18 centres closely on the new marker; newLatLngZoom keeps the current tilt and
        // bearing.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));

    }

    public static void animateToLocation(LatLng latLng, AMap mMap){
        // CameraPosition(target, zoom 18, tilt 0, bearing 0) also clears any tilt or rotation the
        // user applied.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 18,0,0));
        // Animates over 500 ms with no completion callback.
        mMap.animateCamera(cameraUpdate, 500, null);
    }

    public static void moveToLocation(LatLng latLng, AMap mMap){
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 18,0,0));
        // Jumps straight to the same position with no animation.
        mMap.moveCamera(cameraUpdate);
    }


}
