/*
 * Subclasses FragmentProxy without adding members; RewardServiceImpl.getTaskTabFragment returns a
 * new one.
 */
package com.bytedance.alralin.reward

import com.bytedance.ug.sdk.luckycat.api.base.FragmentProxy

class TaskTabFragment : FragmentProxy()
