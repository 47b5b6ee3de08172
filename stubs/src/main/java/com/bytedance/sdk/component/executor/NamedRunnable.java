// Stand-in for the ad SDK's internals (outside service): a Runnable that carries a name for its thread pool.
package com.bytedance.sdk.component.executor;

public abstract class NamedRunnable implements Runnable {
    private final String name;

    public NamedRunnable(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
