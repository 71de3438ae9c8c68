/*
 * Edits an existing team vehicle received in the intent under CAR_BEAN. It splits the stored plate
 * into three pieces and lets the user change them, along with type, length and source, through
 * option pickers before sending the edit. The source, province and city pickers are built in
 * doLogicFunc, while the length picker waits for the presenter to call showCarLengths and the type
 * picker waits for showCarTypes. Picker callbacks write the chosen values into fields that saveCar
 * reads. A successful save closes the screen and posts MY_CAR_LIST_IS_CHANGED on RxBus, which
 * EditDriverActivity listens for to reload its cars.
 */
package com.welrara.expressdelivery.mine.carteam;

import android.view.View;
import android.widget.Button;

import com.bigkoo.pickerview.OptionsPickerView;
import com.common.bus.RxBus;
import com.common.order.TaggedValue;
import com.common.mvp.BaseMvpActivity;
import com.common.mvp.BasePresenter;
import com.common.retrofit.entity.result.CarTypeBean;
import com.common.retrofit.entity.result.TeamCarBean;
import com.common.retrofit.methods.OrderMethods;
import com.common.retrofit.subscriber.CommonSubscriber;
import com.common.retrofit.subscriber.SubscriberListener;
import com.common.utils.ObjectUtils;
import com.common.utils.StringUtils;
import com.common.utils.ValidateUtils;
import com.common.widget.editview.DeleteEditText;
import com.common.widget.textview.TextViewDrawable;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.mvp.contract.CarContract;
import com.welrara.expressdelivery.account.CreateOrderPresenter;

import java.util.ArrayList;
import java.util.List;

public class EditCarActivity extends BaseMvpActivity implements CarContract.View {
    private TextViewDrawable provinceView;
    private TextViewDrawable cityView;
    private DeleteEditText plateNumberInput;
    private TextViewDrawable carTypeView;
    private TextViewDrawable carLengthView;
    private TextViewDrawable carSourceView;
    private Button closeButton;
    private Button saveButton;
    private OptionsPickerView carTypePicker;
    private OptionsPickerView carLengthPicker;
    private OptionsPickerView carSourcePicker;
    private OptionsPickerView provincePicker;
    private OptionsPickerView cityPicker;
    /**
     * The server value for the chosen type, taken from getCg_val while the view shows getCg_name.
     * It stays null until a type is picked.
     */
    private String carTypeValue;
    private String carLengthValue;
    /**
     * One-based source code: 1 for the first entry and 2 for the second. It is 0 until a source is
     * picked.
     */
    private int carSourceIndex;
    private List<String> carTypeNames = new ArrayList<>();
    private List<String> carLengthNames = new ArrayList<>();
    private List<String> carSourceNames = new ArrayList<>();
    private List<String> provinceNames = new ArrayList<>();
    private List<String> cityNames = new ArrayList<>();
    private String[] provinceChars;
    private String[] cityLetters;
    private TeamCarBean teamCar;

    @Override
    protected BasePresenter createPresenterInstance() {
        return newPresenter();
    }

    /**
     * Factory behind createPresenterInstance. doLogicFunc casts presenter back to
     * CreateOrderPresenter, so an override must return that type or a subclass.
     */
    protected CreateOrderPresenter newPresenter() {
        return new CreateOrderPresenter();
    }

    @Override
    protected void setNavigation() {
        setNavigationBack("编辑车辆");
        // May be null if the extra is missing. loadCarInfo turns that case into an error state.
        teamCar = getIntent().getParcelableExtra("CAR_BEAN");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_car;
    }

    @Override
    protected void onViewCreated() {
        provinceView = findViewById(R.id.tv_choose_province);
        cityView = findViewById(R.id.tv_choose_city);
        plateNumberInput = findViewById(R.id.ev_card);
        carTypeView = findViewById(R.id.tv_choose_type);
        carLengthView = findViewById(R.id.tv_choose_size);
        carSourceView = findViewById(R.id.tv_choose_from);
        closeButton = findViewById(R.id.btn_close);
        saveButton = findViewById(R.id.btn_save);
    }

