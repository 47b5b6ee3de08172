/*
 * Factory interface whose create method builds one service instance when it is first requested.
 */
package com.bytedance.news.common.service.manager;

public interface Provider<T> {
    T create();
}
