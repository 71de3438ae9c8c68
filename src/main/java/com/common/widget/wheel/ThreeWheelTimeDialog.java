/*
 * Lets the user pick one of the next seven days plus a start and end hour on three LoopViews, then
 * turns the choice into Unix seconds on submit. setDate must run before the dialog is shown,
 * because onCreate feeds the wheels from the lists it fills. Moving a wheel rebuilds the lists of
 * the wheels to its right and updates the shared threeWheelBean. timeStr2Integer, called by
 * WheelDialog on submit, parses the bean's strings and stores the seconds back into the bean.
 */
package com.common.widget.wheel;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.common.R;
import com.common.utils.DateUtils;
import com.common.widget.wheel.view.LoopView;
import com.common.widget.wheel.view.OnItemSelectedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 选择日期
 */
public class ThreeWheelTimeDialog extends WheelDialog implements View.OnClickListener {
    /**
     * Fallback start and fixed end used when "全部" is chosen on the start wheel. It is public and
     * mutable, so changing it moves the all-day end, while the hour lists still stop at 21:00 and
     * 22:00.
     */
    public static String maxEndTime = "22:00";

    private LoopView dateWheel;
    private LoopView startTimeWheel;
    private LoopView endTimeWheel;
    private ArrayList<String> dateStrList = new ArrayList<String>();
    /**
     * Holds the year of each entry in dateStrList, index for index, so a week that crosses into
     * the next year still parses with the right year.
     */
    private ArrayList<String> yearStrList = new ArrayList<String>(); //年
    private ArrayList<String> startTimeStrList = new ArrayList<String>(); //时
    private ArrayList<String> endTimeStrList = new ArrayList<String>();

    /**
     * Text currently chosen on the start wheel. timeStr2Integer checks this for "全部", not the
     * bean's start string.
     */
    private String wheelStartTime = "全部";
    private String wheelEndTime = "全部";

    private String currentYear = null;
    /**
     * Maps each display label back to the raw formatted text. timeStr2Integer needs the raw text
     * because the 今天/明天 labels no longer match its parse pattern.
     */
    private HashMap<String, String> dateMap = new HashMap<String, String>();
    private Handler handler = new Handler();
    private boolean issetdata = false;
    private ArrayList<String>[] values = null;
    private String selectedValue = null;
    private Context context;


    public ThreeWheelTimeDialog(Context context, int theme) {
        super(context, R.style.BottomViewTheme_Defalut);
        this.context = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    protected int getLayoutResId() {
        return R.layout.select_date_wheel;
    }

    private void initView() {
        // Runs after WheelDialog.onCreate has set the layout, so the three picker ids can be found
        // here.
        dateWheel = findViewById(R.id.picker_one);
        startTimeWheel = findViewById(R.id.picker_two);
        endTimeWheel = findViewById(R.id.picker_three);
        if (!issetdata) {
            initData();
        }
    }


    private void initData() {
        dateWheel.setNotLoop();
        dateWheel.setInitPosition(0);
        dateWheel.setTextSize(18);
        dateWheel.setItems(dateStrList,null);
        startTimeWheel.setNotLoop();
        startTimeWheel.setInitPosition(0);
        startTimeWheel.setTextSize(18);
        startTimeWheel.setItems(startTimeStrList,"33:00");
        endTimeWheel.setNotLoop();
        endTimeWheel.setInitPosition(0);
        endTimeWheel.setTextSize(18);
        endTimeWheel.setItems(endTimeStrList,"33:00");
        setListener();
    }

    private void setListener() {
        dateWheel.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(final int index) {
                // currentYear must follow the chosen date, so that the parse in timeStr2Integer
                // uses that day's year.
                currentYear = yearStrList.get(index);
                threeWheelBean.setDateStr(dateStrList.get(index));
                startTimeStrList.clear();
                endTimeStrList.clear();
                // Today starts at the current hour and later days at 06:00, so picking a later day
                // gives a start list of 全部, 06:00 … 21:00. The end list holds only "全部" until a
                // start hour is picked.
                if (index == 0) {
                    setStartTime(DateUtils.getHour());
                    setEndTime(DateUtils.getHour() + 1, true);
                } else {
                    setStartTime(6);
                    setEndTime(7, true);
                }

                startTimeWheel.setItems(startTimeStrList, "33:00");
                endTimeWheel.setItems(endTimeStrList, "33:00");
                // The hour wheels start over on "全部", as when the dialog opens.
                wheelStartTime = startTimeStrList.get(0);
                threeWheelBean.setStartTimeStr(startTimeStrList.get(0));
                threeWheelBean.setEndTimeStr(endTimeStrList.get(0));
            }
        });

        startTimeWheel.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                wheelStartTime = startTimeStrList.get(index);
                endTimeStrList.clear();

