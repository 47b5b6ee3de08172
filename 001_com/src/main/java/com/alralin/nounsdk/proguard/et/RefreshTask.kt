/*
 * Runs on the UI thread: it copies the Refreshables that are still alive, then calls refresh on
 * each.
 */
package com.alralin.nounsdk.proguard.et

object RefreshTask : Runnable {
    override fun run() {
        val dispatcher = RefreshDispatcher
        val allRefs = ArrayList<Refreshable>()

        // 遍历refreshables，将仍存活的对象添加到allRefs中
        dispatcher.refreshables.forEach { ref ->
            ref.get()?.let { allRefs.add(it) }
        }

        // 遍历allRefs，执行所有的刷新操作
        allRefs.forEach { it.refresh() }
    }
}
