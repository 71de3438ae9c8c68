/*
 * Builds and submits a form that publishes a vehicle listing. onViewCreated binds the fixed views,
 * and doLogicFunc then requests car lengths, fetches the user's team cars, prepares the
 * departure-date picker, builds the nine-row item list and subscribes to bus events. Tapping the
 * start or end location sets locationTarget and opens the province list. The bus handler then
 * writes each picked province, city and area code into the start or end fields, depending on that
 * target. The next button passes every collected value to CreateOrderPresenter.submitCars, and
 * onCarCreated shows a dialog whose confirm button broadcasts CARS_CREATE_SUCCESS and leaves the
 * screen.
 */
package com.welrara.expressdelivery.car;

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
import com.common.click.DebouncedClickListener;
import com.common.utils.ResourceUtils;
import com.common.utils.ObjectUtils;
import com.common.mvp.BaseMvpActivity;
import com.common.mvp.BasePresenter;
import com.common.retrofit.entity.DataCenter;
import com.common.retrofit.entity.result.CarTypeBean;
import com.common.retrofit.entity.result.TeamCarBean;
import com.common.retrofit.entity.resultImpl.CityEntity;
import com.common.retrofit.methods.SelectorderMethods;
import com.common.retrofit.subscriber.CommonSubscriber;
import com.common.retrofit.subscriber.SubscriberListener;
import com.common.bus.RxBus;
import com.common.order.TaggedValue;
import com.common.utils.DateUtils;
import com.common.utils.LogUtils;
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

/**
 * 发布车源
 */
public class CreateCarsActivity extends BaseMvpActivity implements CarContract.View {

    private BaseItemLayout itemLayout;//条目信息
    private Button nextButton;
    private DeleteEditText contactNameEdit;//提货联系人
    private DeleteEditText contactPhoneEdit;//提货联系人电话
    private DeleteEditText remarkEdit;//备注信息
    private LinearLayout startDetailLayout,endDetailLayout;//出发，目的地名称布局
    private TextView startLocationView;//出发省份 城市 区
    private DeleteEditText startLocationEdit;//出发详细地址
    private TextView endLocationView;//目的地 省份 城市 区
    private DeleteEditText endLocationEdit;//目的地详细地址
    private LinearLayout checkLayout;//只允许实名认证货主联系我 布局
    private ImageView checkImage;//勾选图标
    private TextView checkTipsView;//勾选说明
    private TextView carTypeView;//车型车长
    private TextView startTimeView,endTimeView;//出发到达时间
    private DeleteEditText weightEdit;//承运重量
    private DeleteEditText volumeEdit;//承运体积
    private TextView plateNumberView;//车牌号码
    /**
     * Assigned only in onCarCreated; both click listeners above dismiss this instance, so it must
     * be set before either can run.
     */
    private CommonDialog dialog;
    /**
     * Stays null until showCarTypes builds it, so tapping row 0 before then does nothing.
     */
    private OptionsPickerView carTypePicker;
    /**
     * endTimePicker stays null until a departure date is picked, because initEndTimePicker is only
     * called from the start picker's selection callback.
     */
    private TimePickerView startTimePicker,endTimePicker;

    //地址标识
    protected String provinceStartCode,cityStartCode,areaStartCode;//上门提货省编码，市编码，区编码
    protected String provinceEndCode,cityEndCode,areaEndCode;//目的地省编码，市编码，区编码
    /**
     * Names are shared by the start and end targets, so choosing the end location starts from
     * whatever names the last start selection left until each level is overwritten.
     */
    protected String provinceName="",cityName="",areaName="";//地址名称
    /**
     * 1 routes bus selections to the start codes and view, 2 to the end ones; at the initial 0 the
     * handler updates the names only and touches no code or view.
     */
    protected int locationTarget;//选择的地址类型

    /**
     * Sent to the server as its string form, so "0" means the box is ticked and the check icon is
     * visible.
     */
    private int checkFlag = 1;//只允许实名认证货主联系我 0勾选 1不勾选
    //已发布成功回调
    private DebouncedClickListener successListener = new DebouncedClickListener() {
        @Override
        public void onSafeClick(View view) {
            // Other screens subscribed to the bus can react to this tag; this screen's own
            // subscriber receives it too.
            RxBus.getInstance().post(new TaggedValue("CARS_CREATE_SUCCESS",true));
            dialog.dismiss();
            onBackPressed();
        }
    };
    //取消弹窗
    private DebouncedClickListener cancelListener = new DebouncedClickListener() {
        @Override
        public void onSafeClick(View view) {
            dialog.dismiss();
        }
    };