    @Override
    protected void doLogicFunc() {
        // Fills the plate fields first, then builds the pickers that need no network data. The
        // length picker is built later, when the presenter answers loadCarLengths through
        // showCarLengths.
        loadCarInfo();
        setupSourcePicker();
        setupProvincePicker();
        setupCityPicker();
        ((CreateOrderPresenter) presenter).loadCarLengths();
        attachClickListener(closeButton);
        attachClickListener(saveButton);
        attachClickListener(provinceView);
        attachClickListener(cityView);
        attachClickListener(carTypeView);
        attachClickListener(carLengthView);
        attachClickListener(carSourceView);
    }

    private void loadCarInfo() {
        if (ObjectUtils.isEmpty(teamCar)) {
            showToastMsg("车辆信息获取失败");
            statusError();
        } else {
            statusContent();
            // Splits the stored plate with StringUtils.subString into the province piece, the
            // letter piece and the rest for the edit box. These are the same three pieces saveCar
            // joins back together.
            setTextView(provinceView, StringUtils.subString(teamCar.getCar_idnum(), 1, 1));
            setTextView(cityView, StringUtils.subString(teamCar.getCar_idnum(), 2, 1));
            plateNumberInput.setText(StringUtils.subString(teamCar.getCar_idnum(), 3, teamCar.getCar_idnum().length() - 1));
        }
    }

    @Override
    protected void onViewClicked(View v) {
        // Close and save are matched by id first, then the switch handles the picker views. Their
        // ids differ, so only one branch acts per click.
        if (v.getId() == closeButton.getId()) {
            onBackPressed();
        } else if (v.getId() == saveButton.getId()) {
            saveCar();
        }
        switch (v.getId()) {
            case R.id.tv_choose_province:
                // Each picker is null until it is built. The type and length pickers exist only
                // after the presenter's callbacks, so a tap before then does nothing.
                if (provincePicker != null) {
                    provincePicker.show();
                }
                break;
            case R.id.tv_choose_city:
                if (cityPicker != null) {
                    cityPicker.show();
                }
                break;
            case R.id.tv_choose_type:
                if (carTypePicker != null) {
                    carTypePicker.show();
                }
                break;
            case R.id.tv_choose_size:
                if (carLengthPicker != null) {
                    carLengthPicker.show();
                }
                break;
            case R.id.tv_choose_from:
                if (carSourcePicker != null) {
                    carSourcePicker.show();
                }
                break;
        }
    }

    /**
     * Required by CarContract.View; this screen has nothing to do on these callbacks.
     */
    @Override
    public void onCarCreated() {
    }

    @Override
    public void onGoodsCreated() {
    }

    @Override
    public void showCarTypes(List<CarTypeBean> carTypes) {
        setupTypePicker(carTypes);
    }

    @Override
    public void showCarLengths(List<CarTypeBean> carLengths) {
        setupLengthPicker(carLengths);
    }

    @Override
    public void showGoodsTypes(List<CarTypeBean> carTypeBeans) {
    }

