// Stand-in for the event-log SDK AppLog (outside service): how many common parameters go on a URL.
package com.bytedance.applog;

public enum Level {
    L0, L1
}
