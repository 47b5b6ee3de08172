/*
 * Keeps a stack of fragments shown in one container of an activity, and runs their fragment
 * transactions and panel animations. Adding goes through addFragment, which animates the panel and
 * adds the fragment in a transaction while the old top is still on the stack, and only then pushes
 * the new entry. Removal pops the entry first, so the helpers see the next entry as the top, then
 * removes it and shows the new top. Each transaction is begun into the shared transaction field,
 * committed allowing state loss, and any exception is printed rather than thrown.
 */
package com.bytedance.sdk.empay.proguard.fragment

import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentTransaction
import com.android.ttcjpaysdk.base.framework.BaseFragment
import com.bytedance.sdk.empay.proguard.animation.AnimationHelper
import com.bytedance.sdk.empay.proguard.util.dpToPx
import com.bytedance.sdk.empay.proguard.util.dpToPxFloat
import com.bytedance.sdk.empay.proguard.util.isActivityAlive
import java.util.Stack

/**
 * Owns the stack and all transactions for containerId; every public call expects the stack to
 * match what the fragment manager holds in that container.
 */
class FragmentStackManager(private val activity: FragmentActivity, private val containerId: Int) {
    /**
     * The bottom entry is index 0 and the top is the last element; findDepth relies on that order.
     */
    private val fragmentStack = Stack<StackEntry>()
    /**
     * Overwritten by each helper that begins a transaction, so it only holds the most recent one.
     */
    private var transaction: FragmentTransaction? = null

    val size: Int
        get() = fragmentStack.size

    /**
     * A null fragment is ignored; a fragment already on top (depth 1) also does nothing.
     */
    fun addFragment(fragment: Fragment?, inAnim: Int, outAnim: Int) {
        if (fragment == null) {
            return
        }
        // A depth of -1 means the fragment is not stacked yet, so it is added as a new entry.
        val findDepth = findDepth(fragment)
        if (findDepth == -1) {
            val stackEntry = StackEntry(fragment, inAnim, outAnim)
            val animationDuration =
                (stackEntry.fragment as? BaseFragment)?.animationDuration ?: -1
            // Runs before the push, so animatePanel still sees the previous top as the base panel.
            animatePanel(animationDuration, reverse = false, animate = inAnim != 0)
            addEntry(stackEntry)
            // Pushed after addEntry so computeHeightDiff inside addEntry compares against the old
            // top.
            pushEntry(stackEntry)
        } else if (findDepth > 1) {
            // Pop everything above the fragment, then show it again
            var entry: StackEntry?
            var i = 1
            // Pops depth - 1 entries; for example, at depth 3 two entries are popped and the
            // fragment ends on top.
            while (i < findDepth) {
                entry = popEntry()
                // Only the former top leaves with an animation and reverse panel slide; deeper
                // entries are removed silently.
                if (i == 1) {
                    val animationDuration =
                        (entry?.fragment as? BaseFragment)?.animationDuration ?: -1
                    removeEntry(entry, true)
                    animatePanel(animationDuration, reverse = true, animate = true)
                } else {
                    removeEntry(entry, false)
                }
                i += 1
            }
            // The found fragment was never removed, so it only needs to be shown again.
            showEntry(peekEntry())
        }
    }

    /**
     * Acts only when the fragment is on top; otherwise the call does nothing.
     */
    fun removeFragment(fragment: Fragment, animate: Boolean) {
        if (findDepth(fragment) == 1) {
            val popEntry = popEntry()
            val animationDuration = (popEntry?.fragment as? BaseFragment)?.animationDuration ?: -1
            // Commits synchronously, so the fragment is gone before the next top is shown.
            removeEntryNow(popEntry, animate)
            peekEntry()?.let {
                showEntry(it)
            }
            // Runs after the pop, so the panel animates against the new top.
            animatePanel(animationDuration, reverse = true, animate = animate)
        }
    }

