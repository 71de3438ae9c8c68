/*
 * A lazily created shared helper that gives a RecyclerView a new LinearLayoutManager with the
 * given orientation.
 */
package com.common.recycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class RecyclerLayoutHelper {

    static  RecyclerLayoutHelper instance = null;

    public static RecyclerLayoutHelper getInstance() {
        if(instance == null) {
            instance = new RecyclerLayoutHelper();
        }
        return instance;
    }

    public void applyLinearLayout(Context context, int orientation, RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // LinearLayoutManager accepts only HORIZONTAL or VERTICAL here and throws
        // IllegalArgumentException for any other value.
        layoutManager.setOrientation(orientation);
        // Each call installs a new manager and replaces any manager the view had before.
        recyclerView.setLayoutManager(layoutManager);
    }

}
