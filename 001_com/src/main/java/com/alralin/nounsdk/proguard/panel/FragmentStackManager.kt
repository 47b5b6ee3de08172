/*
 * Keeps a stack of panel fragments inside one container of the activity, adding, showing, hiding
 * and removing them through fragment transactions committed with state loss allowed. Public calls
 * such as pushFragment, popFragment and the pop-to-root variants change the stack and then call
 * adjustPanelHeight. adjustPanelHeight hands the h() value of the incoming or outgoing
 * BaseFragment to PanelAnimator, so the panel's height animates between levels. addEntry and
 * removeEntry also compute a height difference between the entry and the stack top, and slide the
 * panel along translationY by that amount. The order of pushing, popping and calling these helpers
 * matters, because computeHeightDelta and adjustPanelHeight both read whatever entry is on top of
 * the stack when they run.
 */
package com.alralin.nounsdk.proguard.panel

import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentTransaction
import com.android.ttcjpaysdk.base.framework.BaseFragment
import com.alralin.nounsdk.proguard.animation.AnimationHelper
import com.alralin.nounsdk.proguard.util.ActivityUtils
import com.alralin.nounsdk.proguard.util.DimensionUtils
import java.util.Stack

/**
 * 管理面板 Fragment 的栈，负责 push/pop 以及面板高度的过渡。
 */
class FragmentStackManager(private val activity: FragmentActivity, private val containerId: Int) {
    /**
     * One stack level. fragment is set to null once the entry has been removed, and outAnim is
     * mutable so popToRootWithAnim can override it before removal.
     */
    class StackEntry(var fragment: Fragment?, val inAnim: Int, var outAnim: Int)

    /**
     * java.util.Stack iterates from bottom to top, which findFragmentDepth and onPrepare rely on.
     */
    private val stack = Stack<StackEntry>()
    /**
     * Shared by every helper: each one begins a fresh transaction here, overwriting the previous
     * reference, and commits it.
     */
    private var currentTransaction: FragmentTransaction? = null

    fun pushFragment(fragment: Fragment?, inAnim: Int, outAnim: Int) {
        fragment ?: return
        // A null fragment was rejected above. Depth 1 means the fragment is already on top, so
        // neither branch below runs.
        val depth = findFragmentDepth(fragment)
        
        if (depth == -1) {
            // Fragment not in stack: add normally
            val entry = StackEntry(fragment, inAnim, outAnim)
            val newPanelHeight = (entry.fragment as? BaseFragment)?.let { fragment ->
                fragment.h()
            } ?: -1
            // Runs before the entry is added or pushed, so the stack top is still the previous
            // fragment and the new h() value is the target. Fragment visibility is only adjusted
            // when an in-animation is given.
            adjustPanelHeight(newPanelHeight, false, inAnim != 0)
            // addEntry must come before pushEntry, because computeHeightDelta compares the new
            // entry against stack.peek(), which must still be the old top.
            addEntry(entry)
            pushEntry(entry)
        } else if (depth > 1) {
            // Fragment is 2+ levels deep in the stack:
            // pop the entries above it, then show it
            for (index in 1..depth) {
                // Example with depth 3: index 1 pops the top and animates it out, index 2 pops the
                // next entry without animation, and index 3 peeks the target, now on top, and
                // shows it.
                if (depth <= index) {
                    val stackEntry = peekEntry()
                    showEntry(stackEntry)
                } else {
                    val removeEntry = popEntry()
                    if (index == 1) {
                        val newPanelHeight = (removeEntry?.fragment as? BaseFragment)?.let { baseFragment ->
                            baseFragment.h()
                        } ?: -1
                        removeEntry(removeEntry, true)
                        // The height value comes from the entry just popped, while the animation
                        // works on whichever entry is on top after that pop.
                        adjustPanelHeight(newPanelHeight, true, true)
                    } else {
                        removeEntry(removeEntry, false)
                    }
                }
            }
        }
    }

