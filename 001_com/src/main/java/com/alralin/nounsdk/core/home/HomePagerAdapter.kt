/*
 * Serves a fixed fragment list, supplied by the caller, to a ViewPager, and each position indexes
 * straight into that list. saveState returns null, so no fragment states are saved for restoring.
 */
package com.alralin.nounsdk.core.home

import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

/**
 *首页的适配器
 */
class HomePagerAdapter(
        private val fragments: List<Fragment>,
        private val fm: FragmentManager
) : FragmentStatePagerAdapter(fm) {

    override fun saveState(): Parcelable? {
        // 不保存fragment的state
        return null
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }
}
