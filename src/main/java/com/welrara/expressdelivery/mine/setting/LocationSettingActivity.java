/*
 * Lets the user set a start address and an end address, and saves both to preferences. Each
 * address has a pair of views: a read-only text view and an editable field. When the screen
 * starts, it requests the device location to fill the start pair, loads the end pair from the
 * "SETMYLOCATION" preference, and shows both edit fields. Tapping a start or end view stores which
 * pair is being set in pickMode and opens a bottom dialog. The dialog offers a province picker or
 * manual typing. Province, city and area names come back as tagged values on RxBus and are joined
 * into both views of the chosen pair. Saving copies the two edit fields into preferences after a
 * one-second timer.
 */
package com.welrara.expressdelivery.mine.setting;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.common.bus.RxBus;
import com.common.order.TaggedValue;
import com.common.location.LocationCallback;
import com.common.location.LocationHelper;
import com.common.mvp.BaseMvpActivity;
import com.common.mvp.BasePresenter;
import com.common.retrofit.entity.DataCenter;
import com.common.retrofit.entity.resultImpl.CityEntity;
import com.common.utils.ObjectUtils;
import com.common.utils.PreferenceUtils;
import com.common.utils.ViewUtils;
import com.common.widget.dialog.BaseBottomDialog;
import com.common.widget.editview.DeleteEditText;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.common.cityselected.ProvinceSelectedListActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LocationSettingActivity extends BaseMvpActivity {

    private ImageView startIcon;
    private ImageView endIcon;
    private TextView startText;
    private DeleteEditText startEdit;
    private TextView endText;
    private DeleteEditText endEdit;
    private Button saveButton;
    /**
     * A new dialog is created on each showLocationDialog call. The three text fields below point
     * into the latest dialog and stay null until it is first shown.
     */
    private BaseBottomDialog locationDialog;
    private TextView selectLocationText;
    private TextView editLocationText;
    private TextView cancelText;
    /**
     * Address parts filled from picker results and joined with no separator. They persist across
     * picks, so choosing a new province keeps the old city and area until new ones arrive or
     * CLEAR_ALL empties them.
     */
    protected String province = "";
    protected String city = "";
    protected String area = "";
    // 1: start location, 2: end location
    private int pickMode = 1;

    @Override
    protected BasePresenter createPresenterInstance() {
        return null;
    }

    @Override
    protected void setNavigation() {
        setNavigationBack("编辑位置");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_location;
    }

    @Override
    protected void onViewCreated() {
        startIcon = findViewById(R.id.ll_start);
        endIcon = findViewById(R.id.ll_end);
        startText = findViewById(R.id.tv_location_start);
        startEdit = findViewById(R.id.ev_location_start);
        endText = findViewById(R.id.tv_location_end);
        endEdit = findViewById(R.id.ev_location_end);
        saveButton = findViewById(R.id.btn_save);
    }

    @Override
    protected void doLogicFunc() {
        // This only starts the request. When it succeeds later, it overwrites both start views,
        // even if the user has already changed them.
        locateCurrent();
        // Both pairs start in edit mode, with text views hidden and edit fields shown.
        ViewUtils.hideViews(startText, endText);
        ViewUtils.showViews(endEdit, startEdit);
        loadSavedLocation();
        attachClickListener(startText);
        attachClickListener(endText);
        attachClickListener(startIcon);
        attachClickListener(endIcon);
        attachClickListener(saveButton);

        // Receives every TaggedValue posted on RxBus. Only the keys checked below change the
        // address parts.
        rxManager.add(RxBus.getInstance().observe(TaggedValue.class)
                .subscribe(new Action1<TaggedValue>() {
                    @Override
                    public void call(TaggedValue value) {
                        handleTagged(value);
                    }

                    void handleTagged(TaggedValue value) {
                        if (ObjectUtils.isKeyMatch(value, "CLEAR_ALL")) {
                            if ((boolean) value.getValue()) {
                                province = "";
                                city = "";
                                area = "";
                            }
                        }

                        // The value is a CityEntity whose getArea gives the name. An empty value
                        // leaves that part unchanged.
                        if (ObjectUtils.isKeyMatch(value, "PROVINCE_NAME")) {
                            if (ObjectUtils.isNotEmpty(value.getValue())) {
                                province = ((CityEntity) value.getValue()).getArea();
                            }
                        } else if (ObjectUtils.isKeyMatch(value, "CITY_NAME")) {
                            if (ObjectUtils.isNotEmpty(value.getValue())) {
                                city = ((CityEntity) value.getValue()).getArea();
                            }
                        } else if (ObjectUtils.isKeyMatch(value, "AREA_NAME")) {
                            if (ObjectUtils.isNotEmpty(value.getValue())) {
                                area = ((CityEntity) value.getValue()).getArea();
                            }
                        }

                        // Every bus event reaches this point, including an unrelated key or
                        // CLEAR_ALL, so the pair named by pickMode is always rewritten. For
                        // example, province "A", city "B" and empty area give "AB", and after
                        // CLEAR_ALL both views get an empty string.
                        if (pickMode == 1) {

                            setTextView(startEdit, province + city + area);
                            setTextView(startText, province + city + area);

                        } else if (pickMode == 2) {

                            setTextView(endEdit, province + city + area);
                            setTextView(endText, province + city + area);

                        }
                    }
                })
        );

    }

    /**
     * The end pair is restored from SETMYLOCATION, the key saveLocation writes the end field to.
     * The start pair comes from locateCurrent instead.
     */
    private void loadSavedLocation() {
        setTextView(endText, PreferenceUtils.getString(context, "SETMYLOCATION"));
        setTextView(endEdit, PreferenceUtils.getString(context, "SETMYLOCATION"));
    }

    /**
     * On success the fix is stored in DataCenter first, so getLocationDetail reads the new
     * position before both start views show it. On failure the start views are left as they are,
     * and fixed fallback coordinates are set in DataCenter.
     */
    private void locateCurrent() {
        LocationHelper.getInstance(context)
                .requestLocation(new LocationCallback() {
                    @Override
                    public void onSuccess(AMapLocation aMapLocation) {
                        DataCenter.getInstance().savePosition(context, aMapLocation);
                        setTextView(
                                startText,
                                DataCenter.getInstance().getLocationDetail()
                        );
                        setTextView(
                                startEdit,
                                DataCenter.getInstance().getLocationDetail()
                        );
                    }

                    @Override
                    public void onFailure(AMapLocation aMapLocation) {
                        //指定杭州经纬度
                        DataCenter.getInstance().setLatitude(30.300436);
                        DataCenter.getInstance().setLongitude(120.314401);
                        showToastMsg("定位失败");
                    }
                });
    }

    /**
     * executePendingTransactions makes the dialog fragment attach now, so getDialog can be read
     * right after show. The layout's first two entries are relabelled "select" and "edit", and all
     * three are registered like the other views handled in onViewClicked.
     */
    private void showLocationDialog() {
        locationDialog = BaseBottomDialog.newInstance(R.layout.bottom_avater_view);
        locationDialog.show(getSupportFragmentManager(), "locationDialog");
        getSupportFragmentManager().executePendingTransactions();
        this.selectLocationText = locationDialog.getDialog().findViewById(R.id.tv_takepic);
        this.editLocationText = locationDialog.getDialog().findViewById(R.id.tv_album);
        this.cancelText = locationDialog.getDialog().findViewById(R.id.tv_cancel);
        selectLocationText.setText("选择位置");
        editLocationText.setText("编辑位置");
        attachClickListener(selectLocationText);
        attachClickListener(editLocationText);
        attachClickListener(cancelText);
    }

    @Override
    protected void onViewClicked(View v) {
        // Ids are compared in order: save, end pair, start pair, then the dialog entries. The
        // dialog fields are read only when no earlier check matched.
        if (v.getId() == saveButton.getId()) {
            showProgressingDialog();
            // Saving waits one second behind the progress dialog. The result is handled on the
            // main thread because it touches views. rxManager ends the timer if the screen goes first.
            rxManager.add(Observable
                    .timer(1L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long value) {
                            handleSaveDone(value);
                        }

                        void handleSaveDone(Long tick) {
                            dismissProgressDialog();
                            // The fields are read when the timer fires, so edits made during that
                            // second are saved too.
                            saveLocation();
                            showToastMsg("保存成功");
                        }
                    }));
        } else if (v.getId() == endText.getId() || v.getId() == endIcon.getId()) {
            // pickMode is set before the dialog opens, so the dialog choice and any later picker
            // result apply to this pair.
            pickMode = 2;
            showLocationDialog();
        } else if (v.getId() == startText.getId() || v.getId() == startIcon.getId()) {
            pickMode = 1;
            showLocationDialog();
        } else if (v.getId() == selectLocationText.getId()) {
            locationDialog.dismiss();
            // This shows the text view, which the picker's result fills on return.
            setLocationEditable(false);
            DataCenter.type = 0;
            gotoActivity(ProvinceSelectedListActivity.class);
        } else if (v.getId() == editLocationText.getId()) {
            locationDialog.dismiss();
            // Only the pair named by pickMode switches to its edit field. Whatever is typed there
            // is what saveLocation stores.
            setLocationEditable(true);
        } else if (v.getId() == cancelText.getId()) {
            locationDialog.dismiss();
        }
    }

    /**
     * Reads the edit fields, not the text views. This also works after a pick, because each pick
     * writes the same string to both views of the pair.
     */
    private void saveLocation() {
        PreferenceUtils.putString(context, "SETNOWLOCATION", getEditTextStr(startEdit));
        PreferenceUtils.putString(context, "SETMYLOCATION", getEditTextStr(endEdit));
    }

    /**
     * false shows the text view for the current pickMode and hides its edit field. The text view is
     * disabled, so taps on it don't reopen the dialog. true does the reverse. The other pair is
     * not touched.
     */
    private void setLocationEditable(boolean editable) {
        if (!editable) {
            if (pickMode == 1) {
                startText.setEnabled(false);
                ViewUtils.showViews(startText);
                ViewUtils.hideViews(startEdit);
            } else if (pickMode == 2) {
                endText.setEnabled(false);
                ViewUtils.showViews(endText);
                ViewUtils.hideViews(endEdit);
            }
        } else {
            if (pickMode == 1) {
                startText.setEnabled(true);
                ViewUtils.hideViews(startText);
                ViewUtils.showViews(startEdit);
            } else if (pickMode == 2) {
                endText.setEnabled(true);
                ViewUtils.hideViews(endText);
                ViewUtils.showViews(endEdit);
            }
        }
    }

}
