/*
 * Stand-in for Android-PickerView 3.x's option picker (com.bigkoo.pickerview.OptionsPickerView):
 * the library is not served here. Up to three columns of options: setPicker links them (the
 * second column lists the sub-items of the first column's choice, the third those of the second),
 * setNPicker shows them side by side. "确定" calls back with the three chosen indexes (0 for a
 * column not shown).
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.WheelColumn;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String titleText = "";
        private int dividerColor = 0xFFD5D5D5;
        private int textColorCenter = 0xFF2A2A2A;
        private int textColorOut = 0xFFA8A8A8;
        private int contentTextSize = 18;
        private boolean outSideCancelable = true;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            return this;
        }

        public Builder setContentTextSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            return this;
        }

        public Builder setOutSideCancelable(boolean outSideCancelable) {
            this.outSideCancelable = outSideCancelable;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final OnOptionsSelectListener listener;
    private final WheelColumn column1;
    private final WheelColumn column2;
    private final WheelColumn column3;
    private List<List<T>> linkedOptions2;
    private List<List<List<T>>> linkedOptions3;

    private OptionsPickerView(Builder builder) {
        super(builder.context, builder.titleText, builder.outSideCancelable);
        listener = builder.listener;
        column1 = addColumn();
        column2 = addColumn();
        column3 = addColumn();
        for (WheelColumn column : new WheelColumn[]{column1, column2, column3}) {
            column.setStyle(builder.contentTextSize, builder.textColorCenter, builder.textColorOut, builder.dividerColor);
        }
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        linkedOptions2 = options2Items;
        linkedOptions3 = options3Items;
        column1.setOnChosenListener(new WheelColumn.OnChosenListener() {
            @Override
            public void onChosen(WheelColumn column, int index) {
                showLinked2();
            }
        });
        column2.setOnChosenListener(new WheelColumn.OnChosenListener() {
            @Override
            public void onChosen(WheelColumn column, int index) {
                showLinked3();
            }
        });
        column3.setOnChosenListener(null);
        column1.setItems(options1Items, 0);
        column2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        column3.setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
        showLinked2();
    }

    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        linkedOptions2 = null;
        linkedOptions3 = null;
        column1.setOnChosenListener(null);
        column2.setOnChosenListener(null);
        column3.setOnChosenListener(null);
        column1.setItems(options1Items, 0);
        column2.setItems(options2Items, 0);
        column3.setItems(options3Items, 0);
        column2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        column3.setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
    }

    private void showLinked2() {
        int index1 = column1.getChosen();
        column2.setItems(linkedOptions2 != null && index1 < linkedOptions2.size() ? linkedOptions2.get(index1) : null, 0);
        showLinked3();
    }

    private void showLinked3() {
        int index1 = column1.getChosen();
        int index2 = column2.getChosen();
        List<List<T>> subLists = linkedOptions3 != null && index1 < linkedOptions3.size() ? linkedOptions3.get(index1) : null;
        column3.setItems(subLists != null && index2 < subLists.size() ? subLists.get(index2) : null, 0);
    }

    @Override
    protected void onSubmit(View clicked) {
        listener.onOptionsSelect(column1.getChosen(), column2.getChosen(), column3.getChosen(), clicked);
    }
}
