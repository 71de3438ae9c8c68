/*
 * Edits a team driver received in the intent under DRIVER_BEAN: it fills in name and phone, loads
 * the team's cars into a picker, and saves the name, phone and picked car. It has no presenter and
 * calls SelectorderMethods and OrderMethods directly. Besides loading cars at start, it reloads
 * them whenever RxBus carries MY_CAR_LIST_IS_CHANGED with true, which EditCarActivity posts after
 * a save. A successful save closes the screen and posts MY_DRIVER_LIST_IS_CHANGED.
 */
package com.welrara.expressdelivery.mine.carteam;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.common.bus.RxBus;
import com.common.order.TaggedValue;
import com.common.mvp.BaseMvpActivity;
import com.common.mvp.BasePresenter;
import com.common.retrofit.entity.result.TeamCarBean;
import com.common.retrofit.entity.result.TeamDriverBean;
import com.common.retrofit.methods.OrderMethods;
import com.common.retrofit.methods.SelectorderMethods;
import com.common.retrofit.subscriber.CommonSubscriber;
import com.common.retrofit.subscriber.SubscriberListener;
import com.common.utils.ObjectUtils;
import com.common.utils.ValidateUtils;
import com.common.widget.editview.DeleteEditText;
import com.common.widget.textview.TextViewDrawable;
import com.welrara.expressdelivery.R;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class EditDriverActivity extends BaseMvpActivity {
    private DeleteEditText driverNameInput;
    private DeleteEditText driverPhoneInput;
    private TextViewDrawable carChooser;
    private TextView addCarText;
    private Button closeButton;
    private Button saveButton;
    private TeamDriverBean teamDriver;
    private OptionsPickerView carPicker;
    private List<String> carNames = new ArrayList<>();
    /**
     * Set only by the car picker, not by fillDriverInfo. saveDriver therefore asks for a car until
     * one is picked on this screen.
     */
    private String selectedCarId;

    @Override
    protected BasePresenter createPresenterInstance() {
        // No presenter; network calls go straight through the methods singletons.
        return null;
    }

    @Override
    protected void setNavigation() {
        setNavigationBack("编辑司机");
        teamDriver = getIntent().getParcelableExtra("DRIVER_BEAN");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_driver;
    }

    @Override
    protected void onViewCreated() {
        driverNameInput = findViewById(R.id.ev_name);
        driverPhoneInput = findViewById(R.id.ev_phone);
        carChooser = findViewById(R.id.tv_choose_car);
        addCarText = findViewById(R.id.tv_add_car);
        closeButton = findViewById(R.id.btn_close);
        saveButton = findViewById(R.id.btn_save);
    }

    @Override
    protected void doLogicFunc() {
        fillDriverInfo();
        loadCars();
        attachClickListener(closeButton);
        attachClickListener(saveButton);
        attachClickListener(addCarText);
        attachClickListener(carChooser);

        // Every TaggedValue on the bus reaches this subscriber, and only the car-list key triggers
        // a reload. The subscription is added to rxManager with the screen's other subscribers.
        rxManager.add(RxBus.getInstance().observe(TaggedValue.class).subscribe(new Action1<TaggedValue>() {
                    @Override
                    public void call(TaggedValue taggedValue) {
                        onCarListChanged(taggedValue);
                    }

                    public void onCarListChanged(TaggedValue value) {
                        // Assumes the value under this key is a Boolean; any other type would
                        // throw ClassCastException at the cast.
                        if (ObjectUtils.isKeyMatch(value, "MY_CAR_LIST_IS_CHANGED") && (Boolean) value.getValue()) {
                            loadCars();
                        }
                    }
                })
        );
    }

    private void fillDriverInfo() {
        if (ObjectUtils.isEmpty(teamDriver)) {
            showToastMsg("司机信息获取失败");
            statusError();
        } else {
            statusContent();
            driverNameInput.setText(teamDriver.getDriver_name());
            driverPhoneInput.setText(teamDriver.getDriver_phone());
        }
    }

    @Override
    protected void onViewClicked(View v) {
        if (v.getId() == closeButton.getId()) {
            onBackPressed();
        } else if (v.getId() == saveButton.getId()) {
            saveDriver();
        } else if (v.getId() == addCarText.getId()) {
            // Opens InsertCarActivity. The car list here refreshes only when a
            // MY_CAR_LIST_IS_CHANGED event with true arrives.
            gotoActivity(InsertCarActivity.class);
        } else if (v.getId() == carChooser.getId()) {
            // carPicker stays null until loadCars returns at least one car.
            if (carPicker != null) {
                carPicker.show();
            } else {
                showToastMsg("暂无车辆可供选择");
            }
        }
    }

    /**
     * Rebuilds carNames in cars order, so options1 selects both the plate shown and the id stored.
     * Each call replaces the previous picker.
     */
    private void showCarPicker(ArrayList<TeamCarBean> cars) {
        carNames.clear();
        for (int i = 0; i < cars.size(); i++) {
            carNames.add(cars.get(i).getCar_idnum());
        }
        carPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                selectedCarId = cars.get(options1).getId();
                carChooser.setText(carNames.get(options1));
            }
        }).build();
        carPicker.setPicker(carNames);
    }

    private void loadCars() {
        final CommonSubscriber<List<TeamCarBean>> subscriber = new CommonSubscriber<List<TeamCarBean>>(
                new SubscriberListener() {
                    @Override
                    public void onNext(Object result) {
                        // The result must be an ArrayList of TeamCarBean for this cast to work. An
                        // empty list leaves any picker that was already built in place.
                        ArrayList<TeamCarBean> cars = (ArrayList<TeamCarBean>) result;
                        if (ObjectUtils.isNotEmptyList(cars)) {
                            showCarPicker(cars);
                        }
                    }

                    @Override
                    public void onError(String msg, int code) {
                        showToastMsg("车辆获取失败");
                    }
                }
        );
        SelectorderMethods.getInstance().getMyTeamCars(subscriber);
        rxManager.add(subscriber);
    }

    private void saveDriver() {
        // Checks run in order and only the first failure is shown: name, phone present, phone
        // format, then a picked car.
        if (ObjectUtils.isEmpty(getEditTextStr(driverNameInput))) {
            showToastMsg("请输入姓名");
        } else if (ObjectUtils.isEmpty(getEditTextStr(driverPhoneInput))) {
            showToastMsg("请输入手机号");
        } else if (!ValidateUtils.isPhoneNumber(getEditTextStr(driverPhoneInput))) {
            showToastMsg("请输入正确的手机号");
        } else if (ObjectUtils.isEmpty(selectedCarId)) {
            showToastMsg("请选择车辆");
        } else {
            showProgressingDialog();
            final CommonSubscriber<List<String>> subscriber = new CommonSubscriber<List<String>>(
                    new SubscriberListener() {
                        @Override
                        public void onNext(Object result) {
                            dismissProgressDialog();
                            onBackPressed();
                            RxBus.getInstance().post(new TaggedValue("MY_DRIVER_LIST_IS_CHANGED", true));
                            showToastMsg("司机编辑成功");
                        }

                        @Override
                        public void onError(String msg, int code) {
                            dismissProgressDialog();
                            showToastMsg("司机编辑失败");
                        }
                    }
            );
            // Sends the driver's getIdd value, the picked car id, and the current name and phone
            // text.
            OrderMethods.getInstance().editDrivers(subscriber, teamDriver.getIdd(), selectedCarId, getEditTextStr(driverNameInput), getEditTextStr(driverPhoneInput));
            rxManager.add(subscriber);
        }
    }
}
