/*
 * Collects the fields of a freight listing form and submits them through the presenter. On start,
 * doLogicFunc asks the presenter for car lengths and goods types, builds the start-date picker,
 * creates ten form rows and subscribes to bus events. Presenter callbacks (showGoodsTypes,
 * showCarTypes, showCarLengths) fill bean lists and build option pickers from them. Location
 * choices come back over RxBus as CityEntity values and are routed by locationType to the start or
 * end ids. The next button sends every id, text and picker value to submitGoods, and
 * onGoodsCreated opens a dialog whose confirm posts a success event and leaves the screen.
 */
package com.welrara.expressdelivery.goods;

import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.common.bus.RxBus;
import com.common.order.TaggedValue;
import com.common.click.DebouncedClickListener;
import com.common.mvp.BaseMvpActivity;
import com.common.mvp.BasePresenter;
import com.common.retrofit.entity.DataCenter;
import com.common.retrofit.entity.result.CarTypeBean;
import com.common.retrofit.entity.resultImpl.CityEntity;
import com.common.utils.DateUtils;
import com.common.utils.ObjectUtils;
import com.common.utils.ResourceUtils;
import com.common.widget.dialog.CommonDialog;
import com.common.widget.editview.DeleteEditText;
import com.common.widget.itemview.BaseItemLayout;
import com.common.widget.itemview.config.ConfigAttrs;
import com.common.widget.itemview.config.Mode;
import com.common.widget.itemview.item.CenterEditItem;
import com.common.widget.itemview.item.TextItem;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.common.cityselected.ProvinceSelectedListActivity;
import com.welrara.expressdelivery.mvp.contract.CarContract;
import com.welrara.expressdelivery.account.CreateOrderPresenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.functions.Action1;

public class CreateGoodsActivity extends BaseMvpActivity implements CarContract.View {
    /**
     * The three names are shared by both endpoints. Each location event updates one of them, and
     * the label of the endpoint in locationType is rebuilt from all three, so they hold whatever
     * the last selection left until resetLocation clears them.
     */
    protected String provinceName = "";
    protected String cityName = "";
    protected String areaName = "";
    /**
     * Set to 1 for the start point or 2 for the end point just before the province screen opens.
     * While it is still 0, incoming location events update the shared names but touch no id and no
     * label.
     */
    protected int locationType;
    protected String startProvinceId;
    protected String startCityId;
    protected String startAreaId;
    protected String endProvinceId;
    protected String endCityId;
    protected String endAreaId;
    private DeleteEditText goodsNameEdit, weightEdit, volumeEdit, contactNameEdit, phoneEdit, remarkEdit;
    private TextView startLocationText, endLocationText;
    private DeleteEditText startLocationEdit, endLocationEdit;//地址信息
    private LinearLayout checkLayout;
    private ImageView checkImage;
    private TextView checkTipsText;
    private BaseItemLayout itemLayout;
    private Button nextButton;
    private TextView goodsTypeText;
    private TextView vehicleText;
    private TextView startTimeText, endTimeText;
    /**
     * Starts at 1 and flips between 1 and 0 on each tap of checkLayout. It is sent to submitGoods
     * as a one-character string.
     */
    private int checkFlag = 1;
    private TimePickerView startTimePicker;
    private TimePickerView endTimePicker;
    private OptionsPickerView carTypePicker;
    private OptionsPickerView goodsTypePicker;
    /**
     * Bean lists are appended to by the presenter callbacks. The name lists below are rebuilt from
     * them in the same order, so a picker index selects the same entry in both.
     */
    private List<CarTypeBean> goodsTypes = new ArrayList<>();
    private List<CarTypeBean> vehicleTypes = new ArrayList<>();
    private List<CarTypeBean> vehicleLengths = new ArrayList<>();
    private List<String> goodsTypeNames = new ArrayList<>();//货物类型
    private List<String> truckCountNames = new ArrayList<>();
    private List<String> vehicleNames = new ArrayList<>();//车辆类型
    private List<String> vehicleLengthNames = new ArrayList<>();//车长
    /**
     * Set only by the picker callbacks and null until the user picks, and passed to submitGoods as
     * they are.
     */
    private String goodsTypeValue;//货物类型
    private String vehicleValue;//车辆类型
    private String vehicleLengthValue;//车长
    private String truckCount;
    private CommonDialog resultDialog;
    /**
     * Runs only from the dialog created in onGoodsCreated, which assigns resultDialog first. It
     * posts the success event before dismissing and leaving, so subscribers hear of the new
     * listing even though this screen closes.
     */
    private DebouncedClickListener confirmListener = new DebouncedClickListener() {
        @Override
        public void onSafeClick(View view) {
            RxBus.getInstance().post(new TaggedValue("GOODS_CREATE_SUCCESS", true));
            resultDialog.dismiss();
            onBackPressed();
        }
    };
    private DebouncedClickListener cancelListener = new DebouncedClickListener() {
        @Override
        public void onSafeClick(View view) {
            resultDialog.dismiss();
        }
    };

