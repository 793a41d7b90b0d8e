/*
 * List-backed RecyclerView adapter base: it keeps the list it is given and sends the matching
 * change notice for each edit, so subclasses only bind rows.
 */
package com.chat.laty.common;

import android.content.Context;

import com.hjq.base.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 适配器基类：持有一个数据列表，子类的 ViewHolder 用 getItem 取条目
 */
public abstract class MyAdapter<T> extends BaseAdapter<BaseAdapter.ViewHolder> {

    /** 列表数据 */
    private List<T> mDataSet;

    public MyAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return mDataSet == null ? 0 : mDataSet.size();
    }

    /**
     * 设置新的数据
     */
    public void setData(List<T> data) {
        // Stores the caller's list itself, so later changes to that list show up here without a
        // notice.
        mDataSet = data;
        notifyDataSetChanged();
    }

    /**
     * 获取当前数据
     */
    public List<T> getData() {
        return mDataSet;
    }

    /**
     * 追加一些数据
     */
    public void addData(List<T> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        if (mDataSet == null) {
            mDataSet = new ArrayList<>();
        }
        int start = mDataSet.size();
        mDataSet.addAll(data);
        // Only the new rows are announced: with 10 existing items and 5 added, positions 10 to 14
        // are reported as inserted.
        notifyItemRangeInserted(start, data.size());
    }

    /**
     * 清空当前数据
     */
    public void clearData() {
        // With nothing to clear, no refresh is sent.
        if (mDataSet == null || mDataSet.isEmpty()) {
            return;
        }
        mDataSet.clear();
        notifyDataSetChanged();
    }

    /**
     * 获取某个位置上的数据
     */
    public T getItem(int position) {
        return mDataSet.get(position);
    }

    /**
     * 更新某个位置上的数据
     */
    public void setItem(int position, T item) {
        mDataSet.set(position, item);
        notifyItemChanged(position);
    }

    /**
     * 删除某个位置上的数据
     */
    public void removeItem(int position) {
        mDataSet.remove(position);
        // Rows after this position shift up by one.
        notifyItemRemoved(position);
    }
}
