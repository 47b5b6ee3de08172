package com.bytedance.alralin.reward.core.redpackage.pendant;

/**
 * Marker interface with no methods. AlralinRedView just stores the instance it is given.
 */
public interface AlralinPendantDefaultListener {
}