    fun removeFragment(fragment: Fragment, animate: Boolean) {
        // Only the top entry (depth 1) can be removed this way; a deeper or absent fragment is
        // ignored.
        if (findFragmentDepth(fragment) == 1) {
            val removeEntry = popEntry()
            val newPanelHeight = (removeEntry?.fragment as? BaseFragment)?.let { fragment ->
                fragment.h()
            } ?: -1
            // Commits synchronously, so the removal has taken effect before the new top is shown
            // in its own transaction.
            removeEntryNow(removeEntry, animate)
            peekEntry()?.let { stackEntry ->
                showEntry(stackEntry)
            }
            adjustPanelHeight(newPanelHeight, true, animate)
        }
    }

    fun popToRoot(animate: Boolean) {
        // The entry called root here is the current top of the stack, and its h() value is
        // captured before the stack is emptied.
        val rootEntry = peekEntry()
        if (rootEntry != null) {
            val newPanelHeight = (rootEntry.fragment as? BaseFragment)?.let { fragment ->
                fragment.h()
            } ?: -1
            while (stack.isNotEmpty()) {
                val removeEntry = popEntry()
                // Only that first-popped entry may animate out; every lower entry is removed
                // without animation.
                if (rootEntry == removeEntry) {
                    removeEntry(removeEntry, animate)
                } else {
                    removeEntry(removeEntry, false)
                }
            }
            adjustPanelHeight(newPanelHeight, true, animate)
        }
    }

    fun popToRootWithAnim(animate: Boolean, outAnim: Int) {
        val rootEntry = peekEntry()
        if (rootEntry != null) {
            val newPanelHeight = (rootEntry.fragment as? BaseFragment)?.let { fragment ->
                fragment.h()
            } ?: -1
            while (stack.isNotEmpty()) {
                val removeEntry = popEntry()
                // Overrides the stored out-animation, though a b() value other than -1 still takes
                // precedence inside removeEntry.
                removeEntry?.outAnim = outAnim
                if (rootEntry == removeEntry) {
                    removeEntry(removeEntry, animate)
                } else {
                    removeEntry(removeEntry, false)
                }
            }
            // An outAnim of 0 disables the height animation even when animate is true.
            adjustPanelHeight(newPanelHeight, true, animate && outAnim != 0)
        }
    }

    fun popFragment() {
        if (stack.isEmpty()) return
        val removeEntry = popEntry()
        val newPanelHeight = (removeEntry?.fragment as? BaseFragment)?.let { fragment ->
            fragment.h()
        } ?: -1
        // Removed asynchronously with animation allowed, after the pop, so computeHeightDelta
        // compares it with the new top.
        removeEntry(removeEntry, true)
        peekEntry()?.let { stackEntry ->
            showEntry(stackEntry)
        }
        adjustPanelHeight(newPanelHeight, true, true)
    }

