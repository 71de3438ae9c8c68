package com.common.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item decorations for RecyclerView lists.
 */
public class DividerDecoration {

    /**
     * Leaves space between rows: below each row for a vertical list (orientation 1), to the right
     * of each row for a horizontal one (0). With includeFirst the same space also goes before the
     * first row.
     */
    public static class MarginDecoration extends RecyclerView.ItemDecoration {
        private final int orientation;
        private final int space;
        private final boolean includeFirst;

        public MarginDecoration(int orientation, int space) {
            this(orientation, space, false);
        }

        public MarginDecoration(int orientation, int space, boolean includeFirst) {
            this.orientation = orientation;
            this.space = space;
            this.includeFirst = includeFirst;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            boolean first = parent.getChildAdapterPosition(view) == 0;
            if (orientation == RecyclerView.VERTICAL) {
                outRect.set(0, first && includeFirst ? space : 0, 0, space);
            } else {
                outRect.set(first && includeFirst ? space : 0, 0, space, 0);
            }
        }
    }
}
