/*
 * Empty listener interface; it declares no methods, so implementing it requires nothing.
 */
package com.bytedance.services.slardar.config;

public interface SlardarConfigListener {


}
