/*
 * Creates threads named by a prefix, a hyphen and a counter starting at 1, for example
 * "CJThreadIncubator-fixed-1", and unique even under concurrent calls.
 */
package com.bytedance.sdk.empay.proguard.paylog;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

    private AtomicInteger threadNumber = new AtomicInteger();
    private String namePrefix;
    private boolean keepSettings;

    public NamedThreadFactory(String namePrefix, boolean keepSettings) {

        this.namePrefix = namePrefix;
        this.keepSettings = keepSettings;
    }

    @Override
    public Thread newThread(Runnable r) {
        int i = threadNumber.incrementAndGet();
        String name = namePrefix + "-" + i;
        Thread t = new Thread(r, name);
        // With keepSettings false, a daemon status or non-normal priority inherited from the
        // creating thread is reset; with true those inherited values stay.
        if (!keepSettings) {
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
        }
        return t;
    }
}