    private List<CarTypeBean> carTypes = new ArrayList<>();//车型列表
    private List<CarTypeBean> carLengths = new ArrayList<>();//车长列表
    /**
     * Filled with 64 labels, "1辆" through "64辆", each carrying its unit suffix.
     */
    private List<String> countLabels = new ArrayList<>();//车数
    private List<String> carTypeNames = new ArrayList<>();//车型名称列表
    private List<String> carLengthNames = new ArrayList<>();//车长名称列表
    private String carTypeId;//车型id
    private String carLengthId;//车长id
    /**
     * Holds the picked label with its suffix, for example "3辆", not a bare number, and is
     * submitted as is.
     */
    private String vehicleCount;//车数

    private OptionsPickerView teamCarPicker;//车队车辆选择器
    private List<String> plateNumbers = new ArrayList<>();//车牌号码列表
    /**
     * Set when a plate is picked, but it is not among the values passed to submitCars.
     */
    private String teamCarId;//车队车辆id

    @Override
    protected BasePresenter createPresenterInstance() {
        // Goes through newPresenter so that a subclass can supply its own presenter; other methods
        // cast presenter to CreateOrderPresenter, which the declared return type of newPresenter
        // guarantees.
        return newPresenter();
    }

    protected CreateOrderPresenter newPresenter() {
        return new CreateOrderPresenter();
    }

    @Override
    protected void setNavigation() {
        setNavigationBack("发布车源");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_item;
    }

    @Override
    protected void onViewCreated() {
        // The loading state is left only when showCarTypes calls statusContent.
        statusLoading();
        itemLayout = findViewById(R.id.layout);
        nextButton = findViewById(R.id.btn_next);
        startLocationView = findViewById(R.id.tv_location_start);
        startLocationEdit = findViewById(R.id.ev_loca_start);
        endLocationView = findViewById(R.id.tv_location_end);
        endLocationEdit = findViewById(R.id.ev_loca_end);
        startDetailLayout = findViewById(R.id.ll_detail_start);
        endDetailLayout = findViewById(R.id.ll_detail_end);
        checkLayout = findViewById(R.id.ll_check_set);
        checkImage = findViewById(R.id.iv_check_pic);
        checkTipsView = findViewById(R.id.tv_check_tips);
    }

    @Override
    protected void doLogicFunc() {
        //隐藏出发地，目的地详细地址
        startDetailLayout.setVisibility(View.GONE);
        // Only the province/city/area text views are used here, so the detailed-address rows stay
        // hidden.
        endDetailLayout.setVisibility(View.GONE);
        checkTipsView.setText("只允许实名认证货主联系我");
        //加载车长列表
        ((CreateOrderPresenter)presenter).loadCarLengths();
        //加载车队车辆列表
        loadTeamCars();
        //初始化起始时间选择器
        initStartTimePicker();
        setupItemList();
        bindRxEvents();
        // Clicks on these four views are handled in onViewClicked.
        attachClickListener(checkLayout);
        attachClickListener(nextButton);
        attachClickListener(startLocationView);
        attachClickListener(endLocationView);
    }

