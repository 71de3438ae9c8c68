/*
 * EditText that puts its own clear icon in the right compound-drawable slot. The icon is shown or
 * removed again after every text change and focus change. A touch that ends over that slot clears
 * the text, which in turn hides the icon.
 */
package com.common.widget.editview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.common.R;

/**
 * EditText with a clear button ("x") at its right end, shown while the field has focus and text;
 * tapping it empties the field.
 */
public class DeleteEditText extends EditText {

    private Drawable mClearDrawable;

    public DeleteEditText(Context context) {
        super(context);
        init();
    }

    public DeleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DeleteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mClearDrawable = ContextCompat.getDrawable(getContext(), R.drawable.widget_icon_clear);
        // The icon is sized from the text size, so a 20 px text gives a 24 px square.
        int size = (int) (getTextSize() * 1.2f);
        mClearDrawable.setBounds(0, 0, size, size);
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        // Comparing with mClearDrawable makes taps act only while the clear icon is shown, not
        // over some other right drawable.
        if (right != null && right == mClearDrawable && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getTotalPaddingRight()
                && event.getX() <= getWidth() - getPaddingRight()) {
            // Emptying the text fires onTextChanged, which removes the icon again.
            setText("");
            return true;
        }
        // Any other touch keeps normal EditText handling such as cursor placement.
        return super.onTouchEvent(event);
    }

    private void updateClearIcon() {
        // Called from the EditText constructor before init, when there is no icon yet.
        if (mClearDrawable == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        boolean show = isFocused() && length() > 0;
        // The left, top and bottom drawables are passed back unchanged, so only the right slot
        // toggles.
        setCompoundDrawables(drawables[0], drawables[1], show ? mClearDrawable : null, drawables[3]);
    }
}
