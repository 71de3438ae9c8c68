package com.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 键盘工具类.
 */
public class KeyboardUtils {

    /**
     * 软键盘隐藏
     *
     * @param act activity
     */
    public static void hideKeyboard(Activity act) {
        // peekDecorView is null while the window has no decor yet, and then nothing is hidden.
        View v = act.getWindow().peekDecorView();
        if (v != null) {
            InputMethodManager inputMethodManager
                    = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Hides keyboard
     *
     * @param editText
     */
    public static void hideKeyboardFromEditText(EditText editText) {
        // Focus is cleared before hiding, and the hide uses the field's own window token.
        editText.clearFocus();
        InputMethodManager inputMethodManager =
                (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }


    /**
     * Hides keyboard
     *
     * @param view focused view
     */
    public static void hideKeyboardIfActive(View view) {
        if (view != null) {
            final InputMethodManager inputMethodManager = (InputMethodManager) view.getContext()
                    .getSystemService(
                            Context.INPUT_METHOD_SERVICE);

            // Called without a view, isActive reports whether any view is using the input method,
            // so the hide runs only then.
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }




    /**
     * 判断触摸事件在是否在view以外
     */
    public static boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // Null and non-EditText views always give false, meaning not outside.
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            // The view's position is in window coordinates, so event x and y must be in the same
            // coordinates. The bounds are exclusive, so a touch exactly on an edge counts as
            // outside.
            v.getLocationInWindow(location);
            int left = location[0],
                    top = location[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // 点击EditView的事件 忽略它。
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }
}
