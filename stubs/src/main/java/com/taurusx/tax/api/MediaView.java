// Stand-in for the TaurusX ad network SDK (outside service): the view a native ad's media plays in.
package com.taurusx.tax.api;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
