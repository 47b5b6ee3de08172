// Stand-in for the xbridge web-bridge SDK (outside code): the host dependencies bridge methods use,
// set once by the host (INSTANCE) or handed to a bridge through its context provider.
package com.bytedance.ies.xbridge.base.runtime.depend;

public class XBaseRuntime {

    public static final XBaseRuntime INSTANCE = new XBaseRuntime();

    private IHostContextDepend hostContextDepend;
    private IHostLogDepend hostLogDepend;

    public IHostContextDepend getHostContextDepend() {
        return hostContextDepend;
    }

    public XBaseRuntime setHostContextDepend(IHostContextDepend depend) {
        this.hostContextDepend = depend;
        return this;
    }

    public IHostLogDepend getHostLogDepend() {
        return hostLogDepend;
    }

    public XBaseRuntime setHostLogDepend(IHostLogDepend depend) {
        this.hostLogDepend = depend;
        return this;
    }
}
