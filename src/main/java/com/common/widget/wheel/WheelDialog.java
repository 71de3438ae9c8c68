/*
 * Base bottom-sheet dialog for the wheel pickers: onCreate inflates the subclass layout, wires its
 * submit and cancel views, and widens the window to the screen width. On submit, timeStr2Integer
 * lets a subclass finish its values before the listener receives dialogValues and the shared
 * threeWheelBean. The dialog closes either way.
 */
package com.common.widget.wheel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.common.R;

public abstract class WheelDialog extends Dialog implements View.OnClickListener {

    private TextView btnSure;
    private TextView btnCancel;
    private boolean isTop = false;
    protected Context context;
    private OnClickSubmitListener onClickSubmitListener = null;
    /**
     * Filled by subclasses that return plain string values. ThreeWheelTimeDialog never assigns it,
     * so it stays null there.
     */
    protected String[] dialogValues = null;
    protected ThreeWheelBean threeWheelBean = new ThreeWheelBean();
    private int animationStyle;

    public WheelDialog(Context context, int animationStyle) {
        // The Dialog theme is fixed. The second argument is kept only for window animations, which
        // init applies when it is non-zero.
        super(context, R.style.BottomViewTheme_Defalut);
        this.context = context;
        this.animationStyle = animationStyle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every subclass layout must contain select_submit and select_cancel, since init calls
        // methods on both views.
        setContentView(getLayoutResId());
        init();
    }

    protected abstract int getLayoutResId();

    private void init() {
        btnSure = findViewById(R.id.select_submit);
        btnCancel = findViewById(R.id.select_cancel);
        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (d.getWidth() * 1); // 宽度添加到窗口
        // isTop is never changed in this class, so the dialog always sits at the bottom.
        if (isTop) {
            lp.gravity = Gravity.TOP;
        } else {
            lp.gravity = Gravity.BOTTOM;
        }

        if (animationStyle != 0) {
            getWindow().setWindowAnimations(animationStyle);
        }

    }

    protected void timeStr2Integer() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.select_submit) {
            // Without a listener, submit only dismisses the dialog and timeStr2Integer is not run.
            if (onClickSubmitListener != null) {
                timeStr2Integer();
                onClickSubmitListener.onClickSubmit(dialogValues, threeWheelBean);
            }
            dismiss();
        } else if (id == R.id.select_cancel) {
            dismiss();
        }
    }

    public void setOnClickSubmitListener(OnClickSubmitListener onClickSubmitListener) {
        this.onClickSubmitListener = onClickSubmitListener;
    }

    public interface OnClickSubmitListener {
        public void onClickSubmit(String[] dialogValues, ThreeWheelBean timeBean);
    }
}
