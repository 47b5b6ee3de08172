/*
 * Opens an author page for a feed item or an author. start stores its arguments in static pending
 * fields and launches this activity in a new task. onCreate copies those fields into instance
 * fields, clears the statics, and hosts an AuthorWidget fragment in the layout frame. The activity
 * finishes at once if neither an item nor an author was passed, or if no author id can be found.
 * Because the hand-off goes through statics, each start must be followed by this activity's
 * onCreate before another start overwrites the pending values.
 */
package com.bytedance.sdk.dp.host.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Window;

import com.bytedance.sdk.dp.dpsdk_live.R;
import com.bytedance.sdk.dp.proguard.author.AuthorParams;
import com.bytedance.sdk.dp.proguard.author.AuthorWidget;
import com.bytedance.sdk.dp.proguard.model.AuthorInfo;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.StatusBarUtils;

import java.util.Map;

public class DPAuthor2Activity extends BaseActivity {

    private AuthorInfo author;
    private FeedItem item;
    private String source;
    private String scene;
    private AuthorParams params;
    private Map<String, Object> extras;
    private String authorId;

    // 通过静态字段把参数交给新启动的页面，读取后即清空
    private static AuthorInfo pendingAuthor;
    private static FeedItem pendingItem;
    private static String pendingSource;
    private static String pendingScene;
    private static AuthorParams pendingParams;
    private static Map<String, Object> pendingExtras;

    /**
     * NEW_TASK lets startActivity be called from a context that is not an Activity.
     */
    public static void start(FeedItem item, AuthorInfo author, String source, String scene,
            @NonNull AuthorParams params, Map<String, Object> extras) {
        pendingItem = item;
        pendingAuthor = author;
        pendingSource = source;
        pendingScene = scene;
        pendingParams = params;
        pendingExtras = extras;
        Intent intent = new Intent(InnerManager.getContext(), DPAuthor2Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        InnerManager.getContext().startActivity(intent);
    }

    @Override
    protected void configureWindow(@Nullable Window window) {
        // Translucent status bar with color 0, which is fully transparent, so the page draws
        // underneath it.
        StatusBarUtils.enableTranslucent(this);
        StatusBarUtils.setDarkMode(this);
        StatusBarUtils.setColor(this, 0);
    }

    @Override
    protected Object getContentLayout() {
        return R.layout.ttdp_act_author2;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        overridePendingTransition(R.anim.ttdp_anim_right_in, R.anim.ttdp_anim_no_anim);
        super.onCreate(savedInstanceState);

        if (!initData()) {
            LG.d("DPAuthor2Activity", "initData error then call finish");
            finish();
            return;
        }

        showAuthorFragment();
    }

    /**
     * Takes the pending values and nulls the statics, so a later launch that skips start finds
     * nothing and the objects are not kept alive after this page. The item's author takes priority
     * for the id, and the separately passed author is kept as display data, filled from the item
     * when absent. Example: an item whose author id is "a1" with author null gives authorId "a1"
     * and author set to the item's author. A null item with an author whose id is empty returns
     * false.
     */
    private boolean initData() {
        item = pendingItem;
        author = pendingAuthor;
        source = pendingSource;
        scene = pendingScene;
        params = pendingParams;
        extras = pendingExtras;

        pendingItem = null;
        pendingAuthor = null;
        pendingSource = null;
        pendingScene = null;
        pendingParams = null;
        pendingExtras = null;

        if (item != null && item.getAuthor() != null) {
            authorId = item.getAuthor().getId();
            if (author == null) {
                author = item.getAuthor();
            }
        } else if (author != null) {
            authorId = author.getId();
        }
        return (item != null || author != null) && !TextUtils.isEmpty(authorId);
    }

    /**
     * The widget gets its data and params before its fragment is placed into the frame.
     */
    private void showAuthorFragment() {
        AuthorWidget fragment = new AuthorWidget();
        fragment.setData(item, author);
        fragment.setParams(params, source, scene, extras);
        replaceFragment(R.id.ttdp_author2_frame, fragment.getFragment());
    }
}
