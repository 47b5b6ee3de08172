/*
 * Subclasses FragmentProxy without adding members; RewardServiceImpl.getTaskTabFragmentV2 returns
 * a new one.
 */
package com.bytedance.alralin.reward

import com.bytedance.ug.sdk.luckycat.api.base.FragmentProxy

class TaskTabFragmentV2 : FragmentProxy()
