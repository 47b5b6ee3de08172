/*
 * Builds the index page of the dislike popup. createView inflates a layout chosen by the article
 * font style and then calls initView. initView wires the no-dislike item so that a tap notifies
 * the client, marks the dialog disposed and dismisses it with animation. It then hides the divider
 * in the last visible row. initView depends on contentView, which only createView sets.
 */
package com.bytedance.sdk.dp.core.business.view.dislike;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.alralin.nounsdk.noun_lite.R;

public class DPDislikeIndexPage implements DPDislikeDialogPage {

    Context mContext;
    IDPPageFlipper pageFlipper;
    DPDislikeDialog dislikeDialog;
    DPDislikeDialog.NewDislikeParam param;

    public DPDislikeIndexPage(IDPPageFlipper pf, DPDislikeDialog dialog, DPDislikeDialog.NewDislikeParam p) {
        // The context comes from InnerManager rather than from the dialog.
        mContext = InnerManager.getContext();
        this.pageFlipper = pf;
        this.dislikeDialog = dialog;
        this.param = p;
        initData();
    }

    private void initData() {

    }

    private ViewGroup contentView;

    @Override
    public View createView() {
        int layoutId;
        // Only the FONT_XL style selects the large-font layout; every other style uses the default
        // one.
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            layoutId = R.layout.ttdp_dislike_dialog_index_layout_xl_font;
        } else {
            layoutId = R.layout.ttdp_dislike_dialog_index_layout;
        }
        // With a null parent, the root's layout params in the XML are not applied when inflating.
        contentView = (ViewGroup) (LayoutInflater.from(mContext).inflate(layoutId, null));
        initView();
        return contentView;
    }

    View noDislikeItem;

    TextView dislikeText;
    TextView dislikeHint;

    /**
     * Does nothing unless both param and its client are set. The client is notified before the
     * dialog is marked disposed and dismissed.
     */
    private void onNoDislikeItemClick() {
        if (param != null) {
            if (param.client != null) {
                param.client.onDislikeClick();

                dislikeDialog.setDisposed(true);
                dislikeDialog.dismissWithAnim();
            }
        }
    }

    @Override
    public void initView() {
        noDislikeItem = contentView.findViewById(R.id.ttdp_dislike_no_dislike_item);
        noDislikeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNoDislikeItemClick();
            }
        });
        dislikeText = (TextView) noDislikeItem.findViewById(R.id.ttdp_dislike_no_dislike_text);
        dislikeHint = (TextView) noDislikeItem.findViewById(R.id.ttdp_dislike_no_dislike_description);

        hideLastDivider();
    }

    /**
     * 隐藏最后一个分割线
     */
    private void hideLastDivider() {
        // Walks the children from the last one back. Non-ViewGroup and non-visible children are
        // skipped, and the loop stops at the first visible ViewGroup even if it has no divider.
        // Example: with children [row A, row B gone, a text view], row A's divider is hidden.
        // INVISIBLE keeps the divider's space, so the row height does not change.
        for (int index = contentView.getChildCount() - 1; index >= 0; index--) {
            View child = contentView.getChildAt(index);
            if(child instanceof ViewGroup){
                if(child.getVisibility() == View.VISIBLE){
                    View cDivider = child.findViewWithTag("divider");
                    if (cDivider != null) {
                        cDivider.setVisibility(View.INVISIBLE);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void beforePage() {
    }

    @Override
    public void afterPage() {
    }
}
