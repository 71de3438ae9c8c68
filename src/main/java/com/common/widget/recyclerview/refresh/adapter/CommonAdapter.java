package com.common.widget.recyclerview.refresh.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter over a list of T. Each row's layout comes from getItemViewLayoutId and is
 * bound in convert. mData is the caller's own list, so changes made to that list show after
 * notifyDataSetChanged.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context mContext;
    public List<T> mData;

    private ViewGroup mParentGroup;
    private OnItemClickListener mOnItemClickListener;
    private OnRecyclerViewItemChildClickListener mOnItemChildClickListener;

    public CommonAdapter(Context context, List<T> data) {
        this.mContext = context;
        this.mData = data;
    }

    /**
     * Layout resource of the row at position.
     */
    protected abstract int getItemViewLayoutId(int position, T item);

    protected abstract void convert(ViewHolder holder, T item, int position);

    @Override
    public int getItemViewType(int position) {
        return getItemViewLayoutId(position, mData.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int layoutId) {
        mParentGroup = parent;
        View itemView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        final ViewHolder holder = new ViewHolder(itemView);
        // A row click goes to the OnItemClickListener; convert may set its own row listener instead.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(v, mData.get(position), position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * The list view that holds the rows (null before the first row is created).
     */
    protected ViewGroup getParentGroup() {
        return mParentGroup;
    }

    public void addAll(List<T> list) {
        mData.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void remove(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnRecyclerViewItemChildClickListener listener) {
        this.mOnItemChildClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Object data, int position);
    }

    public interface OnRecyclerViewItemChildClickListener {
        void onItemChildClick(CommonAdapter adapter, View view, int position);
    }

    /**
     * Click listener for a view inside a row: reports the clicked view and the row's current
     * position to the OnRecyclerViewItemChildClickListener.
     */
    public class OnItemChildClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mOnItemChildClickListener == null || !(mParentGroup instanceof RecyclerView)) {
                return;
            }
            RecyclerView.ViewHolder holder = ((RecyclerView) mParentGroup).findContainingViewHolder(v);
            if (holder != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                mOnItemChildClickListener.onItemChildClick(CommonAdapter.this, v, holder.getAdapterPosition());
            }
        }
    }
}
