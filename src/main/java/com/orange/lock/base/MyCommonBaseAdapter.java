package com.orange.lock.base;

import android.content.Context;

import java.util.List;

/**
 * Like CommonBaseAdapter, with the row's position handed to convert.
 */
public abstract class MyCommonBaseAdapter<T> extends CommonBaseAdapter<T> {

    public MyCommonBaseAdapter(Context context, List<T> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public abstract void convert(CommonViewHolder holder, T t, int position);
}