    @Override
    protected BasePresenter createPresenterInstance() {
        return newPresenter();
    }

    /**
     * createPresenterInstance delegates here, and the casts in doLogicFunc and onViewClicked rely
     * on the presenter being a CreateOrderPresenter.
     */
    protected CreateOrderPresenter newPresenter() {
        return new CreateOrderPresenter();
    }

    @Override
    protected void setNavigation() {
        setNavigationBack("发布货源");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_item;
    }

    @Override
    protected void onViewCreated() {
        // The loading state ends in showCarTypes or showGoodsTypes, whichever callback arrives
        // first.
        statusLoading();

        itemLayout = findViewById(R.id.layout);
        nextButton = findViewById(R.id.btn_next);

        startLocationText = findViewById(R.id.tv_location_start);
        startLocationEdit = findViewById(R.id.ev_loca_start);
        endLocationText = findViewById(R.id.tv_location_end);
        endLocationEdit = findViewById(R.id.ev_loca_end);

        checkLayout = findViewById(R.id.ll_check_set);
        checkImage = findViewById(R.id.iv_check_pic);
        checkTipsText = findViewById(R.id.tv_check_tips);
    }

    @Override
    protected void doLogicFunc() {
        ((CreateOrderPresenter) presenter).loadCarLengths();
        ((CreateOrderPresenter) presenter).loadGoodsTypes();
        // The data requests go out first, but their pickers are built only in the callbacks. A tap
        // on a picker row before its data arrives finds a null picker and does nothing.
        initTimePickers();
        setupItems();
        subscribeEvents();

        attachClickListener(checkLayout);
        attachClickListener(nextButton);
        attachClickListener(startLocationText);
        attachClickListener(endLocationText);
    }

    /**
     * 绑定点击事件的子项
     */
    private void bindItemViews() {
        // The getViewList indexes follow the row order in setupItems. Rows 0, 4, 5 and 6 stay in
        // TEXT mode and are cast to TextItem; the rest are CENTER_EDIT rows. Inserting a row would
        // shift every index here.
        goodsTypeText = ((TextItem) itemLayout.getViewList().get(0)).getCenterTextView();//货物类型
        vehicleText = ((TextItem) itemLayout.getViewList().get(4)).getCenterTextView();//车辆类型
        startTimeText = ((TextItem) itemLayout.getViewList().get(5)).getCenterTextView();//发货时间
        endTimeText = ((TextItem) itemLayout.getViewList().get(6)).getCenterTextView();//截止时间

        goodsNameEdit = ((CenterEditItem) itemLayout.getViewList().get(1)).getCenterEditView();
        // Length limits are 20 characters for the goods name, 20 for the contact name, 11 for the
        // phone and 30 for the remark.
        goodsNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        weightEdit = ((CenterEditItem) itemLayout.getViewList().get(2)).getCenterEditView();
        // Weight and volume accept fractional values.
        weightEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        volumeEdit = ((CenterEditItem) itemLayout.getViewList().get(3)).getCenterEditView();
        volumeEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        contactNameEdit = ((CenterEditItem) itemLayout.getViewList().get(7)).getCenterEditView();
        contactNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        phoneEdit = ((CenterEditItem) itemLayout.getViewList().get(8)).getCenterEditView();
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        // Together with the 11-character limit, the phone class bounds the number entered.
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        remarkEdit = ((CenterEditItem) itemLayout.getViewList().get(9)).getCenterEditView();
        remarkEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
    }