    /**
     * Builds the names in carTypes order, so the picker's options1 also indexes carTypes for the
     * value. Calling it again clears the names and replaces the old picker.
     */
    private void setupTypePicker(List<CarTypeBean> carTypes) {
        carTypeNames.clear();
        for (int i = 0; i < carTypes.size(); i++) {
            carTypeNames.add(carTypes.get(i).getCg_name());
        }
        carTypePicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes both lists. For example, picking the third name stores the
                // value of carTypes.get(2).
                carTypeValue = carTypes.get(options1).getCg_val();
                carTypeView.setText(carTypeNames.get(options1));
            }
        }).build();
        carTypePicker.setPicker(carTypeNames);
    }

    private void setupLengthPicker(List<CarTypeBean> carLengths) {
        carLengthNames.clear();
        for (int i = 0; i < carLengths.size(); i++) {
            carLengthNames.add(carLengths.get(i).getCg_name());
        }
        carLengthPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Same index pairing as the type picker: carLengthNames was built in carLengths
                // order.
                carLengthValue = carLengths.get(options1).getCg_val();
                carLengthView.setText(carLengthNames.get(options1));
            }
        }).build();
        carLengthPicker.setPicker(carLengthNames);
    }

    /**
     * Fixed two-entry list that needs no server data.
     */
    private void setupSourcePicker() {
        carSourceNames.clear();
        carSourceNames.add("私有");
        carSourceNames.add("租赁");
        carSourcePicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Adds one so the first entry sends 1 and the second sends 2. saveCar sends this
                // number as a string.
                carSourceIndex = options1 + 1;
                carSourceView.setText(carSourceNames.get(options1));
            }
        }).build();
        carSourcePicker.setPicker(carSourceNames);
    }

    private void setupProvincePicker() {
        // Province characters offered as the plate's first piece, shown in the picker in this
        // order.
        provinceChars = new String[]{"京", "津", "沪", "渝", "蒙", "新",
                "藏", "宁", "桂", "港", "澳", "黑", "吉", "辽", "晋", "冀", "青", "鲁", "豫",
                "苏", "皖", "浙", "闽", "赣", "湘", "鄂", "粤", "琼", "甘", "陕", "贵", "云", "川"};
        provinceNames.clear();
        for (int i = 0; i < provinceChars.length; i++) {
            provinceNames.add(provinceChars[i]);
        }
        provincePicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                provinceView.setText(provinceNames.get(options1));
            }
        }).build();
        provincePicker.setPicker(provinceNames);
    }

    private void setupCityPicker() {
        // The 26 letters A to Z offered as the plate's second piece.
        cityLetters = new String[]{"A",
                "B", "C", "D", "E", "F", "G",
                "H", "I", "J", "K", "L", "M",
                "N", "O", "P", "Q", "R", "S",
                "T", "U", "V", "W", "X", "Y", "Z"};
        cityNames.clear();
        for (int i = 0; i < cityLetters.length; i++) {
            cityNames.add(cityLetters[i]);
        }
        cityPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                cityView.setText(cityNames.get(options1));
            }
        }).build();
        cityPicker.setPicker(cityNames);
    }

    private void saveCar() {
        // Built before validation. For example, province "京", city "A" and input "12345" give
        // "京A12345", which must pass ValidateUtils.isPlateNumber.
        String carNumber = getTextViewStr(provinceView) + getTextViewStr(cityView) + getEditTextStr(plateNumberInput);
        // Checks run in order and only the first failure is shown: empty pieces, plate format,
        // then type, length and source.
        if (ObjectUtils.isEmpty(getTextViewStr(provinceView)) || ObjectUtils.isEmpty(getTextViewStr(cityView)) || ObjectUtils.isEmpty(getEditTextStr(plateNumberInput))) {
            showToastMsg("请选择输入牌号");
        } else if (!ValidateUtils.isPlateNumber(carNumber)) {
            showToastMsg("请选择输入正确的车牌号");
        } else if (StringUtils.isEqual(getTextViewStr(carTypeView), "选择车型")) {
            showToastMsg("请选择车型");
        } else if (StringUtils.isEqual(getTextViewStr(carLengthView), "选择车长")) {
            showToastMsg("请选择车长");
        } else if (StringUtils.isEqual(getTextViewStr(carSourceView), "请选择车辆来源")) {
            showToastMsg("请选择车辆来源");
        } else {
            showProgressingDialog();
            final CommonSubscriber subscriber = new CommonSubscriber(
                    new SubscriberListener() {
                        @Override
                        public void onNext(Object result) {
                            dismissProgressDialog();
                            onBackPressed();
                            // Posted after onBackPressed. EditDriverActivity reloads its cars when
                            // it receives this key with true.
                            RxBus.getInstance().post(new TaggedValue("MY_CAR_LIST_IS_CHANGED", true));
                            showToastMsg("车辆编辑成功");
                        }

                        @Override
                        public void onError(String msg, int code) {
                            dismissProgressDialog();
                            showToastMsg("车辆编辑失败");
                        }
                    }
            );
            // Sends the car's id, the joined plate, the picked type and length values, and the
            // source index as a string, for example "2".
            OrderMethods.getInstance().editCars(subscriber, teamCar.getId(), carNumber, carTypeValue, carLengthValue, carSourceIndex + "");
            rxManager.add(subscriber);
        }
    }
}
