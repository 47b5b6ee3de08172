package com.bytedance.ug.sdk.luckycat.impl.widget.rollingtextview;

import java.util.List;

/** Which characters a column of RollingTextView passes through going from one char to another. */
public interface CharStrategy {
    /**
     * The characters shown in order, first the source and last the target. {@code order} is the
     * text's char order (empty when none was added); chars not in it jump straight to the target.
     */
    List<Character> path(char from, char to, List<Character> order);
}
