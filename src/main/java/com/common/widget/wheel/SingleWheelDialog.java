/*
 * Shows one LoopView filled from a list of strings and reports the chosen string through
 * dialogValues[0], which WheelDialog passes to the submit listener. setData has to run before the
 * dialog is created, because initView reads the list and the preselected value only once, in
 * onCreate.
 */
package com.common.widget.wheel;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.common.R;
import com.common.utils.ObjectUtils;
import com.common.widget.wheel.view.LoopView;
import com.common.widget.wheel.view.OnItemSelectedListener;

import java.util.ArrayList;

/**
 * 以LoopView为基础，封装了确定和取消按钮的PickDialog
 */
public class SingleWheelDialog extends WheelDialog {

	private LoopView wheelView;

	private boolean isTop = false;

	private ArrayList<String> arrayList = null;
	private String selectedValue = null;

	public SingleWheelDialog(Context context, int theme) {
		super(context, R.style.BottomViewTheme_Defalut);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	protected int getLayoutResId() {
		return R.layout.single_wheel;
	}

	private void initView() {
		wheelView = findViewById(R.id.wheel_gyms_category);
		if (!ObjectUtils.isEmptyList(arrayList)) {
			if (arrayList.size() > 0) {
				wheelView.setItems(arrayList);
				if (ObjectUtils.isNotEmpty(selectedValue)) {
					// Every match sets the start position, so with duplicate strings the last
					// match wins. With no match, the wheel keeps its default position.
					for (int i = 0; i < arrayList.size(); i++) {
						if (selectedValue.equals(arrayList.get(i))) {
							wheelView.setInitPosition(i);
						}
					}

				}
				wheelView.setTextSize(18);
			}
			wheelView.setNotLoop();
			wheelView.setListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(int index) {
					/**记录当前选中的值**/
					if (dialogValues != null) {
						dialogValues[0] = arrayList.get(index);
					}
					Log.d("debug", "Item " + index);
				}
			});
		}
	}


	public void setData(String selectedValue, ArrayList<String> arrayList) {
		this.arrayList = arrayList;
		this.selectedValue = selectedValue;
		// dialogValues starts as the preselected value, so submitting without scrolling returns
		// that value even when it is not in the list.
		dialogValues = new String[1];
		dialogValues[0] = selectedValue;
	}
}