    /**
     * 订阅事件
     */
    private void subscribeEvents() {
        rxManager.add(RxBus.getInstance()
                .observe(TaggedValue.class)
                .subscribe(new Action1<TaggedValue>() {
                    @Override
                    public void call(TaggedValue event) {
                        // Checked apart from the else-if chain below, so a CLEAR_ALL event still
                        // reaches the label refresh at the end. That refresh writes the now empty
                        // names into the label.
                        if (ObjectUtils.isKeyMatch(event, "CLEAR_ALL")) {
                            if ((boolean) event.getValue()) {//重置地址信息
                                resetLocation();
                            }
                        }
                        // An empty province or city value leaves the previous name and id in
                        // place. An empty area value clears the area name and the current
                        // endpoint's area id, so a choice that stops at city level ends with no
                        // area.
                        if (ObjectUtils.isKeyMatch(event, "PROVINCE_NAME")) {//获取省份
                            if (ObjectUtils.isNotEmpty(event.getValue())) {
                                provinceName = ((CityEntity) event.getValue()).getArea();
                                if (locationType == 1) {
                                    startProvinceId = ((CityEntity) event.getValue()).getId();
                                } else if (locationType == 2) {
                                    endProvinceId = ((CityEntity) event.getValue()).getId();
                                }
                            }
                        } else if (ObjectUtils.isKeyMatch(event, "CITY_NAME")) {//获取市级
                            if (ObjectUtils.isNotEmpty(event.getValue())) {
                                cityName = ((CityEntity) event.getValue()).getArea();
                                if (locationType == 1) {
                                    startCityId = ((CityEntity) event.getValue()).getId();
                                } else if (locationType == 2) {
                                    endCityId = ((CityEntity) event.getValue()).getId();
                                }
                            }
                        } else if (ObjectUtils.isKeyMatch(event, "AREA_NAME")) {//获取地区
                            if (ObjectUtils.isNotEmpty(event.getValue())) {
                                areaName = ((CityEntity) event.getValue()).getArea();
                                if (locationType == 1) {
                                    startAreaId = ((CityEntity) event.getValue()).getId();
                                } else if (locationType == 2) {
                                    endAreaId = ((CityEntity) event.getValue()).getId();
                                }
                            } else {
                                areaName = "";
                                if (locationType == 1) {
                                    startAreaId = "";
                                } else if (locationType == 2) {
                                    endAreaId = "";
                                }
                            }
                        }

                        // Runs for every TaggedValue on the bus, whatever its key, whenever
                        // locationType is 1 or 2. For example, province "A", city "B" and an empty
                        // area give the label "AB".
                        if (locationType == 1) {//出发地
                            setTextView(startLocationText, provinceName + cityName + areaName);
                            startLocationText.setTextColor(ResourceUtils.getColor(context, R.color.normal_text_color));
                        } else if (locationType == 2) {//目的地
                            setTextView(endLocationText, provinceName + cityName + areaName);
                            endLocationText.setTextColor(ResourceUtils.getColor(context, R.color.normal_text_color));
                        }
                    }
                }));
    }

    /**
     * 重置地址信息
     */
    private void resetLocation() {
        // The names are shared, so they are always cleared. Only the endpoint named by
        // locationType loses its ids and label.
        provinceName = "";
        cityName = "";
        areaName = "";
        if (locationType == 1) {
            startProvinceId = "";
            startCityId = "";
            startAreaId = "";
            startLocationText.setText("");
        } else if (locationType == 2) {
            endProvinceId = "";
            endCityId = "";
            endAreaId = "";
            endLocationText.setText("");
        }
    }

