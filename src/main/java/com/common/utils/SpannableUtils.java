/*
 * Builds styled text in parts. Each part's text and color stay pending in the Builder's fields
 * until the next append or create, and only then are they written into the shared
 * SpannableStringBuilder. For example, getBuilder("a").setForegroundColor(c).append("bc").create()
 * colors range 0 to 1 and leaves "bc" plain.
 */
package com.common.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 富文本工具类: getBuilder(text).append(text).setForegroundColor(color).create(); a style
 * setter applies to the text most recently given.
 */
public class SpannableUtils {

    public static Builder getBuilder(CharSequence text) {
        return new Builder(text);
    }

    public static class Builder {
        private final SpannableStringBuilder builder = new SpannableStringBuilder();
        private CharSequence text;
        private int foregroundColor;
        private boolean hasForegroundColor;

        private Builder(CharSequence text) {
            this.text = text;
        }

        /**
         * Closes the current part with its style and starts a new one.
         */
        public Builder append(CharSequence text) {
            // The previous part is written out first, so a color set before this call belongs to
            // the old text, never to the new one.
            applyLast();
            this.text = text;
            return this;
        }

        public Builder setForegroundColor(int color) {
            foregroundColor = color;
            hasForegroundColor = true;
            return this;
        }

        public SpannableStringBuilder create() {
            applyLast();
            return builder;
        }

        private void applyLast() {
            if (text == null) {
                return;
            }
            // A part's span starts where the builder ended before this append. For example, with
            // "a" already written, "bc" is spanned from 1 to 3.
            int start = builder.length();
            builder.append(text);
            if (hasForegroundColor) {
                // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge of this range
                // uncolored.
                builder.setSpan(new ForegroundColorSpan(foregroundColor), start, builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Clearing the text makes a second create() add nothing and return the same builder.
            text = null;
            hasForegroundColor = false;
        }
    }
}
