/*
 * Collects a vehicle's plate, type, length and source, validates them and submits a new car record
 * to the server. doLogicFunc builds the fixed pickers and asks the presenter for length options,
 * which come back through showCarLengths and become the size picker; the type picker is built the
 * same way whenever showCarTypes is called. Each picker's selection listener writes the chosen
 * label into its text view and, for type, size and source, stores the code that submitCar later
 * sends. On success a "MY_CAR_LIST_IS_CHANGED" event is posted on RxBus so that screens holding
 * the car list can reload it.
 */
package com.welrara.expressdelivery.mine.carteam;

import android.view.View;
import android.widget.Button;

import com.bigkoo.pickerview.OptionsPickerView;
import com.common.utils.ValidateUtils;
import com.common.mvp.BasePresenter;
import com.common.mvp.BaseMvpActivity;
import com.common.order.TaggedValue;
import com.common.bus.RxBus;
import com.common.retrofit.entity.result.CarTypeBean;
import com.common.retrofit.methods.OrderMethods;
import com.common.retrofit.subscriber.CommonSubscriber;
import com.common.retrofit.subscriber.SubscriberListener;
import com.common.utils.ObjectUtils;
import com.common.utils.StringUtils;
import com.common.widget.editview.DeleteEditText;
import com.common.widget.textview.TextViewDrawable;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.account.CreateOrderPresenter;
import com.welrara.expressdelivery.mvp.contract.CarContract;

import java.util.ArrayList;
import java.util.List;

public class InsertCarActivity extends BaseMvpActivity implements CarContract.View {
    private TextViewDrawable provinceText;
    private TextViewDrawable cityText;
    private DeleteEditText plateEdit;
    private TextViewDrawable typeText;
    private TextViewDrawable sizeText;
    private TextViewDrawable sourceText;

    private Button closeButton;
    private Button saveButton;

    private OptionsPickerView typePicker;
    private OptionsPickerView sizePicker;
    private OptionsPickerView sourcePicker;
    private OptionsPickerView provincePicker;
    private OptionsPickerView cityPicker;

    /**
     * Server codes from the type and size pickers; they stay null until the user picks. submitCar
     * detects a missing choice by the label text, not by these fields.
     */
    private String  carTypeCode;
    private String  carSizeCode;
    /**
     * Source as 1 or 2, derived from the source picker index; it keeps the int default 0 until a
     * choice is made.
     */
    private int     sourceType;

    /**
     * Label lists handed to the pickers; each is kept in the same order as its source data, so a
     * picker's selected index reads both the label and the matching code.
     */
    private List<String> typeNames = new ArrayList<>();
    private List<String> sizeNames = new ArrayList<>();
    private List<String> sourceNames = new ArrayList<>();
    private List<String> provinceNames = new ArrayList<>();
    private List<String> cityNames = new ArrayList<>();

    /**
     * Choices for the first character of the plate; the picked character becomes the start of the
     * plate number built in submitCar.
     */
    private String[] provinceChars = new String[]{"京", "津", "沪", "渝", "蒙", "新", "藏", "宁", "桂", "港", "澳", "黑", "吉",
            "辽", "晋", "冀", "青", "鲁", "豫", "苏", "皖", "浙", "闽", "赣", "湘", "鄂", "粤", "琼", "甘", "陕", "贵", "云", "川"};
    /**
     * Choices for the letter that follows the province character in the assembled plate number.
     */
    private String[] cityLetters = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * Delegates to createPresenter, so the presenter is a CreateOrderPresenter, the type
     * doLogicFunc casts to when requesting car lengths.
     */
    @Override
    protected BasePresenter createPresenterInstance() {
        return createPresenter();
    }

    protected CreateOrderPresenter createPresenter() {
        return new CreateOrderPresenter();
    }

    @Override
    protected void setNavigation() {
        setNavigationBack("增加车辆");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_car;
    }

    /**
     * doLogicFunc relies on these fields being set, because it attaches click listeners to them.
     */
    @Override
    protected void onViewCreated() {
        provinceText = findViewById(R.id.tv_choose_province);
        cityText = findViewById(R.id.tv_choose_city);
        plateEdit = findViewById(R.id.ev_card);
        typeText = findViewById(R.id.tv_choose_type);
        sizeText = findViewById(R.id.tv_choose_size);
        sourceText = findViewById(R.id.tv_choose_from);
        closeButton = findViewById(R.id.btn_close);
        saveButton = findViewById(R.id.btn_save);
    }

    @Override
    protected void doLogicFunc() {
        // The source, province and city pickers use fixed data and are ready at once; the size
        // picker exists only after the presenter reports lengths.
        initSourcePicker();
        initProvincePicker();
        initCityPicker();
        ((CreateOrderPresenter) presenter).loadCarLengths();
        attachClickListener(closeButton);
        attachClickListener(saveButton);
        attachClickListener(provinceText);
        attachClickListener(cityText);
        attachClickListener(typeText);
        attachClickListener(sizeText);
        attachClickListener(sourceText);
    }