    /**
     * 创建Items
     */
    private void setupItems() {
        // valueNames and centerTexts are parallel lists: entry n of each gives row n its title and
        // its hint.
        List<String> valueNames = new ArrayList<>();
        valueNames.add("货物类型");
        valueNames.add("货物名称");
        valueNames.add("货物重量");
        valueNames.add("货物体积");
        valueNames.add("车辆需求");
        valueNames.add("发货时间");
        valueNames.add("截止时间");
        valueNames.add("联系人");
        valueNames.add("联系电话");
        valueNames.add("备注");

        List<String> centerTexts = new ArrayList<>();
        centerTexts.add("请选择货物类型");
        centerTexts.add("请输入货物名称");
        centerTexts.add("请输入货物重量(吨)");
        centerTexts.add("请输入货物体积(方)");
        centerTexts.add("请选择您需要的车辆");
        centerTexts.add("请选择发货时间");
        centerTexts.add("请选择截止时间");
        centerTexts.add("请输入您的姓名");
        centerTexts.add("请输入您的手机号");
        centerTexts.add("请输入您的备注信息");

        ConfigAttrs configAttrs = new ConfigAttrs();
        // TEXT is the default mode, and rows 1, 2, 3, 7, 8 and 9 are switched to editable center
        // fields. The top margin on row 7 separates the contact rows from the goods rows.
        configAttrs.setValueList(valueNames)
                .setItemMode(Mode.TEXT)
                .setValueCenterList(centerTexts)
                .setCenterTextSize(12)
                .setCenterTextColor(ResourceUtils.getColor(context, R.color.normal_text_color))
                .setCenterTextHintColor(ResourceUtils.getColor(context, R.color.normal_hint_text_color))
                .setItemMode(1, Mode.CENTER_EDIT)
                .setItemMode(2, Mode.CENTER_EDIT)
                .setItemMode(3, Mode.CENTER_EDIT)
                .setItemMarginTop(7, 15)
                .setItemMode(7, Mode.CENTER_EDIT)
                .setItemMode(8, Mode.CENTER_EDIT)
                .setItemMode(9, Mode.CENTER_EDIT)
                .setMarginRight(15)
                .setMarginLeft(95)
                .setArrowResId(R.mipmap.icon_right_black);

        // create() builds the row views that bindItemViews reads through getViewList, so the
        // binding call has to come after it.
        itemLayout.setConfigAttrs(configAttrs).create();
        itemLayout.setOnBaseItemClick(new BaseItemLayout.OnBaseItemClick() {
            @Override
            public void onItemClick(int position) {
                // Positions match the rows left in TEXT mode; taps on the edit rows fall through
                // the switch untouched.
                switch (position) {
                    case 0://货物类型
                        if (goodsTypePicker != null) goodsTypePicker.show();
                        break;
                    case 4://车辆类型
                        if (carTypePicker != null) carTypePicker.show();
                        break;
                    case 5://发货时间
                        if (startTimePicker != null) startTimePicker.show();
                        break;
                    case 6://截止时间
                        // The end picker exists only after a start date has been chosen, since
                        // initEndTimePicker is called from the start callback. Both branches give
                        // the same prompt, and the text check is a second guard.
                        if (endTimePicker != null) {
                            if (ObjectUtils.isEmpty(startTimeText.getText().toString())) {
                                showToastMsg("请先选择发货时间");
                                return;
                            }
                            endTimePicker.show();
                        } else {
                            showToastMsg("请先选择发货时间");
                        }
                        break;
                }
            }
        });

        bindItemViews();
    }

    @Override
    protected void onViewClicked(View view) {
        // Values are sent raw: ids that were never chosen stay null, or are empty strings after a
        // reset. The weight unit is a fixed tonne string, matching the hint on row 2.
        if (view.getId() == nextButton.getId()) {
            ((CreateOrderPresenter) presenter)
                    .submitGoods(startProvinceId, startCityId, startAreaId, getEditTextStr(startLocationEdit), endProvinceId, endCityId, endAreaId, getEditTextStr(endLocationEdit), vehicleValue, vehicleLengthValue,
                            getEditTextStr(goodsNameEdit), goodsTypeValue, getEditTextStr(weightEdit), "吨",
                            getEditTextStr(volumeEdit), truckCount, getTextViewStr(startTimeText), getTextViewStr(endTimeText),
                            getEditTextStr(contactNameEdit), getEditTextStr(phoneEdit), getEditTextStr(remarkEdit),
                            "" + checkFlag);
        } else if (view.getId() == startLocationText.getId()) {
            locationType = 1;
            // DataCenter.type is reset before each opening of the province list. locationType
            // records which label the returning bus events should fill.
            DataCenter.type = 0;
            gotoActivity(ProvinceSelectedListActivity.class);
        } else if (view.getId() == endLocationText.getId()) {
            locationType = 2;
            DataCenter.type = 0;
            gotoActivity(ProvinceSelectedListActivity.class);
        } else if (view.getId() == checkLayout.getId()) {
            // Each tap flips the flag and the check image together. Flag 0 goes with the image
            // shown and flag 1 with it hidden.
            if (checkFlag == 0) {
                checkImage.setVisibility(View.GONE);
                checkFlag = 1;
            } else if (checkFlag == 1) {
                checkImage.setVisibility(View.VISIBLE);
                checkFlag = 0;
            }
        }
    }

