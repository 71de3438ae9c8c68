/*
 * EditText that caps input through a length filter and writes "typed/max" into a companion
 * TextView on every text change.
 */
package com.common.widget.editview;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

/**
 * EditText limited to a maximum length whose count view shows "typed/max".
 */
public class CountEditText extends EditText {

    private TextView mCountView;
    private int mMaxLength;

    public CountEditText(Context context) {
        super(context);
    }

    public CountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCountView(TextView countView, int maxLength) {
        this.mCountView = countView;
        this.mMaxLength = maxLength;
        // This replaces any input filters already on the field, and LengthFilter cuts longer
        // input, so the count never passes the max.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        updateCount();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateCount();
    }

    private void updateCount() {
        // The count view is null until setCountView is called, and onTextChanged can run from the
        // TextView constructor before then.
        if (mCountView != null) {
            // For example, 3 characters with a maximum of 50 shows "3/50". length() counts UTF-16
            // chars.
            mCountView.setText(length() + "/" + mMaxLength);
        }
    }
}