                boolean isALLTime = false;
                // Index 0 is "全部": the start becomes the first real hour (maxEndTime when none is
                // left today), the end is fixed to maxEndTime, and the end wheel shows only "全部".
                if (index == 0) {
                    isALLTime = true;
                    threeWheelBean.setStartTimeStr(startTimeStrList.size() > 1 ? startTimeStrList.get(1) : maxEndTime);
                    threeWheelBean.setEndTimeStr(maxEndTime);
                } else {
                    isALLTime = false;
                    threeWheelBean.setStartTimeStr(startTimeStrList.get(index));
                }
                // Start strings are "HH:00" or maxEndTime, so the first two characters give the
                // hour. For example, 14:00 gives an end list of 15:00 … 22:00, and 21:00 gives
                // only 22:00.
                int currentTime = Integer.parseInt(threeWheelBean.getStartTimeStr().substring(0, 2));
                setEndTime(currentTime + 1, isALLTime);
                // When a real start hour is chosen, the end defaults to the hour after it, which
                // is the first entry of the rebuilt list.
                if (index != 0)
                    threeWheelBean.setEndTimeStr(endTimeStrList.get(0));
                endTimeWheel.setItems(endTimeStrList,"33:00");
            }
        });

        endTimeWheel.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                threeWheelBean.setEndTimeStr(endTimeStrList.get(index));
            }

        });

    }


    public void setDate() {
        Calendar cal = Calendar.getInstance();
        // E gives the weekday name in the default locale. For the first two days, the first two
        // characters of the formatted text are replaced by 今天 or 明天 for display, while dateMap
        // keeps the untouched text.
        SimpleDateFormat sdf = new SimpleDateFormat("E(MM月dd日)");
        Date date;
        int length = 7;
        for (int i = 0; i < length; i++) {
            yearStrList.add(cal.get(Calendar.YEAR) + "");
            date = cal.getTime();
            String dayLabel = sdf.format(date);
            switch (i) {
                case 0:
                    dateMap.put("今天" + dayLabel.substring(2), dayLabel);
                    dayLabel = "今天" + dayLabel.substring(2);
                    break;
                case 1:
                    dateMap.put("明天" + dayLabel.substring(2), dayLabel);
                    dayLabel = "明天" + dayLabel.substring(2);
                    break;
                default:
                    dateMap.put(dayLabel, dayLabel);
                    break;
            }
            dateStrList.add(dayLabel);
            cal.add(Calendar.DATE, 1);
        }

        // The initial lists match a pick of today with the start wheel on "全部", and the bean
        // starts with those "全部" strings.
        setStartTime(DateUtils.getHour());
        setEndTime(DateUtils.getHour() + 1, true);
        currentYear = yearStrList.get(0);
        threeWheelBean.setDateStr(dateStrList.get(0));
        threeWheelBean.setStartTimeStr(startTimeStrList.get(0));
        threeWheelBean.setEndTimeStr(endTimeStrList.get(0));
    }

    //先添加"全部"，再从传入的小时起逐小时添加，直到21:00
    public void setStartTime(int currentTime) {
        startTimeStrList.add("全部");
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, currentTime);
        cal.set(Calendar.MINUTE, 0);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:00");

        // Adds 22 - currentTime hours after 全部. For example, 9 gives 09:00 … 21:00, which is 13
        // entries; from 22 on, only 全部 is added.
        for (int i = 0; i < (22 - currentTime); i++) {
            Date date = cal.getTime();
            String curTime = sdf.format(date);
            startTimeStrList.add(curTime);
            cal.add(Calendar.HOUR_OF_DAY, 1);
        }
    }

    //isALLTime为true时只添加"全部"，否则从传入的小时起逐小时添加，直到22:00
    public void setEndTime(int currentTime, boolean isALLTime) {
        if (isALLTime) {
            endTimeStrList.add("全部");
        } else {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, currentTime);
            cal.set(Calendar.MINUTE, 0);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:00");
            // Adds 23 - currentTime hours. For example, 15 gives 15:00 … 22:00; from 23 on,
            // nothing is added.
            for (int i = 0; i < (23 - currentTime); i++) {
                Date date = cal.getTime();
                String curTime = sdf.format(date);
                endTimeStrList.add(curTime);
                cal.add(Calendar.HOUR_OF_DAY, 1);
            }
        }
    }


    @Override
    protected void timeStr2Integer() {
        // result is the raw label from dateMap. Putting currentYear before it and the hour text
        // after it gives text in the same shape as the sdf2Integer pattern.
        String result = dateMap.get(threeWheelBean.getDateStr());
        SimpleDateFormat sdf2Integer = new SimpleDateFormat("yyyyE(MM月dd日)HH:mm");
        try {
            // "全部" on the start wheel means the rest of the day, from the first listed hour (or
            // maxEndTime when none is left) to maxEndTime.
            if ("全部".equals(wheelStartTime)) {
                threeWheelBean.setStartTimeStr(startTimeStrList.size() > 1 ? startTimeStrList.get(1) : maxEndTime);
                threeWheelBean.setEndTimeStr(maxEndTime);
                threeWheelBean.setAllDay(true);
            } else {
                threeWheelBean.setAllDay(false);
            }
            Date startDate = sdf2Integer.parse(currentYear + result + threeWheelBean.getStartTimeStr());
            Date endDate = sdf2Integer.parse(currentYear + result + threeWheelBean.getEndTimeStr());

            int startTime = (int) (startDate.getTime() / 1000);  //除1000成为秒
            int endTime = (int) (endDate.getTime() / 1000);

            threeWheelBean.setStartTimeInt(startTime);
            threeWheelBean.setEndTimeInt(endTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the dialog's own map, so callers see and can change the live label-to-raw-text
     * pairs.
     */
    public HashMap<String, String> getDateMap() {
        return dateMap;
    }

    /**
     * Returns true only when Integer.parseInt accepts the text; null or non-numeric text gives
     * false.
     */
    public boolean isInteger(String value) {
        boolean b = false;
        try {
            Integer.parseInt(value);
            b = true;
        } catch (NumberFormatException e) {
        }
        return b;
    }
}
