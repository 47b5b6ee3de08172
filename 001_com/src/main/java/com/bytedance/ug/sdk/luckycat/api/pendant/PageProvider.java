/*
 * Supplies the page identifier string that a pendant belongs to.
 */
package com.bytedance.ug.sdk.luckycat.api.pendant;

public interface PageProvider {
    String getPage();
}
