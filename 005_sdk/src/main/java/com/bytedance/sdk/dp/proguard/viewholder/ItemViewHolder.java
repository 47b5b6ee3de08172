/*
 * Wraps a RecyclerView item view and caches the child views it looks up by id. Each setter fetches
 * its child through getView, applies one property and returns the holder, so calls can be chained.
 * The image setters hand URLs to ImageLoader using the stored context. Holders are built by create
 * around an existing view or by inflate2, which inflates a layout resource first.
 */
package com.bytedance.sdk.dp.proguard.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.dp.dpsdk_live.R;
import com.bytedance.sdk.dp.proguard.image.ImageLoader;
import com.bytedance.sdk.dp.proguard.image.ImageRequest;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Cache from view id to the child found under itemView; entries last as long as the holder.
     */
    private SparseArray<View> views;
    /**
     * Holds the same view passed to super, so it matches the inherited itemView.
     */
    private View itemView;
    private Context context;

    public ItemViewHolder(Context context, @NonNull View itemView) {
        super(itemView);
        this.context = context;
        this.itemView = itemView;
        this.views = new SparseArray<>();
    }

    public static ItemViewHolder create(Context context, View convertView) {
        return new ItemViewHolder(context, convertView);
    }

    public static ItemViewHolder inflate2(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false so RecyclerView can attach the view itself, while parent still
        // supplies the layout params.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ItemViewHolder(context, itemView);
    }

    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            // If the id is not found, null is cached and the search runs again next time; the
            // unchecked cast fails at the caller's assignment if the view has a different type.
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public View getItemView() {
        return itemView;
    }

    public ItemViewHolder setText2(int viewId, CharSequence charSequence) {
        TextView tv = getView(viewId);
        tv.setText(charSequence);
        return this;
    }

    public ItemViewHolder setTextRes(int viewId, int strId) {
        TextView tv = getView(viewId);
        tv.setText(strId);
        return this;
    }

    public ItemViewHolder setTextSize2(int viewId, float size) {
        TextView tv = getView(viewId);
        tv.setTextSize(size);
        return this;
    }

    public ItemViewHolder setTextColor2(int viewId, int colorInt) {
        TextView tv = getView(viewId);
        tv.setTextColor(colorInt);
        return this;
    }

    /**
     * Loads at ARGB_8888 and sizes the bitmap to fit the ImageView.
     */
    public ItemViewHolder setImageUrl(int viewId, String url) {
        ImageView iv = getView(viewId);
        ImageLoader.with(context).load(url)
                .config(Bitmap.Config.ARGB_8888)
                .placeholder(R.drawable.ttdp_grid_item_bg)
                .fit()
                .into(iv);
        return this;
    }

    public ItemViewHolder setImageUrlSized(int viewId, String url, int width, int height) {
        ImageView iv = getView(viewId);
        // Loads at RGB_565, under the tag "draw_video", center-cropped.
        ImageRequest request = ImageLoader.with(context).load(url)
                .tag("draw_video")
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.ttdp_grid_item_bg)
                .centerCrop();
        // An explicit size is used only when both sides are positive; a width of 0 or a negative
        // height falls back to fit().
        if (width > 0 && height > 0) {
            request.resize(width, height);
        } else {
            request.fit();
        }
        request.into(iv);
        return this;
    }

    public ItemViewHolder setBackgroundRes(int viewId, int resId) {
        View v = getView(viewId);
        v.setBackgroundResource(resId);
        return this;
    }

    public ItemViewHolder setVisible(int viewId, boolean visible) {
        View v = getView(viewId);
        // GONE rather than INVISIBLE, so a hidden view takes no space in the layout.
        v.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ItemViewHolder setTag2(int viewId, Object tag) {
        View v = getView(viewId);
        v.setTag(tag);
        return this;
    }

    public ItemViewHolder setOnClick(int viewId, View.OnClickListener listener) {
        View v = getView(viewId);
        v.setOnClickListener(listener);
        return this;
    }

    public ItemViewHolder setOnLongClick(int viewId, View.OnLongClickListener listener) {
        View v = getView(viewId);
        v.setOnLongClickListener(listener);
        return this;
    }

    public boolean onCheckTag(int viewId, Object tag) {
        return false;
    }

    public void onBindTag(int viewId, Object tag) {
    }

}
