/*
 * Wraps a row's view and gives setters that reach its child views by id through one lookup cache.
 * Each setter fetches its view through getView and returns the holder, so calls such as
 * setText(...).setVisible(...) can be chained.
 */
package com.bytedance.sdk.dp.core.business.view.rv.base;

import android.graphics.Bitmap;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.dp.net.img.Picasso;

/**
 * A row's views, looked up once by id and kept.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Views found by id, kept so that rebinding a recycled row skips the search through the view
     * tree.
     */
    private final SparseArray<View> mViews = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int id) {
        View view = mViews.get(id);
        // An id that is not found caches null, which reads as a miss, so that id is searched again
        // on every call.
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        // The cast is unchecked: a wrong target type fails only where the caller assigns the
        // result, for example an id that is not a TextView passed to setText.
        return (T) view;
    }

    public BaseViewHolder setText(@IdRes int id, CharSequence text) {
        TextView view = getView(id);
        view.setText(text);
        return this;
    }

    public BaseViewHolder setText(@IdRes int id, int textRes) {
        TextView view = getView(id);
        view.setText(textRes);
        return this;
    }

    public BaseViewHolder setBackgroundRes(@IdRes int id, int backgroundRes) {
        getView(id).setBackgroundResource(backgroundRes);
        return this;
    }

    public BaseViewHolder setOnClickListener(@IdRes int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
        return this;
    }

    public View getConvertView() {
        return itemView;
    }

    public BaseViewHolder setTextColor(@IdRes int id, int color) {
        TextView view = getView(id);
        view.setTextColor(color);
        return this;
    }

    public BaseViewHolder setTextSize(@IdRes int id, float size) {
        TextView view = getView(id);
        view.setTextSize(size);
        return this;
    }

    public BaseViewHolder setVisible(@IdRes int id, boolean visible) {
        // Hidden views are GONE, so they give up their space in the layout instead of leaving a
        // blank.
        getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** Loads the image of the URL, decoded at the given size, into the image view. */
    public BaseViewHolder setImageUrl(@IdRes int id, String url, int width, int height) {
        ImageView view = getView(id);
        // RGB_565 keeps no alpha and uses 2 bytes per pixel; resize followed by centerCrop scales
        // the image to fill width by height and trims whatever overflows.
        Picasso.with(view.getContext()).load(url).config(Bitmap.Config.RGB_565).resize(width, height)
                .centerCrop().into(view);
        return this;
    }

    public BaseViewHolder setTag(@IdRes int id, Object tag) {
        getView(id).setTag(tag);
        return this;
    }

    public BaseViewHolder setOnLongClickListener(@IdRes int id, View.OnLongClickListener listener) {
        getView(id).setOnLongClickListener(listener);
        return this;
    }
}