    //绑定rxbus消息
    private void bindRxEvents() {
        //订阅城市选择信息
        rxManager.add(RxBus.getInstance().observe(TaggedValue.class)
                .subscribe(new Action1<TaggedValue>() {
                    @Override
                    public void call(TaggedValue tagged) {
                        // Every TaggedValue on the bus reaches this handler, including the
                        // CARS_CREATE_SUCCESS event this screen posts itself. Tags that match none
                        // of the branches still fall through to the text update below.
                        //清除所有信息
                        if (ObjectUtils.isKeyMatch(tagged, "CLEAR_ALL") && (boolean) tagged.getValue()) {
                            // The cast to boolean requires the CLEAR_ALL value to be a Boolean.
                            // Clearing acts on the current locationTarget only.
                            clearSelection();
                        }
                        //全国区域选择列表点击信息
                        if (ObjectUtils.isKeyMatch(tagged, "PROVINCE_NAME")) {
                            if(ObjectUtils.isNotNull(tagged.getValue())){
                                // The name is always stored, but a code is stored only when
                                // locationTarget is 1 or 2.
                                provinceName = ((CityEntity) tagged.getValue()).getArea();
                                if (locationTarget == 1) {
                                    provinceStartCode = ((CityEntity) tagged.getValue()).getId();
                                } else if (locationTarget == 2) {
                                    provinceEndCode = ((CityEntity) tagged.getValue()).getId();
                                }
                            }
                        } else if (ObjectUtils.isKeyMatch(tagged, "CITY_NAME")) {
                            if(ObjectUtils.isNotNull(tagged.getValue())) {
                                cityName = ((CityEntity) tagged.getValue()).getArea();
                                //源地址编码
                                if (locationTarget == 1) {
                                    cityStartCode = ((CityEntity) tagged.getValue()).getId();
                                } else if (locationTarget == 2) {
                                    cityEndCode = ((CityEntity) tagged.getValue()).getId();
                                }
                            }
                        } else if (ObjectUtils.isKeyMatch(tagged, "AREA_NAME")) {
                            if(ObjectUtils.isNotNull(tagged.getValue())) {
                                areaName = ((CityEntity) tagged.getValue()).getArea();
                                //源地址编码
                                if (locationTarget == 1) {
                                    areaStartCode = ((CityEntity) tagged.getValue()).getId();
                                } else if (locationTarget == 2) {
                                    areaEndCode = ((CityEntity) tagged.getValue()).getId();
                                }
                            }else{
                                // An AREA_NAME event with no value resets the area, so a location
                                // can end at city level. For example, province "P" and city "C"
                                // with a null area display as "PC" with an empty area code.
                                areaName = "";
                                if (locationTarget == 1) {
                                    areaStartCode = "";
                                } else if (locationTarget == 2) {
                                    areaEndCode = "";
                                }
                            }
                        }

                        // Prints both code sets after every event so that start and end routing
                        // can be checked in the log.
                        LogUtils.debug(" provinceSCode "+provinceStartCode+ " citySCode "+cityStartCode+" areaSCode "+areaStartCode);
                        LogUtils.debug(" provinceECode "+provinceEndCode+ " cityECode "+cityEndCode+" areaECode "+areaEndCode);

                        //设置地址
                        if (locationTarget == 1) {
                            // The displayed text is the plain concatenation of the three shared
                            // names, with no separator.
                            setTextView(startLocationView, provinceName + cityName + areaName);
                            startLocationView.setTextColor(ResourceUtils.getColor(context, R.color.normal_text_color));
                        } else if (locationTarget == 2) {
                            setTextView(endLocationView, provinceName + cityName + areaName);
                            endLocationView.setTextColor(ResourceUtils.getColor(context, R.color.normal_text_color));
                        }
                    }
                }));
    }

    //清空地址选择信息
    private void clearSelection() {
        // Empties the shared names along with the codes and text of the active target only; the
        // other target's codes and text are kept.
        provinceName = "";
        cityName = "";
        areaName = "";
        if (locationTarget == 1) {
            provinceStartCode = "";
            cityStartCode = "";
            areaStartCode = "";
            startLocationView.setText("");
        } else if (locationTarget == 2) {
            provinceEndCode = "";
            cityEndCode = "";
            areaEndCode = "";
            endLocationView.setText("");
        }
    }

