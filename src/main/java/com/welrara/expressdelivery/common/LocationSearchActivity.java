/*
 * Lets the user pick a point on an AMap 2D map, looks up the first point of interest within 1000 m
 * and shows its address. The result is passed to SearchResultListActivity as coordinates, a name
 * and the search type. doLogicFunc must run initData first, because it provides the animation and
 * stored coordinates, then initMap, which creates aMap, then bindListeners, which uses aMap. A
 * finished camera move or a map tap updates latitude and longitude and calls searchPoi.
 * onPoiSearched then takes the first result and replaces the shown text, the name and the
 * coordinates. MapView lifecycle calls are forwarded from the activity's own.
 */
package com.welrara.expressdelivery.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.common.location.MapUtils;
import com.common.mvp.BaseMvpActivity;
import com.common.mvp.BasePresenter;
import com.common.retrofit.entity.DataCenter;
import com.common.utils.ObjectUtils;
import com.common.utils.StringUtils;
import com.welrara.expressdelivery.R;

import java.util.List;

public class LocationSearchActivity extends BaseMvpActivity implements Animation.AnimationListener, AMap.OnCameraChangeListener,
        AMap.OnMapClickListener, PoiSearch.OnPoiSearchListener {

    private AMap aMap;
    private MapView mapView;
    private UiSettings uiSettings;
    private PoiResult poiResult; // poi返回的结果
    private PoiSearch.Query poiQuery;// Poi查询条件类
    private List<PoiItem> poiItems;// poi数据
    /**
     * The POI categories are joined by "|" and passed as the query type, with an empty keyword.
     */
    private String poiKeywords = "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|"
            + "医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|" + "公司企业|地名地址信息|公共设施";
    /**
     * This is the currently chosen point. It starts at the stored location and is changed by
     * camera moves, map taps and each successful search.
     */
    private double latitude = 0.0;// 纬度
    private double longitude = 0.0;// 经度
    /**
     * These hold the point as it was before the latest camera move, so onCameraChangeFinish can
     * tell whether the point really changed.
     */
    private double lastLatitude;// 地图上一次移动完成的纬度
    private double lastLongitude;// 地图上一次移动完成的经度

    /**
     * This is the stored location. The recentre button and the start marker ignore it unless both
     * coordinates are non-zero.
     */
    private double centerLatitude; // 地图回到定位点时的纬度
    private double centerLongitude; // 地图回到定位点时的经度

    private PoiSearch poiSearch;
    private Animation jumpAnimation;
    private TextView locationText;
    private ImageView locationPin, locationButton;
    private Button searchButton;
    /**
     * locationName must be non-empty for the search button to open the results screen;
     * locationDetail is the text shown.
     */
    private String locationName, locationDetail;

    // 搜索类型 1 地区货源 2 地区车源
    private int searchType = 1;

    @Override
    protected BasePresenter createPresenterInstance() {
        // No presenter is used, so all searching runs in this activity.
        return null;
    }

    @Override
    protected void setNavigation() {
        searchType = getIntent().getIntExtra("TYPE", 1);
        if (searchType == 1) {
            setNavigationBack("地区货源");
        } else if (searchType == 2) {
            setNavigationBack("地区车源");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location_search;
    }

    @Override
    protected void onViewCreated() {
        mapView = findViewById(R.id.mapview);
        searchButton = findViewById(R.id.btn_search);
        locationText = findViewById(R.id.tv_location);
        locationPin = findViewById(R.id.location_pin);
        locationButton = findViewById(R.id.location);
    }

    @Override
    protected void doLogicFunc() {
        initData();
        initMap();
        bindListeners();
    }

    private void initMap() {
        // The MapView must receive onCreate before getMap is called.
        mapView.onCreate(savedInstanceState);
        // aMap is null only on the first call, so the pin animation and the start marker happen
        // once.
        if (aMap == null) {
            aMap = mapView.getMap();
            uiSettings = aMap.getUiSettings();
            locationPin.startAnimation(jumpAnimation);
            if (0.0 != centerLatitude && 0.0 != centerLongitude) {
                MapUtils.addMarker(aMap, new LatLng(centerLatitude, centerLongitude));
            }
        }
        uiSettings.setCompassEnabled(false);
        //先设置map的按钮不显示，然后用自定义的coustom组件点击后显示定位
        uiSettings.setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示，非必需设置。
        // The blue location dot is shown, but the built-in location button is hidden; the custom
        // locationButton recentres instead.
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点
        uiSettings.setScaleControlsEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
    }


    private void initData() {
        // The chosen point and the centre both start from the same DataCenter values.
        latitude = DataCenter.getInstance().getLatitude();
        longitude = DataCenter.getInstance().getLongitude();
        centerLatitude = DataCenter.getInstance().getLatitude();
        centerLongitude = DataCenter.getInstance().getLongitude();
        if (null != DataCenter.getInstance().getMapLocation()) {
            locationDetail = DataCenter.getInstance().getMapLocation().getLocationDetail();
        }
        // The animation is loaded here because initMap starts it right away.
        jumpAnimation = AnimationUtils.loadAnimation(this, R.anim.location_jump);
    }

    private void bindListeners() {
        // Camera moves and map taps both lead to a new nearby search.
        aMap.setOnCameraChangeListener(this);// 绑定监听地图移动的监听事件 onCameraChangeFinish
        aMap.setOnMapClickListener(this);// 绑定地图点击监听事件
        jumpAnimation.setAnimationListener(this);
        //把自定义定位按钮的点击事件绑定到地图上
        locationButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button recentres on the stored location and does nothing when either
                // coordinate is 0.0.
                if (0.0 != centerLatitude && 0.0 != centerLongitude) {
                    MapUtils.moveToLocation(new LatLng(centerLatitude, centerLongitude), aMap);
                }
            }
        });
        // Both views route to onViewClicked, which acts only on the search button.
        attachClickListener(searchButton);
        attachClickListener(locationText);
    }

    // 初始化查询条件
    protected void searchPoi() {
        // The name found for the earlier point no longer fits; the search sets the new one.
        locationName = "";
        // 第一个参数表示查询关键字，第二个参数表示查询类型，第三个参数表示查询区域
        poiQuery = new PoiSearch.Query("", poiKeywords, "");
        // 设置每页最多返回多少条poiItem
        poiQuery.setPageSize(2);
        // 查询页号,注意不要超过总页数，否则没有返回结果
        poiQuery.setPageNum(0);
        // The search is centred on the current chosen point.
        LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
        // A fresh PoiSearch is built on each call. poiQuery holds the latest query, and
        // onPoiSearched checks results against it.
        poiSearch = new PoiSearch(this, poiQuery);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 1000, true));// 设置周边搜索的中心点以及区域,范围是1000米
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int errorCode) {
    }

    @Override
    public void onPoiSearched(PoiResult result, int errorCode) {
        // Only success is handled. Any other code leaves the previous text and coordinates
        // as they were.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // A result whose query does not equal the latest poiQuery is ignored.
                if (result.getQuery().equals(poiQuery)) {// 是否是同一条
                    poiResult = result;
                    poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    if (poiItems != null && poiItems.size() > 0) {
                        // Only the first POI is used. The detail includes the province but the
                        // name leaves it out, and null parts count as empty. For example, a
                        // province P, city C, district D and title T give the detail "PCDT" and
                        // the name "CDT".
                        locationDetail = StringUtils.nullToEmpty(poiItems.get(0).getProvinceName()) + StringUtils.nullToEmpty(poiItems.get(0).getCityName()) + StringUtils.nullToEmpty(poiItems.get(0).getAdName()) + StringUtils.nullToEmpty(poiItems.get(0).getTitle());
                        locationName = StringUtils.nullToEmpty(poiItems.get(0).getCityName()) + StringUtils.nullToEmpty(poiItems.get(0).getAdName()) + StringUtils.nullToEmpty(poiItems.get(0).getTitle());
                        locationText.setText(locationDetail);
                        // The chosen point then moves to the POI's own coordinates, so the button
                        // sends the found place rather than the tapped spot.
                        latitude = poiItems.get(0).getLatLonPoint().getLatitude();
                        longitude = poiItems.get(0).getLatLonPoint().getLongitude();
                    } else {
                        // An empty result clears the name, which makes the search button refuse.
                        locationText.setText("地址选择失败");
                        locationName = "";
                    }
                }
            }
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // For example, if the point was (30.0, 120.0) and the camera stops at (30.1, 120.2), the
        // values differ, so the pin jumps and a new search starts. A stop at the same point does
        // nothing.
        lastLatitude = latitude;
        lastLongitude = longitude;
        latitude = cameraPosition.target.latitude;
        longitude = cameraPosition.target.longitude;
        if (lastLatitude != latitude || lastLongitude != longitude) {
            locationPin.startAnimation(jumpAnimation);
            onPositionChanged();
        }
    }

    private void moveMapTo(LatLng latLng) {
        // The camera animates rather than jumping.
        MapUtils.animateToLocation(latLng, aMap);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Both the start and end of the animation set the same red pin image.
        locationPin.setImageResource(R.mipmap.icon_location_redpin);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        locationPin.setImageResource(R.mipmap.icon_location_redpin);
    }

    private void onPositionChanged() {
        if (lastLatitude != latitude || lastLongitude != longitude) {
            // The move is skipped when either coordinate is 0.0, but the search still runs.
            if (0.0 != latitude && 0.0 != longitude) {
                moveMapTo(new LatLng(latitude, longitude));
            }
            searchPoi();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    protected void onViewClicked(View v) {
        if (v.getId() == searchButton.getId()) {
            // A search needs a non-empty name and both coordinates above zero. LOCATIONCODE is the
            // two doubles joined by a comma, for example "30.1,120.2".
            if (!ObjectUtils.isEmpty(locationName) && !(latitude <= 0) && !(longitude <= 0)) {
                Intent intent = new Intent(context, SearchResultListActivity.class);
                intent.putExtra("LOCATIONCODE", latitude + "," + longitude);
                intent.putExtra("LOCATIONSTR", locationName);
                intent.putExtra("TYPE", searchType);
                startActivity(intent);
            } else {
                showToastMsg("地址选择失败");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle call is passed on to the MapView, as the map view needs.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The map is destroyed before the base teardown.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // The tap moves the camera, sets the point and searches at once, without waiting for the
        // camera move to finish.
        if (!ObjectUtils.isEmpty(latLng)) {
            moveMapTo(latLng);
            latitude = latLng.latitude;
            longitude = latLng.longitude;
            searchPoi();//搜索标注的选点
        }
    }
}
