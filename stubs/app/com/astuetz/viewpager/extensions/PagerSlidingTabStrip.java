/*
 * Stand-in for the tab strip under the name the app's layout uses (the old
 * com.astuetz.viewpager.extensions release is not served by any registry):
 * it hands on to the served com.astuetz:pagerslidingtabstrip.
 */
package com.astuetz.viewpager.extensions;

import android.content.Context;
import android.util.AttributeSet;

public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
