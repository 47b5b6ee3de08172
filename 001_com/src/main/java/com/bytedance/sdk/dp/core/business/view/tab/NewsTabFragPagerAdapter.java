/*
 * Feeds a ViewPager with pages that are FragProxy objects, one per NewsTabFragDelegate given to
 * setFragments. getNewsFragment makes each page through the FragFactory when it is first needed
 * and caches it in a list parallel to the delegates. instantiateItem adds its fragment to
 * whichever manager the constructor got, support or platform, and destroyItem leaves pages in
 * place. setFragments removes the old fragments and resets the cache; refresh, scrollToTop and the
 * tab lookups all read that same cache.
 */
package com.bytedance.sdk.dp.core.business.view.tab;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.dp.core.business.base.FragProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a tab pager, made by the factory on first show and kept: each page is a FragProxy
 * whose fragment (support or platform, after the fragment manager given) is added into the pager.
 */
public class NewsTabFragPagerAdapter extends PagerAdapter {

    public interface FragFactory {
        /** first: the page lives in a support fragment (else a platform one). */
        FragProxy newItemFragment(boolean first, int position);
    }

    private final Context mContext;
    private final android.support.v4.app.FragmentManager mSupportManager;
    private final android.app.FragmentManager mAppManager;
    private final FragFactory mFactory;
    /**
     * Both lists keep the same length; setFragments puts one null per delegate into mFragments,
     * and getNewsFragment fills each slot on first use.
     */
    private final List<NewsTabFragDelegate> mDelegates = new ArrayList<>();
    private final List<FragProxy> mFragments = new ArrayList<>();

    public NewsTabFragPagerAdapter(Context context, android.support.v4.app.FragmentManager manager, FragFactory factory) {
        mContext = context;
        mSupportManager = manager;
        mAppManager = null;
        mFactory = factory;
    }

    public NewsTabFragPagerAdapter(Context context, android.app.FragmentManager manager, FragFactory factory) {
        mContext = context;
        mSupportManager = null;
        mAppManager = manager;
        mFactory = factory;
    }

    public void setFragments(List<NewsTabFragDelegate> delegates) {
        // Every page made so far is removed from its manager before the lists are cleared; slots
        // never filled are null and skipped.
        for (FragProxy old : mFragments) {
            removeFragment(old);
        }
        mDelegates.clear();
        mFragments.clear();
        if (delegates != null) {
            mDelegates.addAll(delegates);
            for (int i = 0; i < delegates.size(); i++) {
                mFragments.add(null);
            }
        }
        notifyDataSetChanged();
    }

    private void removeFragment(FragProxy fragment) {
        if (fragment == null) {
            return;
        }
        if (mSupportManager != null) {
            android.support.v4.app.Fragment f = fragment.getFragment();
            if (f != null && f.isAdded()) {
                // commitNow runs the removal at once; allowing state loss lets it run after the
                // host's state is saved.
                mSupportManager.beginTransaction().remove(f).commitNowAllowingStateLoss();
            }
        } else if (mAppManager != null) {
            android.app.Fragment f = fragment.getFragment2();
            if (f != null && f.isAdded()) {
                // executePendingTransactions runs the commit at once, like the support branch.
                mAppManager.beginTransaction().remove(f).commitAllowingStateLoss();
                mAppManager.executePendingTransactions();
            }
        }
    }

    public NewsPagerSlidingTab.Tab getTab(int position) {
        // Out-of-range positions give null instead of throwing, and the title and id lookups rely
        // on that.
        return position >= 0 && position < mDelegates.size() ? mDelegates.get(position).getTab() : null;
    }

    public String getTabIdByPosition(int position) {
        NewsPagerSlidingTab.Tab tab = getTab(position);
        return tab == null ? null : tab.getId();
    }

    public int getTabPositionById(String id) {
        for (int i = 0; i < mDelegates.size(); i++) {
            // Linear search; a null or unknown id gives -1, and with duplicate ids the first
            // position wins.
            if (id != null && id.equals(mDelegates.get(i).getTab().getId())) {
                return i;
            }
        }
        return -1;
    }

    /** The page of the tab, made when first asked for (the tabs fragment sets every page's ad key); null out of range. */
    public FragProxy getNewsFragment(int position) {
        if (position < 0 || position >= mFragments.size()) {
            return null;
        }
        if (mFragments.get(position) == null) {
            // The flag is true for an adapter built with the support manager, so the factory makes
            // the kind of fragment that manager adds.
            mFragments.set(position, mFactory.newItemFragment(mSupportManager != null, position));
        }
        return mFragments.get(position);
    }

    public int getNewsFragmentsSize() {
        return mFragments.size();
    }

    public void refresh(int position) {
        FragProxy fragment = getNewsFragment(position);
        if (fragment != null) {
            fragment.refresh();
        }
    }

    public void scrollToTop(int position) {
        FragProxy fragment = getNewsFragment(position);
        if (fragment != null) {
            fragment.scrollToTop();
        }
    }

    @Override
    public int getCount() {
        return mDelegates.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Pages still in the cache keep their place; others, such as pages from before
        // setFragments, are dropped by the pager.
        return mFragments.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        NewsPagerSlidingTab.Tab tab = getTab(position);
        return tab == null ? null : tab.getText();
    }

    private String tag(ViewGroup container, int position) {
        // Container id 12 and position 3 give "dp_tab:12:3".
        return "dp_tab:" + container.getId() + ":" + position;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Fragments are added by container id, so a pager without one gets a generated id first.
        if (container.getId() == View.NO_ID) {
            container.setId(View.generateViewId());
        }
        FragProxy fragment = getNewsFragment(position);
        if (mSupportManager != null) {
            android.support.v4.app.Fragment f = fragment.getFragment();
            // A kept page is added only once; later calls just return it.
            if (!f.isAdded()) {
                mSupportManager.beginTransaction().add(container.getId(), f, tag(container, position))
                        .commitNowAllowingStateLoss();
            }
        } else if (mAppManager != null) {
            android.app.Fragment f = fragment.getFragment2();
            if (!f.isAdded()) {
                mAppManager.beginTransaction().add(container.getId(), f, tag(container, position))
                        .commitAllowingStateLoss();
                mAppManager.executePendingTransactions();
            }
        }
        // The FragProxy is the pager's key for the page, which isViewFromObject and
        // getItemPosition check.
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Pages are kept (the pager keeps them all alive).
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        FragProxy fragment = (FragProxy) object;
        // The page is matched to the root view of the kind of fragment this adapter manages.
        View root = mSupportManager != null ? fragment.getFragment().getView() : fragment.getFragment2().getView();
        return root == view;
    }

    public Context getContext() {
        return mContext;
    }
}
