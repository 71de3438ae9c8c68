/*
 * Part of the Android-PickerView 3.x stand-in (the library is not served here): one column of a
 * picker, a list of texts of which one is chosen. The chosen row shows in the centre colour, the
 * rest in the outer colour; tapping a row chooses it.
 */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class WheelColumn extends ListView {

    public interface OnChosenListener {
        void onChosen(WheelColumn column, int index);
    }

    private final List<String> texts = new ArrayList<>();
    private int chosen;
    private int textSizeSp = 18;
    private int textColorCenter = 0xFF2A2A2A;
    private int textColorOut = 0xFFA8A8A8;
    private OnChosenListener listener;

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return texts.size();
        }

        @Override
        public Object getItem(int position) {
            return texts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = (TextView) convertView;
            if (row == null) {
                row = new TextView(parent.getContext());
                row.setGravity(Gravity.CENTER);
                row.setSingleLine(true);
                int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
                row.setPadding(pad, pad, pad, pad);
            }
            row.setText(texts.get(position));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            row.setTextColor(position == chosen ? textColorCenter : textColorOut);
            return row;
        }
    };

    public WheelColumn(Context context) {
        super(context);
        setAdapter(adapter);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(position);
                if (listener != null) {
                    listener.onChosen(WheelColumn.this, position);
                }
            }
        });
    }

    /**
     * Shows the items' texts and chooses the one at index (the first if out of range).
     */
    public void setItems(List<?> items, int index) {
        texts.clear();
        if (items != null) {
            for (Object item : items) {
                texts.add(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                        : String.valueOf(item));
            }
        }
        adapter.notifyDataSetChanged();
        choose(index >= 0 && index < texts.size() ? index : 0);
    }

    public void choose(int index) {
        chosen = index;
        if (index < texts.size()) {
            setItemChecked(index, true);
            setSelection(index);
        }
        adapter.notifyDataSetChanged();
    }

    public int getChosen() {
        return chosen;
    }

    public void setOnChosenListener(OnChosenListener listener) {
        this.listener = listener;
    }

    public void setStyle(int textSizeSp, int textColorCenter, int textColorOut, int dividerColor) {
        this.textSizeSp = textSizeSp;
        this.textColorCenter = textColorCenter;
        this.textColorOut = textColorOut;
        setDivider(new ColorDrawable(dividerColor));
        setDividerHeight(1);
        adapter.notifyDataSetChanged();
    }
}
