/*
 * Image view that acts as an on/off toggle. mCheck holds the state, showState picks the on or off
 * image for it, and the click listener flips the state before telling the listener.
 */
package com.common.widget.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * On/off switch drawn with two images. A click flips it and reports the new state.
 */
public class SwitchImageView extends ImageView {

    /**
     * Starts false, so the switch shows the off image once images are set.
     */
    private boolean mCheck;
    private int mTurnOnResId;
    private int mTurnOffResId;
    private OnSwitchClickListener mListener;

    public SwitchImageView(Context context) {
        this(context, null);
    }

    public SwitchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state and image change before the listener runs, so the listener sees
                // isCheck() equal to newState.
                setCheck(!mCheck);
                if (mListener != null) {
                    mListener.onClick(mCheck);
                }
            }
        });
    }

    public interface OnSwitchClickListener {
        void onClick(boolean newState);
    }

    /**
     * Images for the on and off states.
     */
    public void setSwitchResId(int turnOnResId, int turnOffResId) {
        this.mTurnOnResId = turnOnResId;
        this.mTurnOffResId = turnOffResId;
        showState();
    }

    /**
     * Setting the state in code does not notify the listener.
     */
    public void setCheck(boolean check) {
        this.mCheck = check;
        showState();
    }

    public boolean isCheck() {
        return mCheck;
    }

    public void setOnSwitchClickListener(OnSwitchClickListener listener) {
        this.mListener = listener;
    }

    private void showState() {
        int resId = mCheck ? mTurnOnResId : mTurnOffResId;
        // A resource id of 0 is skipped and the previous image stays. Before setSwitchResId, no
        // image is set.
        if (resId != 0) {
            setImageResource(resId);
        }
    }
}