    /**
     * The duration is read from the top before anything is popped, because the stack is empty by
     * the time animatePanel runs.
     */
    fun clearStack(animate: Boolean) {
        val stackEntryPeek = peekEntry() ?: return
        val animationDuration = (stackEntryPeek.fragment as? BaseFragment)?.animationDuration ?: -1
        while (!fragmentStack.isEmpty()) {
            val stackEntryPop = popEntry()
            // Only the original top gets the requested exit animation; the rest are removed
            // without one.
            if (stackEntryPeek == stackEntryPop) {
                removeEntry(stackEntryPop, animate)
            } else {
                removeEntry(stackEntryPop, false)
            }
        }
        // With the stack emptied, animatePanel passes a null base fragment.
        animatePanel(animationDuration, true, animate)
    }

    /**
     * Same as clearStack, but every entry's exit animation is replaced with outAnim first.
     */
    fun clearStackAnimated(animate: Boolean, outAnim: Int) {
        val stackEntryPeek = peekEntry() ?: return
        val animationDuration = (stackEntryPeek.fragment as? BaseFragment)?.animationDuration ?: -1
        while (!fragmentStack.isEmpty()) {
            val stackEntryPop = popEntry()
            // Setting outAnim here makes removeEntry use it whenever the fragment has no
            // fragmentWidth of its own.
            stackEntryPop?.outAnim = outAnim
            if (stackEntryPeek == stackEntryPop) {
                removeEntry(stackEntryPop, animate)
            } else {
                removeEntry(stackEntryPop, false)
            }
        }
        // An outAnim of 0 disables the panel animation even when animate is true.
        animatePanel(animationDuration, reverse = true, animate = animate && outAnim != 0)
    }

    /**
     * Unlike removeFragment, this removes whatever is on top, always animated, with an
     * asynchronous commit.
     */
    fun popFragment() {
        if (fragmentStack.isEmpty()) {
            return
        }
        val popEntry = popEntry()
        val animationDuration = (popEntry?.fragment as? BaseFragment)?.animationDuration ?: -1
        removeEntry(popEntry, true)
        peekEntry()?.let { showEntry(it) }
        animatePanel(animationDuration, reverse = true, animate = true)
    }