    /**
     * Hides the fragment in its own transaction without changing the stack.
     */
    fun hideFragment(fragment: Fragment?) {
        try {
            if (null != fragment) {
                currentTransaction = activity.supportFragmentManager.beginTransaction()
                currentTransaction?.hide(fragment)
                currentTransaction?.commitAllowingStateLoss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showEntry(entry: StackEntry?) {
        try {
            if (null != entry) {
                currentTransaction = activity.supportFragmentManager.beginTransaction()
                if (null != entry.fragment) {
                    // a() takes precedence unless it is -1; a fragment that is not a BaseFragment
                    // always uses the entry's inAnim.
                    val anim = (entry.fragment as? BaseFragment)?.let {
                        if (it.a() != -1) it.a() else entry.inAnim
                    } ?: entry.inAnim
                    AnimationHelper.applyTransition(anim, currentTransaction)
                }
                entry.fragment?.let { currentTransaction?.show(it) }
                currentTransaction?.commitAllowingStateLoss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 添加 Entry 对应的 Fragment 到容器中
     */
    private fun addEntry(entry: StackEntry?) {
        try {
            if (null != entry) {
                currentTransaction = activity.supportFragmentManager.beginTransaction()
                var anim = 0
                if (null != entry.fragment) {
                    anim = (entry.fragment as? BaseFragment)?.let {
                        if (it.a() != -1) it.a() else entry.inAnim
                    } ?: entry.inAnim
                    AnimationHelper.applyTransition(anim, currentTransaction)
                }
                // An animation id of 0 means no slide: computeHeightDelta then returns -1 and
                // runSlideAnimation does nothing.
                val animate = anim != 0
                val heightDelta = computeHeightDelta(entry, animate, false)
                entry.fragment?.let { currentTransaction?.add(containerId, it) }
                currentTransaction?.commitAllowingStateLoss()
                // Called after the asynchronous commit; for an entering entry the slide itself is
                // posted to the main looper.
                runSlideAnimation(entry, heightDelta, false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 移除 Entry（异步提交事务）
     */
    private fun removeEntry(entry: StackEntry?, animate: Boolean) {
        try {
            if (null != entry) {
                currentTransaction = activity.supportFragmentManager.beginTransaction()
                var anim = 0
                if (animate && null != entry.fragment) {
                    anim = (entry.fragment as? BaseFragment)?.let {
                        if (it.b() != -1) it.b() else entry.outAnim
                    } ?: entry.outAnim
                    AnimationHelper.applyTransition(anim, currentTransaction)
                }
                // Shadows the parameter: animation counts as on only when it was requested and the
                // chosen id is non-zero.
                val animate = animate && anim != 0
                val heightDelta = computeHeightDelta(entry, animate, true)
                // The slide starts before the remove is committed. The fragment is cleared
                // afterwards so findFragmentDepth can no longer match this entry.
                runSlideAnimation(entry, heightDelta, true)
                entry.fragment?.let { currentTransaction?.remove(it) }
                currentTransaction?.commitAllowingStateLoss()
                entry.fragment = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 移除 Entry（同步提交事务）
     */
    private fun removeEntryNow(entry: StackEntry?, animate: Boolean) {
        try {
            if (null != entry) {
                currentTransaction = activity.supportFragmentManager.beginTransaction()
                var anim = 0
                if (animate && null != entry.fragment) {
                    anim = (entry.fragment as? BaseFragment)?.let {
                        if (it.b() != -1) it.b() else entry.outAnim
                    } ?: entry.outAnim
                    AnimationHelper.applyTransition(anim, currentTransaction)
                }
                val animate = animate && anim != 0
                val heightDelta = computeHeightDelta(entry, animate, true)
                runSlideAnimation(entry, heightDelta, true)
                entry.fragment?.let { currentTransaction?.remove(it) }
                // Unlike removeEntry, the transaction is executed immediately rather than queued.
                currentTransaction?.commitNowAllowingStateLoss()
                entry.fragment = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns null on an empty stack instead of letting Stack throw EmptyStackException.
     */
    private fun peekEntry(): StackEntry? = if (stack.empty()) null else stack.peek()

    private fun popEntry(): StackEntry? = if (stack.empty()) null else stack.pop()

    private fun pushEntry(entry: StackEntry) {
        stack.push(entry)
    }
    
    fun getStackSize(): Int = stack.size

    /**
     * @return depth of target fragment, count from top to bottom, starts with 1. If the fragment is not in the stack, returns -1
     */
    private fun findFragmentDepth(fragment: Fragment?): Int {
        // Example with three entries: the bottom one is reached at index 1 and gets depth 3 - 1 +
        // 1 = 3, while the top one at index 3 gets depth 1. The first match found from the bottom
        // is returned.
        val totalSize = stack.size
        var index = 0
        for (each in stack) {
            index++
            if (fragment == each.fragment) return totalSize - index + 1
        }
        return -1
    }

    /**
     * @param panelHeight 另一面板的高度
     * @param directly true:从该高度过渡到栈顶面板高度 false:从栈顶面板高度过渡到该高度
     * @param adjustFragmentVisibility 是否同时调整栈顶fragment
     * @return 是否启动了高度动画
     */
    private fun adjustPanelHeight(panelHeight: Int, directly: Boolean, adjustFragmentVisibility: Boolean): Boolean {
        // Any non-positive value, including the -1 used when the fragment is not a BaseFragment,
        // returns false without animating.
        if (panelHeight <= 0) return false
        
        // 当前栈顶的 Fragment
        val currentFragment = peekEntry()?.fragment as? BaseFragment
        
        // The stack top at this moment decides which fragment's view is animated, so each caller's
        // choice of running this before or after changing the stack matters.
        return PanelAnimator.animatePanel(activity, currentFragment, panelHeight, directly, adjustFragmentVisibility, object : PanelAnimator.TransitionListener {
            override fun onPrepare(currentHeight: Int, inHeight: Int, outHeight: Int) {
                // 遍历栈中其他 Fragment，面板高度与当前高度相同的一并调整
                for (entry in stack) {
                    val fragment = entry.fragment as? BaseFragment ?: continue
                    if (fragment == currentFragment) {
                        // 跳过当前显示的 Fragment
                        continue
                    }
                    
                    val view = fragment.g() ?: continue
                    // currentHeight arrives in h() units and is converted with dpToPx before being
                    // compared with the measured pixel height. Matching views get outHeight, which
                    // is already in pixels.
                    val isSameLevel = view.measuredHeight == DimensionUtils.dpToPx(currentHeight, activity)
                    
                    if (isSameLevel) {
                        // 直接调整高度
                        view.layoutParams.height = outHeight
                        // 重新布局
                        view.requestLayout()
                    }
                }
            }

            override fun onHideEnd(currentPanelHeight: Int, inHeight: Int, outHeight: Int) {
            }

            override fun onShowEnd(currentPanelHeight: Int, inHeight: Int, outHeight: Int) {
            }

            override fun onSkip() {
            }
        })
    }

    /**
     * 按两个 Fragment 的高度差对面板做纵向平移动画
     */
    private fun runSlideAnimation(entry: StackEntry, heightDelta: Int, down: Boolean) {
        val fragment = entry.fragment as? BaseFragment
        // Runs only for a BaseFragment with a positive delta. The delta is converted with
        // dpToPxFloat and animated over 300 ms.
        if (fragment != null && heightDelta > 0) {
            // Example: a delta of 100 moves translationY from 0 to dpToPxFloat(100) when going
            // down, and from that value back to 0 otherwise.
            val action = {
                AnimationHelper.animateProperty(fragment.g(),
                    "translationY", true,
                    if (down) 0F else DimensionUtils.dpToPxFloat(heightDelta, activity),
                    if (down) DimensionUtils.dpToPxFloat(heightDelta, activity) else 0F,
                    null, 300)
            }
            // Exits slide at once. An entering slide is posted as a later main-thread message than
            // the commit call, and is skipped if the activity is no longer alive.
            if (down) {
                action()
            } else {
                // 入栈时 post 到主线程执行，且仅在 Activity 仍可用时执行
                Handler(Looper.getMainLooper()).post {
                    if (ActivityUtils.isActivityAlive(activity) && fragment != null) {
                        action()
                    }
                }
            }
        }
    }

    /**
     * 计算两个Fragment之间的高度差值
     */
    private fun computeHeightDelta(entry: StackEntry?, animate: Boolean, isExit: Boolean): Int {
        // Needs the entry's fragment to be non-null, so this must run before removeEntry clears
        // it. An empty stack returns -1.
        if (animate && entry != null && entry.fragment != null) {
            if (stack.isNotEmpty()) {
                // On exit the entry has already been popped, so stack.peek() is the new top; on
                // entry it has not been pushed yet, so peek is the old top.
                val preFragment = if (isExit) entry.fragment as? BaseFragment else stack.peek().fragment as? BaseFragment
                val newFragment = if (isExit) stack.peek().fragment as? BaseFragment else entry.fragment as? BaseFragment
                val oldHeight = preFragment?.h() ?: -1
                val newHeight = newFragment?.h() ?: -1
                if (isExit) {
                    // Example: removing an entry whose h() is 400 over a top of 300 gives 100.
                    // Removing 300 over 400 gives -100, which is rejected.
                    val heightDelta = oldHeight - newHeight
                    if (oldHeight > 0 && newHeight > 0 && heightDelta > 0) {
                        return heightDelta
                    }
                } else {
                    // Example: adding 400 over a top of 300 gives 100. A smaller or equal new
                    // height, or any height of 0 or less, returns -1.
                    val heightDelta = newHeight - oldHeight
                    if (oldHeight > 0 && newHeight > 0 && heightDelta > 0) {
                        return heightDelta
                    }
                }
            }
        }
        return -1
    }
}