    /**
     * Close and save are matched by id; every click then also reaches the switch, which only
     * matches the five picker labels, so button clicks end in the default branch.
     */
    @Override
    protected void onViewClicked(View view) {
        if (view.getId() == closeButton.getId()) {
            onBackPressed();
        } else if (view.getId() == saveButton.getId()) {
            submitCar();
        }

        // Picker fields stay null until built, so each show is guarded; a tap on the type or size
        // label before its data has arrived does nothing.
        switch (view.getId()) {
            case R.id.tv_choose_province:
                if (provincePicker != null) provincePicker.show();
                break;
            case R.id.tv_choose_city:
                if (cityPicker != null) cityPicker.show();
                break;
            case R.id.tv_choose_type:
                if (typePicker != null) typePicker.show();
                break;
            case R.id.tv_choose_size:
                if (sizePicker != null) sizePicker.show();
                break;
            case R.id.tv_choose_from:
                if (sourcePicker != null) sourcePicker.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCarCreated() {

    }

    @Override
    public void onGoodsCreated() {

    }

    @Override
    public void showCarTypes(List<CarTypeBean> types) {
        setupTypePicker(types);
    }

    @Override
    public void showCarLengths(List<CarTypeBean> sizes) {
        setupSizePicker(sizes);
    }

    @Override
    public void showGoodsTypes(List<CarTypeBean> types) {

    }

    /**
     * Refills typeNames from the beans in the same order, so index options1 in the listener gives
     * both types.get(options1) for the code and typeNames.get(options1) for the label. The
     * listener keeps the list passed here, so a later call replaces the picker together with the
     * list it reads codes from.
     */
    private void setupTypePicker(List<CarTypeBean> types) {
        typeNames.clear();
        for (int i = 0; i < types.size(); i++) {
            typeNames.add(types.get(i).getCg_name());
        }
        typePicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                carTypeCode = types.get(options1).getCg_val();
                typeText.setText(typeNames.get(options1));
            }
        }).build();
        typePicker.setPicker(typeNames);
    }

    /**
     * Same scheme as setupTypePicker for lengths: the selected index yields the bean's cg_val as
     * carSizeCode and its cg_name as the shown label.
     */
    private void setupSizePicker(List<CarTypeBean> sizes) {
        sizeNames.clear();
        for (int i = 0; i < sizes.size(); i++) {
            sizeNames.add(sizes.get(i).getCg_name());
        }
        sizePicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        carSizeCode = sizes.get(options1).getCg_val();
                        sizeText.setText(sizeNames.get(options1));
                    }
                }).build();
        sizePicker.setPicker(sizeNames);
    }

    /**
     * Two fixed options; sourceType is the picked index plus one, so the first option gives 1 and
     * the second gives 2.
     */
    private void initSourcePicker() {
        sourceNames.clear();
        sourceNames.add("私有");
        sourceNames.add("租赁");

        sourcePicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                sourceType = options1 + 1;
                sourceText.setText(sourceNames.get(options1));
            }
        }).build();
        sourcePicker.setPicker(sourceNames);
    }

    /**
     * Copies provinceChars into the picker list; a selection only changes the label text, which
     * submitCar reads back to build the plate.
     */
    private void initProvincePicker() {
        provinceNames.clear();
        for (int i = 0; i < provinceChars.length; i++) {
            provinceNames.add(provinceChars[i]);
        }
        provincePicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                provinceText.setText(provinceNames.get(options1));
            }
        }).build();
        provincePicker.setPicker(provinceNames);
    }

    /**
     * Same scheme as the province picker, offering the letters A to Z.
     */
    private void initCityPicker() {
        cityNames.clear();
        for (int i = 0; i < cityLetters.length; i++) {
            cityNames.add(cityLetters[i]);
        }
        cityPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                cityText.setText(cityNames.get(options1));
            }
        }).build();
        cityPicker.setPicker(cityNames);
    }

    /**
     * Builds the plate by concatenation, e.g. "京" + "A" + typed "12345" gives "京A12345". Checks
     * then run in order: all three parts present, format accepted by ValidateUtils.isPlateNumber,
     * then type, length and source chosen; only the first failing check shows a toast.
     */
    private void submitCar() {
        String carNumber = getTextViewStr(provinceText) + getTextViewStr(cityText) + getEditTextStr(plateEdit);
        if (ObjectUtils.isEmpty(getTextViewStr(provinceText)) ||
                ObjectUtils.isEmpty(getTextViewStr(cityText)) ||
                ObjectUtils.isEmpty(getEditTextStr(plateEdit))) {
            showToastMsg("请选择输入牌号");
        } else if (!ValidateUtils.isPlateNumber(carNumber)) {
            showToastMsg("请选择输入正确的车牌号");
        } else if (StringUtils.isEqual(getTextViewStr(typeText), "选择车型")) {
            showToastMsg("请选择车型");
        } else if (StringUtils.isEqual(getTextViewStr(sizeText), "选择车长")) {
            showToastMsg("请选择车长");
        } else if (StringUtils.isEqual(getTextViewStr(sourceText), "请选择车辆来源")) {
            showToastMsg("请选择车辆来源");
        } else {
            // The progress dialog is dismissed in both onNext and onError.
            showProgressingDialog();
            CommonSubscriber<List<String>> subscriber = new CommonSubscriber<>(new SubscriberListener<List<String>>() {
                @Override
                public void onNext(List<String> result) {
                    dismissProgressDialog();
                    // Leaves the screen, then posts the change event; InsertDriverActivity reloads
                    // its car picker when it receives this key with the value true.
                    onBackPressed();
                    RxBus.getInstance().post(new TaggedValue("MY_CAR_LIST_IS_CHANGED", true));
                    showToastMsg("车辆发布成功");
                }

                @Override
                public void onError(String msg, int code) {
                    dismissProgressDialog();
                    showToastMsg("车辆发布失败");
                }
            });
            // sourceType goes out as its decimal string, "1" or "2".
            OrderMethods.getInstance().addCars(subscriber, carNumber, carTypeCode, carSizeCode, sourceType + "" );
            // The request subscriber joins the activity's other subscriptions in rxManager.
            rxManager.add(subscriber);
        }
    }
}
