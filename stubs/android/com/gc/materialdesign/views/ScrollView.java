package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the Material Design library's ScrollView, which no registry serves: a plain
 * scrolling container.
 */
public class ScrollView extends android.widget.ScrollView {
    public ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
