/*
 * The dialog keeps its text, type and listeners in fields. apply() copies them onto the inflated
 * views, and it is called both at the end of onCreateView and from every setter. That lets callers
 * configure the dialog before show() or while it is visible. The click handlers look the listeners
 * up when a click happens, so a listener set at any time takes effect.
 */
package com.common.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.R;

/**
 * Message dialog with a close icon (CLOSE), one submit button (SURE) or cancel and submit buttons
 * (CANCELANDSURE). Setters may be called before or after the dialog is shown.
 */
public class CommonDialog extends DialogFragment {

    public enum TYPE {
        CLOSE, SURE, CANCELANDSURE
    }

    /**
     * The default type shows both buttons, and default labels are set for both, so an unconfigured
     * dialog is complete.
     */
    private TYPE type = TYPE.CANCELANDSURE;
    private String text = "";
    private String submitText = "确定";
    private String cancelText = "取消";
    private View.OnClickListener submitListener;
    private View.OnClickListener cancelListener;

    private TextView messageText;
    private TextView submitButton;
    private TextView cancelButton;
    private ImageView closeButton;
    private View buttonLayout;
    private View buttonDivider;

    /**
     * The context argument is not read; a bare instance is returned.
     */
    public static CommonDialog newInstance(Context context) {
        return new CommonDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, which is why it is called in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.CommonDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common, container, false);
        messageText = view.findViewById(R.id.tv_common_dialog_msg);
        submitButton = view.findViewById(R.id.tv_common_dialog_submit);
        cancelButton = view.findViewById(R.id.tv_common_dialog_cancel);
        closeButton = view.findViewById(R.id.iv_common_dialog_close);
        buttonLayout = view.findViewById(R.id.ll_common_dialog_buttons);
        buttonDivider = view.findViewById(R.id.v_common_dialog_divider);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a submit listener is set, the dialog is not dismissed for the caller, so
                // the listener must call dismiss() itself if it should close.
                if (submitListener != null) {
                    submitListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        // The close icon always dismisses, and no listener is consulted.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        apply();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // messageText serves as apply()'s signal that views exist. Nulling it makes setters called
        // after the view is destroyed only store their values until the next onCreateView.
        messageText = null;
    }

    public void setText(String text) {
        this.text = text;
        apply();
    }

    public void setDialogType(TYPE type) {
        this.type = type;
        apply();
    }

    public void setSubmitText(String submitText) {
        this.submitText = submitText;
        apply();
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
        apply();
    }

    /**
     * Listener setters skip apply() because the click handlers read the field on each click.
     */
    public void setSubmit(View.OnClickListener listener) {
        this.submitListener = listener;
    }

    public void setCancel(View.OnClickListener listener) {
        this.cancelListener = listener;
    }

    /**
     * Shows the current settings on the live views; before the views exist it does nothing and
     * onCreateView applies them.
     */
    private void apply() {
        if (messageText == null) {
            return;
        }
        messageText.setText(text);
        submitButton.setText(submitText);
        cancelButton.setText(cancelText);
        // CLOSE shows only the close icon. SURE shows the button row with submit alone.
        // CANCELANDSURE adds the cancel button and the divider between the two.
        closeButton.setVisibility(type == TYPE.CLOSE ? View.VISIBLE : View.GONE);
        buttonLayout.setVisibility(type == TYPE.CLOSE ? View.GONE : View.VISIBLE);
        cancelButton.setVisibility(type == TYPE.CANCELANDSURE ? View.VISIBLE : View.GONE);
        buttonDivider.setVisibility(type == TYPE.CANCELANDSURE ? View.VISIBLE : View.GONE);
    }
}
