/*
 * Hosts a red-packet pendant made by the LuckyCat service inside a FrameLayout and forwards
 * progress, tips, ad text and listener calls to it. showPendant must run first: it clears the
 * layout, creates the pendant for a URL, installs a click handler and adds the pendant as the only
 * child. Until then, or if creation returns null, every forwarding method does nothing and getPage
 * returns null. The built-in click handler looks up a host click listener in RewardManager's red
 * config and passes it the context and the current login state from AccountHelper.
 */
package com.bytedance.alralin.reward.core.redpackage.pendant;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.alralin.reward.api.IAlralinPendantClickListener;
import com.bytedance.alralin.reward.core.helper.AccountHelper;
import com.bytedance.pangrowth.reward.core.helper.RewardManager;
import com.bytedance.ug.sdk.luckycat.api.ILuckyCatService;
import com.bytedance.ug.sdk.luckycat.api.pendant.FloatViewClickListener;
import com.bytedance.ug.sdk.luckycat.api.pendant.IFloatPendantView;
import com.bytedance.ug.sdk.luckycat.api.pendant.IFloatViewWindowFocusListener;
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager;
import com.bytedance.ug.sdk.luckycat.utils.Logger;

public class AlralinRedView extends FrameLayout implements PendantTipsView {

    /**
     * Replaced on every showPendant call, including by null when creation fails; the other methods
     * read it and skip their work when it is null.
     */
    private IFloatPendantView pendantView;
    private final String logTag = "pendantRedView";
    /**
     * The context given to the constructor; it is passed to the service when the pendant is
     * created and to the host click listener on each click.
     */
    private Context context;
    /**
     * Holds whatever setAlralinPendantDefaultClick receives, null included;
     * AlralinPendantDefaultListener declares no methods.
     */
    private AlralinPendantDefaultListener defaultClickListener;

    public AlralinRedView(@NonNull Context context) {
        super(context);
        initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;
    }

    public IFloatPendantView getPendantView() {
        return pendantView;
    }

    public void showPendant(String url) {
        // Clearing first means a second call swaps the old pendant out instead of stacking a new
        // one on top, and a failed creation leaves the layout empty.
        removeAllViews();
        ILuckyCatService service = ServiceManager.getInstance().getService(ILuckyCatService.class);
        pendantView = service.createPendantView(context, url);
        if (pendantView == null) {
            return;
        }
        // 设置对于红包的各种点击事件的监听回调
        pendantView.setFloatListener(new FloatViewClickListener() {
            @Override
            public void onFloatViewClick(boolean isIntercepted, String style) {

                // 未设置catFunction时
                if (RewardManager.INSTANCE.getRewardConfig().getRedConfig().getCatFunction() == null) {
                    Logger.e(logTag, "click packageFunc == null");
                    return;
                }

                // The provider may return null, in which case the click ends with just the debug
                // log.
                IAlralinPendantClickListener pendantClickListener = RewardManager.INSTANCE.getRewardConfig().getRedConfig().getCatFunction().pendantClickListenerProvider();
                Logger.d(logTag, "onFloatViewClick:" + (pendantClickListener != null));

                if (pendantClickListener != null) {
                    // 通知Host侧，开发者可以拦截后续流程
                    boolean isIntercept = pendantClickListener.onAlralinPendantClick(context, AccountHelper.INSTANCE.isLoggedIn());
                    Logger.d(logTag, "isIntercept:" + isIntercept);
                }
            }

        });

        // The pendant is cast to View, so the service has to return an IFloatPendantView that is
        // also a View; WRAP_CONTENT keeps it at its own size.
        addView((View) pendantView, new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
    }

    public void setAlralinPendantDefaultClick(AlralinPendantDefaultListener clickListener) {
        Logger.d(logTag, "set default click success:" + (clickListener != null));
        defaultClickListener = clickListener;
    }

    public void setProgress(float progress) {
        if (pendantView != null) {
            pendantView.setProgress(progress);
        }
    }

    /**
     * Wraps the local listener in the LuckyCat interface and sets it on the current pendant, which
     * may replace the handler that showPendant installed if the pendant keeps only one. A call
     * before showPendant does nothing and is not remembered, and a later showPendant installs its
     * own handler again. A null listener still installs a wrapper that ignores clicks.
     */
    public void setFloatListener(final PendantFloatClickListener clickListener) {
        if (pendantView != null) {
            pendantView.setFloatListener(new FloatViewClickListener() {
                @Override public void onFloatViewClick(boolean isIntercepted, String goStyle) {
                    if (clickListener != null) {
                        clickListener.onFloatClick(isIntercepted, goStyle);
                    }
                }
            });
        }
    }

    /**
     * Same pattern for focus changes: only the current pendant gets the wrapper, and a null
     * focusListener produces a wrapper that ignores events.
     */
    public void setWindowFocusChangedListener(final PendantWindowFocusListener focusListener) {
        if (pendantView != null) {
            pendantView.setWindowFocusChangedListener(new IFloatViewWindowFocusListener() {
                @Override public void onWindowFocusChanged(boolean hasFocus) {
                    if (focusListener != null) {
                        focusListener.onFocusChanged(hasFocus);
                    }
                }
            });
        }
    }

    public String getPage() {
        if (pendantView != null) {
            return pendantView.getPage();
        } else {
            return null;
        }
    }

    @Override
    public void showTips(String text, long duration) {
        if (pendantView != null) {
            pendantView.showTips(text, duration);
        }
    }

    @Override
    public void hideTips() {
        if (pendantView != null) {
            pendantView.hideTips();
        }
    }

    public void setAdProgress(float progress) {
        if (pendantView != null) {
            pendantView.setAdProgress(progress);
        }
    }

    public void setAdBottomText(String text) {
        if (pendantView != null) {
            pendantView.setAdBottomText(text);
        }
    }
}
