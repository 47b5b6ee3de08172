package com.bytedance.sdk.dp.core.business.view.rv2.base;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * A row's views, looked up once by id and kept.
 */
public class CommonViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();

    public CommonViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(@IdRes int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return (V) view;
    }

    public CommonViewHolder setText(@IdRes int id, CharSequence text) {
        TextView view = getView(id);
        view.setText(text);
        return this;
    }

    /** Loads the image of the URL, decoded at the given size, into the image view. */
    public CommonViewHolder setImageUrl(@IdRes int id, String url, int width, int height) {
        android.widget.ImageView view = getView(id);
        com.bytedance.sdk.dp.net.img.Picasso.with(view.getContext()).load(url)
                .config(android.graphics.Bitmap.Config.RGB_565).resize(width, height).centerCrop().into(view);
        return this;
    }

    public CommonViewHolder setTag(@IdRes int id, Object tag) {
        getView(id).setTag(tag);
        return this;
    }
}