    /**
     * The two lists are parallel and must stay the same length and order: index n gives row n's
     * label and its hint text. Row positions 0 to 8 are relied on by the click switch and by
     * bindItemViews.
     */
    private void setupItemList() {
        List<String> valueNames = new ArrayList<>();
        valueNames.add("车辆类型");
        valueNames.add("车牌号码");
        valueNames.add("承运重量");
        valueNames.add("承运体积");
        valueNames.add("发车时间");
        valueNames.add("截止时间");
        valueNames.add("联系人");
        valueNames.add("联系电话");
        valueNames.add("备注");

        List<String> centerTexts = new ArrayList<>();
        centerTexts.add("请选择车辆类型");
        centerTexts.add("请输入车牌号码");
        centerTexts.add("请输入承运重量(吨)");
        centerTexts.add("请输入承运体积(方)");
        centerTexts.add("请选择出发时间");
        centerTexts.add("请选择截止时间");
        centerTexts.add("请输入您的姓名");
        centerTexts.add("请输入您的手机号");
        centerTexts.add("请输入您的备注信息");
        //设置条目属性
        ConfigAttrs attrs = new ConfigAttrs();
        // Every row defaults to TEXT mode, and rows 2, 3, 6, 7 and 8 are then switched to editable
        // center fields. bindItemViews casts rows by exactly these modes, so changing a mode here
        // means changing the matching cast.
        attrs.setValueList(valueNames)
                .setItemMode(Mode.TEXT)
                .setValueCenterList(centerTexts)
                .setCenterTextSize(12)
                .setCenterTextColor(ResourceUtils.getColor(context, R.color.normal_text_color))
                .setCenterTextHintColor(ResourceUtils.getColor(context, R.color.normal_hint_text_color))
                .setItemMode(2, Mode.CENTER_EDIT)
                .setItemMode(3, Mode.CENTER_EDIT)
                .setItemMarginTop(6,15)
                .setItemMode(6,Mode.CENTER_EDIT)
                .setItemMode(7,Mode.CENTER_EDIT)
                .setItemMode(8,Mode.CENTER_EDIT)
                .setMarginRight(15)
                .setMarginLeft(95)
                .setArrowResId(R.mipmap.icon_right_orange);
        // create() must run before bindItemViews, which reads the built row views from
        // getViewList.
        itemLayout.setConfigAttrs(attrs)
                .create();
        itemLayout.setOnBaseItemClick(new BaseItemLayout.OnBaseItemClick() {
            @Override
            public void onItemClick(int position) {
                // Rows 2, 3 and 6 to 8 are editable fields and need no click handling here, so
                // they fall through the switch.
                switch (position) {
                    //车辆类型
                    case 0:
                        if (carTypePicker != null) {
                            carTypePicker.show();
                        }
                        break;
                    //车牌号码
                    case 1:
                        if (teamCarPicker != null) {
                            teamCarPicker.show();
                        } else {
                            showToastMsg("暂无可用车辆");
                        }
                        break;
                    //发车时间
                    case 4:
                        if (startTimePicker != null) {
                            startTimePicker.show();
                        }
                        break;
                    //截止时间 需先选择发车时间
                    case 5:
                        if (endTimePicker != null) {
                            // The check on the visible text lets the toast explain why the end
                            // date is not yet available; the end picker's lower bound comes from
                            // the chosen departure date.
                            if(ObjectUtils.isEmpty(startTimeView.getText().toString())){
                                showToastMsg("请先选择发车时间");
                                return;
                            }
                            endTimePicker.show();
                        } else {
                            showToastMsg("请先选择发车时间");
                        }
                        break;
                }
            }
        });
        bindItemViews();
    }
    //绑定条目视图
    private void bindItemViews() {
        // Indices match setupItemList: 0 type, 1 plate, 4 and 5 dates, which are read-only
        // TextItem rows.
        carTypeView = ((TextItem) itemLayout.getViewList().get(0)).getCenterTextView();
        plateNumberView = ((TextItem) itemLayout.getViewList().get(1)).getCenterTextView();
        startTimeView = ((TextItem) itemLayout.getViewList().get(4)).getCenterTextView();
        endTimeView = ((TextItem) itemLayout.getViewList().get(5)).getCenterTextView();
        weightEdit = ((CenterEditItem) itemLayout.getViewList().get(2)).getCenterEditView();
        // Weight and volume accept decimal numbers only, for example 2.5 tons.
        weightEdit.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        volumeEdit = ((CenterEditItem) itemLayout.getViewList().get(3)).getCenterEditView();
        volumeEdit.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        contactNameEdit = ((CenterEditItem) itemLayout.getViewList().get(6)).getCenterEditView();
        // Contact name is capped at 20 characters, phone at 11 digits with a phone keypad, and
        // remark at 30 characters.
        contactNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        contactPhoneEdit = (DeleteEditText)((CenterEditItem) itemLayout.getViewList().get(7)).getCenterEditView();
        contactPhoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        contactPhoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        remarkEdit = (DeleteEditText)((CenterEditItem) itemLayout.getViewList().get(8)).getCenterEditView();
        remarkEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
    }

