/*
 * Shows a tab strip above a ViewPager whose swipe gestures are consumed, so pages change only when
 * a tab is chosen. The pager is filled from createFragments(), and mTitle supplies one tab per
 * index. Pager scroll and selection events move the tab indicator, and the tab callback sets the
 * pager's current item, which keeps the two in step both ways. The companion startActivity opens
 * this screen from any Context.
 */
package com.bytedance.ug.sdk.detect.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager

import com.bytedance.ug.sdk.detect.widget.TabLayout
import com.alralin.nounsdk.noun_lite.R

class UnitMainActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.alralin_activity_detector_main)

        // Each tab index is used directly as a page index, so mTitle and createFragments() must
        // list their entries in the same order.
        findViewById<ViewPager>(R.id.vp).adapter = PagerAdapter(createFragments(), supportFragmentManager)
        findViewById<ViewPager>(R.id.vp).offscreenPageLimit = 2
        // Returning true consumes every touch, so the pager cannot be swiped and only the tab
        // callback below changes pages.
        findViewById<ViewPager>(R.id.vp).setOnTouchListener { _, _ -> true }
        for ((index, title) in mTitle.withIndex()) {
            findViewById<TabLayout>(R.id.tablayout).addTab(index, title)
        }
        // Called only after the loop above has added every tab.
        findViewById<TabLayout>(R.id.tablayout).initStrip()
        findViewById<ViewPager>(R.id.vp).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            // Forwards position plus fractional offset, e.g. 0 and 0.5 when halfway from the first
            // page to the second.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                findViewById<TabLayout>(R.id.tablayout).selectTab(position, positionOffset)
            }

            override fun onPageSelected(position: Int) {
                findViewById<TabLayout>(R.id.tablayout).selectTab(position)
            }

        })
        findViewById<TabLayout>(R.id.tablayout).setOnSelectedCallBack(object : TabLayout.OnSelectedCallBack {
            override fun selected(i: Int) {
                findViewById<ViewPager>(R.id.vp).currentItem = i
            }
        })
    }


    private fun createFragments(): List<Fragment> {
        // A single fragment, matching the single title in mTitle.
        return arrayListOf(UnitsFragment())
    }


    class PagerAdapter(val fragments: List<Fragment>, val fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return fragments.get(position)
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }

    companion object {

        private val mTitle = arrayListOf("功能检测")

        fun startActivity(context: Context) {
            val intent = Intent(context, UnitMainActivity::class.java)

            // Starting an activity from a non-Activity Context such as an Application needs
            // FLAG_ACTIVITY_NEW_TASK, or Android throws at startActivity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            context.startActivity(intent)
        }
    }
}