    /**
     * 初始化货物类型选择器
     */
    private void initGoodsTypePicker() {
        // Names are rebuilt from the whole goodsTypes list, which keeps every bean passed in so
        // far.
        goodsTypeNames.clear();
        for (int index = 0; index < goodsTypes.size(); index++) {
            goodsTypeNames.add(goodsTypes.get(index).getCg_name());
        }

        goodsTypePicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes goodsTypes and goodsTypeNames alike, because the names were
                // added in list order.
                goodsTypeValue = goodsTypes.get(options1).getCg_val();
                goodsTypeText.setText(goodsTypeNames.get(options1));
            }
        }).build();
        goodsTypePicker.setPicker(goodsTypeNames);
    }

    /**
     * 初始化车辆选择器
     */
    private void initVehiclePicker() {
        // All three name lists are cleared before refilling, so rebuilding the picker does not
        // repeat names.
        truckCountNames.clear();
        vehicleNames.clear();
        vehicleLengthNames.clear();

        // The count column holds 64 labels from 1 to 64. options3 = 0 maps to the first label, and
        // options3 = 4 to the label for 5.
        for (int index = 1; index < 65; index++) {
            truckCountNames.add(index + "辆");
        }
        for (int index = 0; index < vehicleTypes.size(); index++) {
            vehicleNames.add(vehicleTypes.get(index).getCg_name());
        }
        // Length names are read from vehicleLengths only when the picker is built. The second
        // column is filled only if showCarLengths ran before showCarTypes.
        for (int index = 0; index < vehicleLengths.size(); index++) {
            vehicleLengthNames.add(vehicleLengths.get(index).getCg_name());
        }

        carTypePicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                vehicleValue = vehicleTypes.get(options1).getCg_val();
                // options2 and options3 index vehicleLengths and truckCountNames directly. These
                // lists must stay in step with the names given to setNPicker.
                vehicleLengthValue = vehicleLengths.get(options2).getCg_val();
                // truckCount stores the whole label, unit suffix included, not a bare number.
                truckCount = truckCountNames.get(options3);

                // The row text joins the three chosen names with single spaces, in column order:
                // type, length, count.
                vehicleText.setText(vehicleNames.get(options1) + " " + vehicleLengthNames.get(options2)
                        + " " + truckCountNames.get(options3));
            }
        }).build();
        carTypePicker.setNPicker(vehicleNames, vehicleLengthNames, truckCountNames);
    }

    /**
     * 初始化时间选择器
     */
    private void initTimePickers() {
        // The start picker opens on the current date and allows today up to 50 years ahead. The
        // bounds are set through DateUtils year, month and day, and each Calendar keeps the time
        // of day from getInstance.
        Calendar selectedDate = Calendar.getInstance();//系统当前时间

        Calendar minDate = Calendar.getInstance();
        minDate.set(DateUtils.getYear(), DateUtils.getMonth(), DateUtils.getDay());

        Calendar maxDate = Calendar.getInstance();
        maxDate.set(DateUtils.getYear() + 50, DateUtils.getMonth(), DateUtils.getDay());

        // One Calendar instance is captured by the listener and reused for every start selection.
        Calendar startCalendar = Calendar.getInstance();
        startTimePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The end range starts on the chosen start date. startCalendar is reused and overwritten
                // on every selection.
                startCalendar.setTime(date);
                // The end picker is rebuilt on every start selection, so its range and initial
                // date follow the latest start date.
                initEndTimePicker(startCalendar, maxDate);
                // This formatted text is what submitGoods sends and what the end-date row checks
                // before opening its picker.
                startTimeText.setText(DateUtils.formatDate(date, DateUtils.FORMAT_YMD));
            }
        }).setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setLabel("", "", "", "", "", "")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(selectedDate)
                .setRangDate(minDate, maxDate)
                .build();
    }

    /**
     * The start date becomes both the lower bound and the initial date. The upper bound is the
     * start picker's 50-year limit, so the end date can never come before the chosen start date.
     */
    private void initEndTimePicker(Calendar minDate, Calendar maxDate) {
        endTimePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Formatted the same way as the start date, and sent as the end time on submit.
                endTimeText.setText(DateUtils.formatDate(date, DateUtils.FORMAT_YMD));
            }
        }).setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setLabel("", "", "", "", "", "")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(minDate)
                .setRangDate(minDate, maxDate)
                .build();
    }

    @Override
    public void onGoodsCreated() {
        // Keeps the dialog so the confirm and cancel listeners can dismiss it.
        resultDialog = showCreateDialog("恭喜您已发布成功", confirmListener, cancelListener);
    }

    @Override
    public void onCarCreated() {
    }

    @Override
    public void showCarTypes(List<CarTypeBean> data) {
        // Appends the types and builds the vehicle picker at once, using whatever lengths have
        // arrived so far, then ends the loading state.
        vehicleTypes.addAll(data);
        initVehiclePicker();
        statusContent();
    }

    @Override
    public void showCarLengths(List<CarTypeBean> data) {
        // Only stores the lengths; no picker is rebuilt here.
        vehicleLengths.addAll(data);
    }

    @Override
    public void showGoodsTypes(List<CarTypeBean> data) {
        // Builds the goods picker as soon as its data arrives. statusContent is also called here,
        // so the loading state ends on the first of the two data callbacks.
        goodsTypes.addAll(data);
        initGoodsTypePicker();
        statusContent();
    }
}