    /**
     * The views are matched by id. Submission passes the current fields unchecked; any of the
     * codes, ids or vehicleCount may still be null if nothing was picked, and the weight unit is
     * fixed to "吨".
     */
    @Override
    protected void onViewClicked(View view) {
        //发布车源
        if(view.getId() == nextButton.getId()){
            ((CreateOrderPresenter)presenter).submitCars(provinceStartCode,cityStartCode,areaStartCode,
                    provinceEndCode,cityEndCode,areaEndCode,
                    carTypeId,
                    carLengthId,
                    getTextViewStr(plateNumberView),
                    getEditTextStr(weightEdit),
                    "吨",
                    getEditTextStr(volumeEdit),
                    vehicleCount,
                    getTextViewStr(startTimeView),
                    getTextViewStr(endTimeView),
                    getEditTextStr(contactNameEdit),
                    getEditTextStr(contactPhoneEdit),
                    getEditTextStr(remarkEdit),
                    ""+checkFlag);
        //选择出发地
        }else if(view.getId() == startLocationView.getId()){
            //设置他为出发地
            locationTarget = 1;
            // Set to 0 before the list opens, the same for both targets; only locationTarget tells
            // the two apart.
            DataCenter.type = 0;
            gotoActivity(ProvinceSelectedListActivity.class);
        //选择目的地
        }else if(view.getId() == endLocationView.getId()){
            //设置他为目的地
            locationTarget = 2;
            DataCenter.type = 0;
            gotoActivity(ProvinceSelectedListActivity.class);
        //点击勾选
        }else if(view.getId() == checkLayout.getId()){
            //显示图标
            if(checkFlag == 0){
                // Toggles between the two states, keeping the icon visibility and checkFlag in
                // step.
                checkImage.setVisibility(View.GONE);
                checkFlag = 1;
            }else if(checkFlag == 1){
                checkImage.setVisibility(View.VISIBLE);
                checkFlag = 0;
            }
        }
    }

    /**
     * 创建车源成功
     */
    @Override
    public void onCarCreated() {
        // The dialog receives both listeners; confirming broadcasts and leaves the screen, while
        // cancelling only closes the dialog.
        dialog = showCreateDialog("恭喜您已发布成功",successListener,cancelListener);
    }

    /**
     * Left empty: this screen handles only car creation, not the goods callbacks of the shared
     * view contract.
     */
    @Override
    public void onGoodsCreated() {

    }

    /**
     * 车型列表
     * @param types 车型
     */
    @Override
    public void showCarTypes(List<CarTypeBean> types) {
        // The lists are appended to, never cleared. The picker is built here from whatever
        // carLengths holds at this moment; lengths that arrive after this call are not added to its
        // second column.
        carTypes.addAll(types);
        // The picker is rebuilt on every call, but the name lists inside it are cleared first, so
        // they are never duplicated.
        initCarTypePicker();
        //初始化视图
        statusContent();
    }

    /**
     * 车长列表
     * @param types 车长
     */
    @Override
    public void showCarLengths(List<CarTypeBean> types) {
        // Only fills carLengths. Nothing here rebuilds the car type picker.
        carLengths.addAll(types);
    }

    /**
     * Left empty: goods types are not used on this screen.
     */
    @Override
    public void showGoodsTypes(List<CarTypeBean> types) {

    }

