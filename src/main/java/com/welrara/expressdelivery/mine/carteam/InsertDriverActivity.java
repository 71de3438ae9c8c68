/*
 * Adds a driver from an entered name and phone plus one of the team's cars, then submits the
 * record to the server. doLogicFunc loads the team's cars into a picker and subscribes to RxBus,
 * so the "MY_CAR_LIST_IS_CHANGED" event that InsertCarActivity posts after adding a car triggers a
 * reload. Picking a car stores its id in carId, which submitDriver requires before sending;
 * success posts "MY_DRIVER_LIST_IS_CHANGED" and closes the screen.
 */
package com.welrara.expressdelivery.mine.carteam;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.common.utils.ValidateUtils;
import com.common.bus.RxBus;
import com.common.mvp.BasePresenter;
import com.common.mvp.BaseMvpActivity;
import com.common.order.TaggedValue;
import com.common.retrofit.entity.result.TeamCarBean;
import com.common.retrofit.methods.OrderMethods;
import com.common.retrofit.methods.SelectorderMethods;
import com.common.retrofit.subscriber.CommonSubscriber;
import com.common.retrofit.subscriber.SubscriberListener;
import com.common.utils.ObjectUtils;
import com.common.widget.editview.DeleteEditText;
import com.common.widget.textview.TextViewDrawable;
import com.welrara.expressdelivery.R;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class InsertDriverActivity extends BaseMvpActivity {
    private DeleteEditText nameEdit;
    private DeleteEditText phoneEdit;

    private TextViewDrawable carChoose;
    private TextView         addCarText;
    private Button           closeButton;
    private Button           saveButton;

    /**
     * Null until the first non-empty car list arrives; while it is null, onViewClicked shows a
     * toast instead of a picker.
     */
    private OptionsPickerView carPicker;
    /**
     * Id of the chosen car, set only by the picker listener; while it is empty, submission is
     * refused.
     */
    private String carId;

    private List<String> carNumbers = new ArrayList<>();

    /**
     * No presenter; requests go directly through the singleton method classes.
     */
    @Override
    protected BasePresenter createPresenterInstance() {
        return null;
    }

    @Override
    protected void setNavigation() {
        setNavigationBack("增加司机");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_driver;
    }

    @Override
    protected void onViewCreated() {
        nameEdit = findViewById(R.id.ev_name);
        phoneEdit = findViewById(R.id.ev_phone);
        carChoose = findViewById(R.id.tv_choose_car);
        addCarText = findViewById(R.id.tv_add_car);
        closeButton = findViewById(R.id.btn_close);
        saveButton = findViewById(R.id.btn_save);
    }

    @Override
    protected void doLogicFunc() {
        loadTeamCars();
        attachClickListener(closeButton);
        attachClickListener(saveButton);
        attachClickListener(addCarText);
        attachClickListener(carChoose);
        // The bus subscription is kept in rxManager alongside the request subscribers. Only
        // TaggedValue events with the car-list key are acted on; their value is cast to boolean,
        // and false leaves the picker unchanged.
        rxManager.add(RxBus.getInstance()
                .observe(TaggedValue.class)
                .subscribe(new Action1<TaggedValue>() {
                    @Override
                    public void call(TaggedValue value) {
                        onTagged(value);
                    }

                    public void onTagged(TaggedValue value) {
                        if (ObjectUtils.isKeyMatch(value, "MY_CAR_LIST_IS_CHANGED")) {
                            boolean isChanged = (boolean) value.getValue();
                            if (isChanged) {
                                loadTeamCars();
                            }
                        }
                    }
                }));

    }

    @Override
    protected void onViewClicked(View view) {
        if (view.getId() == closeButton.getId()) {
            onBackPressed();
        } else if (view.getId() == saveButton.getId()) {
            submitDriver();
        } else if (view.getId() == addCarText.getId()) {
            // Opens the car form; when it succeeds, its bus event brings the new car into this
            // screen's picker without a manual refresh.
            gotoActivity(InsertCarActivity.class);
        } else if (view.getId() == carChoose.getId()) {
            if (carPicker != null) carPicker.show();
            else showToastMsg("暂无车辆可供选择");
        }
    }

    /**
     * Refills carNumbers in the same order as cars, so the selected index gives both the plate
     * shown and the id stored. Each call replaces the picker, while carId keeps any earlier
     * choice.
     */
    private void showCarPicker(ArrayList<TeamCarBean> cars) {
        carNumbers.clear();
        for (int i = 0; i < cars.size(); i++) {
            carNumbers.add(cars.get(i).getCar_idnum());
        }
        carPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                carId = cars.get(options1).getId();
                carChoose.setText(carNumbers.get(options1));
            }
        }).build();
        carPicker.setPicker(carNumbers);
    }

    private void loadTeamCars() {
        CommonSubscriber<List<TeamCarBean>> subscriber = new CommonSubscriber<>(new SubscriberListener<List<TeamCarBean>>() {
            @Override
            public void onNext(List<TeamCarBean> cars) {
                // An empty result leaves carPicker as it was, which is null on the first load.
                if (ObjectUtils.isNotEmptyList(cars)) {
                    showCarPicker((ArrayList<TeamCarBean>) cars);
                }
            }

            @Override
            public void onError(String msg, int code) {
                showToastMsg("车辆获取失败");
            }
        });
        SelectorderMethods.getInstance().getMyTeamCars(subscriber);
        rxManager.add(subscriber);
    }

    /**
     * Checks run in order: name present, phone present, phone format accepted by
     * ValidateUtils.isPhoneNumber, car chosen; the first failure shows its toast and nothing is
     * sent.
     */
    private void submitDriver() {
        if (ObjectUtils.isEmpty(getEditTextStr(nameEdit))) {
            showToastMsg("请输入姓名");
        } else if (ObjectUtils.isEmpty(getEditTextStr(phoneEdit))) {
            showToastMsg("请输入手机号");
        } else if (!ValidateUtils.isPhoneNumber(getEditTextStr(phoneEdit))) {
            showToastMsg("请输入正确的手机号");
        } else if (ObjectUtils.isEmpty(carId)) {
            showToastMsg("请选择车辆");
        } else {
            showProgressingDialog();
            CommonSubscriber<List<String>> subscriber = new CommonSubscriber<>(new SubscriberListener<List<String>>() {
                @Override
                public void onNext(List<String> result) {
                    dismissProgressDialog();
                    onBackPressed();
                    RxBus.getInstance().post(new TaggedValue("MY_DRIVER_LIST_IS_CHANGED", true));
                    showToastMsg("司机发布成功");
                }

                @Override
                public void onError(String msg, int code) {
                    dismissProgressDialog();
                    showToastMsg("司机发布失败");
                }
            });
            OrderMethods.getInstance().addDrivers(subscriber, carId, getEditTextStr(nameEdit), getEditTextStr(phoneEdit));
            rxManager.add(subscriber);
        }
    }
}