    /**
     * Hides without touching the stack, so the entry stays counted in size and findDepth.
     */
    fun hideFragment(fragment: Fragment?) {
        try {
            fragment?.let {
                transaction = activity.supportFragmentManager.beginTransaction()
                transaction?.hide(it)
                transaction?.commitAllowingStateLoss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null entry is ignored; a BaseFragment's fragmentHeight, when not -1, is used as the
     * animation in place of inAnim.
     */
    private fun showEntry(stackEntry: StackEntry?) {
        try {
            if (stackEntry == null) {
                return
            }
            transaction = activity.supportFragmentManager.beginTransaction()
            stackEntry.fragment?.let { fragment ->
                val animRes =
                    if (fragment is BaseFragment && fragment.fragmentHeight != -1) fragment.fragmentHeight else stackEntry.inAnim
                AnimationHelper.applyTransaction(animRes, transaction)
            }
            stackEntry.fragment?.let { fragment ->
                transaction?.show(fragment)
            }
            transaction?.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Adds the entry's fragment to containerId but does not push it; addFragment pushes
     * afterwards.
     */
    private fun addEntry(stackEntry: StackEntry?) {
        try {
            if (stackEntry == null) {
                return
            }
            transaction = activity.supportFragmentManager.beginTransaction()
            var animRes = 0
            // animRes stays 0 when the entry has no fragment, which turns off the height
            // difference below.
            stackEntry.fragment?.let { fragment ->
                animRes =
                    if (fragment is BaseFragment && fragment.fragmentHeight != -1) fragment.fragmentHeight else stackEntry.inAnim
                AnimationHelper.applyTransaction(animRes, transaction)
            }
            // Called before the push, so the stack top is the fragment being covered.
            val heightDiff = computeHeightDiff(
                stackEntry,
                animRes != 0,
                false
            )
            stackEntry.fragment?.let { fragment ->
                transaction?.add(containerId, fragment)
            }
            transaction?.commitAllowingStateLoss()
            // The slide is posted to the main looper rather than run at once, after the add has
            // been committed.
            slidePanel(stackEntry, heightDiff, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Expects the entry to have been popped already, so the stack top is the fragment being
     * revealed.
     */
    private fun removeEntry(stackEntry: StackEntry?, animate: Boolean) {
        try {
            if (stackEntry == null) {
                return
            }
            transaction = activity.supportFragmentManager.beginTransaction()
            var animRes = 0
            // With animate false no animation is applied, and animRes stays 0.
            stackEntry.fragment?.let { fragment ->
                if (animate) {
                    animRes = if (fragment is BaseFragment && fragment.fragmentWidth != -1) {
                        fragment.fragmentWidth
                    } else {
                        stackEntry.outAnim
                    }
                    AnimationHelper.applyTransaction(animRes, transaction)
                }
            }
            val heightDiff = computeHeightDiff(stackEntry, animate && animRes != 0, true)
            // Runs immediately, before the removal is committed.
            slidePanel(stackEntry, heightDiff, true)
            stackEntry.fragment?.let { fragment ->
                transaction?.remove(fragment)
            }
            transaction?.commitAllowingStateLoss()
            // Clearing the reference stops a later findDepth from matching this entry.
            stackEntry.fragment = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Identical to removeEntry except that the commit runs synchronously.
     */
    private fun removeEntryNow(stackEntry: StackEntry?, animate: Boolean) {
        try {
            if (stackEntry == null) {
                return
            }
            transaction = activity.supportFragmentManager.beginTransaction()
            var animRes = 0
            stackEntry.fragment?.let { fragment ->
                if (animate) {
                    animRes = if (fragment is BaseFragment && fragment.fragmentWidth != -1) {
                        fragment.fragmentWidth
                    } else {
                        stackEntry.outAnim
                    }
                    AnimationHelper.applyTransaction(animRes, transaction)
                }
            }
            val heightDiff = computeHeightDiff(stackEntry, animate && animRes != 0, true)
            slidePanel(stackEntry, heightDiff, true)
            stackEntry.fragment?.let { fragment ->
                transaction?.remove(fragment)
            }
            transaction?.commitNowAllowingStateLoss()
            stackEntry.fragment = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns null on an empty stack instead of throwing as Stack.peek would.
     */
    private fun peekEntry(): StackEntry? {
        return if (fragmentStack.empty()) {
            null
        } else {
            fragmentStack.peek()
        }
    }

    /**
     * Returns null on an empty stack instead of throwing as Stack.pop would.
     */
    private fun popEntry(): StackEntry? {
        return if (fragmentStack.empty()) {
            null
        } else {
            fragmentStack.pop()
        }
    }

    private fun pushEntry(stackEntry: StackEntry) {
        fragmentStack.push(stackEntry)
    }

    // Depth counted from the top of the stack (1 = top), -1 if absent
    private fun findDepth(fragment: Fragment): Int {
        val totalDepth = fragmentStack.size
        // Iterates from bottom to top; for example, with 3 entries the bottom (index 0) gives 3
        // and the top (index 2) gives 1.
        for ((index, entry) in fragmentStack.withIndex()) {
            if (fragment == entry.fragment) {
                return totalDepth - index
            }
        }
        return -1
    }

    private fun animatePanel(duration: Int, reverse: Boolean, animate: Boolean): Boolean {
        // A non-positive duration, including the -1 used for non-BaseFragment entries, skips the
        // slide and returns false.
        if (duration <= 0) {
            return false
        }
        val stackEntry = peekEntry()
        val base = stackEntry?.fragment as? BaseFragment
        // The current top's BaseFragment is the base panel; it is null if the stack is empty or
        // the top is not a BaseFragment.
        return ViewSlider.slideView(
            activity,
            base,
            duration,
            reverse,
            animate,
            object : ViewSlider.SlideCallback {
                // Gives every other stacked panel whose measured height equals startWidth
                // (converted from dp) the endWidth height, so the panels stay the same size.
                override fun onPrepare(startWidth: Int, middleWidth: Int, endWidth: Int) {
                    // Resize the other panels that share the old height
                    for (it in fragmentStack) {
                        val other = it.fragment as? BaseFragment ?: continue
                        val view = other.containerView
                        if (other != base && view != null && view.measuredHeight == dpToPx(
                                startWidth,
                                activity
                            )
                        ) {
                            view.layoutParams.height = endWidth
                            view.requestLayout()
                        }
                    }
                }

                override fun onUnchanged() {}

                override fun onAnimationEnd(startWidth: Int, middleWidth: Int, endWidth: Int) {}

                override fun onAnimationStart(startWidth: Int, middleWidth: Int, endWidth: Int) {}
            }
        )
    }

    /**
     * Only BaseFragment entries with a positive distance slide; a -1 from computeHeightDiff skips
     * this.
     */
    private fun slidePanel(stackEntry: StackEntry?, duration: Int, current: Boolean) {
        val fragment = stackEntry?.fragment as? BaseFragment ?: return
        if (duration > 0) {
            val panelSlideAnimation = PanelSlideAnimation(fragment, current, duration)
            // On removal the slide runs at once; on add it waits for a later main-loop turn.
            if (current) {
                panelSlideAnimation.invoke()
            } else {
                Handler(Looper.getMainLooper()).post(
                    PanelShowRunnable(fragment, panelSlideAnimation, current, duration)
                )
            }
        }
    }

    // Height difference between the entry and the current top, or -1
    private fun computeHeightDiff(
        stackEntry: StackEntry?,
        animate: Boolean,
        reverse: Boolean
    ): Int {
        // Needs animation enabled, a live fragment and a non-empty stack; otherwise the result is
        // -1.
        if (animate && stackEntry?.fragment != null && !fragmentStack.isEmpty()) {
            val current = stackEntry.fragment as? BaseFragment
            val peek = fragmentStack.peek().fragment as? BaseFragment
            val durationCurrent =
                if (reverse) current?.animationDuration ?: -1 else peek?.animationDuration ?: -1
            val durationPeek =
                if (reverse) peek?.animationDuration ?: -1 else current?.animationDuration ?: -1
            // In both directions this works out to the entry's animationDuration minus the top's:
            // entry 400 and top 300 give 100, while entry 300 and top 400 give -1.
            val heightDiff = if (reverse) durationCurrent - durationPeek else durationPeek - durationCurrent
            // Both values must be positive and the entry's must be larger; any other case returns
            // -1.
            if (durationCurrent > 0 && durationPeek > 0 && heightDiff > 0) {
                return heightDiff
            }
        }
        return -1
    }

    /**
     * Skips the slide if the activity has died before the posted runnable runs.
     */
    private inner class PanelShowRunnable(
        private val base: BaseFragment?,
        private val function: () -> Unit,
        private val expand: Boolean,
        private val height: Int
    ) : Runnable {
        override fun run() {
            if (isActivityAlive(activity) && base != null) {
                function()
            }
        }
    }

    /**
     * Slides the container view vertically by height dp over 300 ms.
     */
    private inner class PanelSlideAnimation(
        private val base: BaseFragment,
        private val expand: Boolean,
        private val height: Int
    ) : () -> Unit {
        override fun invoke() {
            // Expanding moves the view from 0 down by height, and collapsing moves it from that
            // offset back to 0.
            AnimationHelper.animateProperty(
                base.containerView, "translationY", true,
                if (expand) 0f else dpToPxFloat(height.toFloat(), activity),
                if (expand) dpToPxFloat(height.toFloat(), activity) else 0f,
                null, 300L
            )
        }
    }

    /**
     * fragment becomes null once removed; outAnim is mutable so clearStackAnimated can override
     * it.
     */
    class StackEntry(var fragment: Fragment?, val inAnim: Int, var outAnim: Int)
}
