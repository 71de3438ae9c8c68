package com.common.widget.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Button for requesting a verification code. Each time its click listener runs it counts down 60
 * seconds, showing the seconds left and staying disabled; then it shows its text again and takes
 * the enabled state last asked for with setEnabled.
 */
public class CountdownButton extends TextView {

    private static final int SECONDS = 60;

    private boolean mCounting;
    private boolean mWantEnabled = true;
    private int mSecondsLeft;
    private CharSequence mText;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mSecondsLeft--;
            if (mSecondsLeft > 0) {
                setText(mSecondsLeft + "s");
                postDelayed(this, 1000);
            } else {
                stopCountdown();
            }
        }
    };

    public CountdownButton(Context context) {
        super(context);
    }

    public CountdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (handled && !mCounting) {
            startCountdown();
        }
        return handled;
    }

    /**
     * While counting down the button stays disabled; the state asked for here applies at the end.
     */
    @Override
    public void setEnabled(boolean enabled) {
        mWantEnabled = enabled;
        if (!mCounting) {
            super.setEnabled(enabled);
        }
    }

    private void stopCountdown() {
        mCounting = false;
        setText(mText);
        super.setEnabled(mWantEnabled);
    }

    private void startCountdown() {
        mCounting = true;
        mText = getText();
        mSecondsLeft = SECONDS;
        super.setEnabled(false);
        setText(mSecondsLeft + "s");
        postDelayed(mTick, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTick);
        if (mCounting) {
            stopCountdown();
        }
        super.onDetachedFromWindow();
    }
}
