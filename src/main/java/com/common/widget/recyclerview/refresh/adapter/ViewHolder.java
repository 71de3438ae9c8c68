package com.common.widget.recyclerview.refresh.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.widget.imageview.image.ImageLoaderUtils;

/**
 * Row holder of CommonAdapter: looks views up by id once and keeps them.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    /**
     * The row's root view.
     */
    public View getParentView() {
        return itemView;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        ((TextView) getView(viewId)).setTextColor(color);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }

    /**
     * Loads the picture at url into the ImageView; an empty url leaves it blank.
     */
    public ViewHolder setImageStr(int viewId, String url) {
        ImageLoaderUtils.display((ImageView) getView(viewId), url);
        return this;
    }

    /**
     * A CommonAdapter.OnItemChildClickListener given here reports this row's position.
     */
    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
