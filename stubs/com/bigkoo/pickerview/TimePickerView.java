/*
 * Stand-in for Android-PickerView 3.x's date picker (com.bigkoo.pickerview.TimePickerView): the
 * library is not served here. Type YEAR_MONTH_DAY (the only type callers use) shows year, month
 * and day columns limited to the range given (default 1900-01-01 to 2100-12-31) and starting at
 * the date given (default now). "确定" calls back with the chosen day at 00:00.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.WheelColumn;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimePickerView extends BasePickerView {

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Type type = Type.YEAR_MONTH_DAY;
        private String labelYear = "年";
        private String labelMonth = "月";
        private String labelDay = "日";
        private int dividerColor = 0xFFD5D5D5;
        private int contentSize = 18;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        /**
         * Labels after the numbers; with YEAR_MONTH_DAY the hour, minute and second labels have
         * no column to show on.
         */
        public Builder setLabel(String labelYear, String labelMonth, String labelDay,
                                String labelHours, String labelMins, String labelSeconds) {
            this.labelYear = labelYear;
            this.labelMonth = labelMonth;
            this.labelDay = labelDay;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final OnTimeSelectListener listener;
    private final String labelYear;
    private final String labelMonth;
    private final String labelDay;
    private final WheelColumn yearColumn;
    private final WheelColumn monthColumn;
    private final WheelColumn dayColumn;
    private final int startYear, startMonth, startDay;
    private final int endYear, endMonth, endDay;
    /** Chosen date; month is 1-12. */
    private int year, month, day;
    private int monthLow, dayLow;

    private TimePickerView(Builder builder) {
        super(builder.context, "", true);
        listener = builder.listener;
        labelYear = nonNull(builder.labelYear);
        labelMonth = nonNull(builder.labelMonth);
        labelDay = nonNull(builder.labelDay);

        Calendar start = builder.startDate;
        Calendar end = builder.endDate;
        startYear = start == null ? 1900 : start.get(Calendar.YEAR);
        startMonth = start == null ? 1 : start.get(Calendar.MONTH) + 1;
        startDay = start == null ? 1 : start.get(Calendar.DAY_OF_MONTH);
        endYear = end == null ? 2100 : end.get(Calendar.YEAR);
        endMonth = end == null ? 12 : end.get(Calendar.MONTH) + 1;
        endDay = end == null ? 31 : end.get(Calendar.DAY_OF_MONTH);

        Calendar initial = builder.date == null ? Calendar.getInstance() : builder.date;
        int initialKey = key(initial.get(Calendar.YEAR), initial.get(Calendar.MONTH) + 1, initial.get(Calendar.DAY_OF_MONTH));
        initialKey = Math.max(initialKey, key(startYear, startMonth, startDay));
        initialKey = Math.min(initialKey, key(endYear, endMonth, endDay));
        year = initialKey / 10000;
        month = initialKey / 100 % 100;
        day = initialKey % 100;

        yearColumn = addColumn();
        monthColumn = addColumn();
        dayColumn = addColumn();
        for (WheelColumn column : new WheelColumn[]{yearColumn, monthColumn, dayColumn}) {
            column.setStyle(builder.contentSize, 0xFF2A2A2A, 0xFFA8A8A8, builder.dividerColor);
        }
        yearColumn.setOnChosenListener(new WheelColumn.OnChosenListener() {
            @Override
            public void onChosen(WheelColumn column, int index) {
                year = startYear + index;
                showMonths();
            }
        });
        monthColumn.setOnChosenListener(new WheelColumn.OnChosenListener() {
            @Override
            public void onChosen(WheelColumn column, int index) {
                month = monthLow + index;
                showDays();
            }
        });
        dayColumn.setOnChosenListener(new WheelColumn.OnChosenListener() {
            @Override
            public void onChosen(WheelColumn column, int index) {
                day = dayLow + index;
            }
        });

        List<String> years = new ArrayList<>();
        for (int y = startYear; y <= endYear; y++) {
            years.add(y + labelYear);
        }
        yearColumn.setItems(years, year - startYear);
        showMonths();
    }

    private void showMonths() {
        monthLow = year == startYear ? startMonth : 1;
        int high = year == endYear ? endMonth : 12;
        month = Math.max(monthLow, Math.min(month, high));
        List<String> months = new ArrayList<>();
        for (int m = monthLow; m <= high; m++) {
            months.add(m + labelMonth);
        }
        monthColumn.setItems(months, month - monthLow);
        showDays();
    }

    private void showDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int high = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (year == endYear && month == endMonth) {
            high = Math.min(high, endDay);
        }
        dayLow = year == startYear && month == startMonth ? startDay : 1;
        day = Math.max(dayLow, Math.min(day, high));
        List<String> days = new ArrayList<>();
        for (int d = dayLow; d <= high; d++) {
            days.add(d + labelDay);
        }
        dayColumn.setItems(days, day - dayLow);
    }

    @Override
    protected void onSubmit(View clicked) {
        Calendar chosen = Calendar.getInstance();
        chosen.clear();
        chosen.set(year, month - 1, day);
        listener.onTimeSelect(chosen.getTime(), clicked);
    }

    private static int key(int year, int month, int day) {
        return year * 10000 + month * 100 + day;
    }

    private static String nonNull(String label) {
        return label == null ? "" : label;
    }
}