    //初始化车辆类型选择器
    private void initCarTypePicker(){
        //清空旧数据
        countLabels.clear();
        // Names are regenerated from the beans on each build, so the name lists always match
        // carTypes and carLengths index for index.
        carTypeNames.clear();
        carLengthNames.clear();

        //初始化车数字段
        for(int i=1;i<65;i++){
            // Loop bounds 1 to 64 inclusive yield 64 entries; picker index k maps to "(k+1)辆".
            countLabels.add(i+"辆");
        }
        //初始化车型列表
        for(int i=0;i<carTypes.size();i++){
            carTypeNames.add(carTypes.get(i).getCg_name());
        }
        //初始化车长列表
        for (int i = 0; i < carLengths.size(); i++) {
            carLengthNames.add(carLengths.get(i).getCg_name());
        }
        //车辆类型选择器
        carTypePicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The three picker indices address parallel lists. carTypeNames and carLengthNames
                // are built from carTypes and carLengths in the same order, so index n in a name
                // list refers to bean n.
                carTypeId = carTypes.get(options1).getCg_val();
                carLengthId = carLengths.get(options2).getCg_val();
                vehicleCount = countLabels.get(options3);
                carTypeView.setText(carTypeNames.get(options1)+" "+carLengthNames.get(options2)+" "+countLabels.get(options3));
            }
        }).build();

        // setNPicker shows three independent columns, so any type can be combined with any length
        // and count.
        carTypePicker.setNPicker(carTypeNames,carLengthNames,countLabels);
    }

    //初始化发车时间选择器
    private void initStartTimePicker(){
        // Both the default selection and the lower bound are today. The set call changes only the
        // date fields, so the time of day stays that of getInstance.
        Calendar selectedDate = Calendar.getInstance();
        Calendar todayDate = Calendar.getInstance();//最小时间
        //设置当天时间
        todayDate.set(DateUtils.getYear(),DateUtils.getMonth(),DateUtils.getDay());
        Calendar endDate = Calendar.getInstance();//结束时间

        //可选范围为今天起50年
        endDate.set(DateUtils.getYear()+50,  DateUtils.getMonth(),  DateUtils.getDay());
        // Declared outside the callback so that the same instance can be mutated and passed to
        // initEndTimePicker on each selection.
        Calendar startCalendar = Calendar.getInstance();
        // The selectable range runs from today to the same calendar day 50 years later. Only year,
        // month and day are shown, and the unit labels are blanked.
        startTimePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The end picker's lower bound is the picked departure day itself. The same
                // startCalendar instance is reused for every selection.
                startCalendar.setTime(date);
                //初始化截止时间选择器
                initEndTimePicker(startCalendar,endDate);
                // The stored text uses FORMAT_YMD; the same string is what submitCars sends as the
                // departure time.
                startTimeView.setText(DateUtils.formatDate(date, DateUtils.FORMAT_YMD));
            }
        }).setType(TimePickerView.Type.YEAR_MONTH_DAY).setLabel("","","","","","")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(selectedDate)  //设置选中时间
                .setRangDate(todayDate,endDate)  //设置选择范围
                .build();
    }

    //初始化结束时间选择器
    private void initEndTimePicker(Calendar startCalendar,Calendar endDate) {
        // A fresh picker replaces the previous one each time a departure date is chosen, so the
        // end date can never be set earlier than the latest departure date; the end text already
        // shown is not cleared.
        endTimePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                endTimeView.setText(DateUtils.formatDate(date, DateUtils.FORMAT_YMD));
            }
        }).setType(TimePickerView.Type.YEAR_MONTH_DAY).setLabel("", "", "", "", "", "")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(startCalendar)
                .setRangDate(startCalendar, endDate)
                .build();
    }

    private void initTeamCarPicker(ArrayList<TeamCarBean> teamCars){
        // plateNumbers is cleared and refilled in teamCars order, so picker index n maps to
        // teamCars[n] for both the id and the plate.
        plateNumbers.clear();
        for(int i=0;i<teamCars.size();i++){
            plateNumbers.add(teamCars.get(i).getCar_idnum());
        }
        teamCarPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Captures the list passed in, not plateNumbers, so the id always comes from the
                // same list that built this picker.
                teamCarId = teamCars.get(options1).getId();
                //设置车牌号
                plateNumberView.setText(plateNumbers.get(options1));
            }
        }).build();
        // Single column of plates; only options1 is meaningful in the callback above.
        teamCarPicker.setPicker(plateNumbers);
    }

    private void loadTeamCars(){
        // Only a non-empty result builds teamCarPicker. An empty result or an error leaves it
        // null, so tapping the plate row shows "暂无可用车辆".
        CommonSubscriber<List<TeamCarBean>> teamCarSubscriber = new CommonSubscriber<>(new SubscriberListener<List<TeamCarBean>>() {
            @Override
            public void onNext(List<TeamCarBean> teamCarBeans) {
                // The result is cast to ArrayList because initTeamCarPicker takes that type.
                ArrayList<TeamCarBean> teamCars = (ArrayList<TeamCarBean>) teamCarBeans;
                if(ObjectUtils.isNotEmptyList(teamCars)){
                    //车队车辆信息
                    initTeamCarPicker(teamCars);
                }
            }

            // Errors are ignored; the screen just keeps having no team car picker.
            @Override
            public void onError(String msg, int code) {

            }
        });
        SelectorderMethods.getInstance().getMyTeamCars(teamCarSubscriber);
        // Registered with rxManager, like the bus subscription in bindRxEvents.
        rxManager.add(teamCarSubscriber);
    }
}
