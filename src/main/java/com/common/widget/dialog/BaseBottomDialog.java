/*
 * A DialogFragment whose layout id travels in its arguments. It builds a plain Dialog in a
 * bottom-sheet style and pins the window to the bottom edge at full width.
 */
package com.common.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.common.R;

/**
 * Shows a layout at the bottom of the screen, full width. Callers look its views up through
 * getDialog() once it is shown.
 */
public class BaseBottomDialog extends DialogFragment {

    private static final String KEY_LAYOUT = "LAYOUT_RES";

    /**
     * Keeping the layout id in the arguments Bundle lets the framework restore it when it
     * re-creates the fragment.
     */
    public static BaseBottomDialog newInstance(int layoutRes) {
        BaseBottomDialog dialog = new BaseBottomDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_LAYOUT, layoutRes);
        dialog.setArguments(bundle);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogStyle);
        // The argument is read with getInt, so an instance made without newInstance has no layout
        // id here.
        dialog.setContentView(getArguments().getInt(KEY_LAYOUT));
        Window window = dialog.getWindow();
        // Gravity and size are set on the window after setContentView, so they override the
        // style's defaults.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        return dialog;
    }
}
