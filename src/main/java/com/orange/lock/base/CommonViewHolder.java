package com.orange.lock.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The holder of one list row: inflates the row once, keeps itself as the row's tag, and finds
 * the row's views by id once. A setter for an id the row does not hold does nothing.
 */
public class CommonViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private CommonViewHolder(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /**
     * The holder of a recycled row, or of a new row of the layout when there is none.
     */
    static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new CommonViewHolder(context, parent, layoutId);
        }
        return (CommonViewHolder) convertView.getTag();
    }

    View getConvertView() {
        return convertView;
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public CommonViewHolder setText(int viewId, CharSequence text) {
        TextView view = (TextView) getView(viewId);
        if (view != null) {
            view.setText(text);
        }
        return this;
    }

    public CommonViewHolder setText(int viewId, int textRes) {
        TextView view = (TextView) getView(viewId);
        if (view != null) {
            view.setText(textRes);
        }
        return this;
    }

    public CommonViewHolder setImageResource(int viewId, int drawableRes) {
        ImageView view = (ImageView) getView(viewId);
        if (view != null) {
            view.setImageResource(drawableRes);
        }
        return this;
    }

    public CommonViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = (ImageView) getView(viewId);
        if (view != null) {
            view.setImageDrawable(drawable);
        }
        return this;
    }
}
