// Stand-in for the xbridge web-bridge SDK (outside code): the read-only parameter map of a call.
package com.bytedance.ies.xbridge;

import java.util.Iterator;

public interface XReadableMap {
    boolean hasKey(String name);

    String getString(String name);

    int getInt(String name);

    boolean getBoolean(String name);

    double getDouble(String name);

    XReadableMap getMap(String name);

    XReadableArray getArray(String name);

    Object get(String name);

    Iterator<String> keys();
}
