// Stand-in for the material library's SearchView, which no registry here serves: a plain
// FrameLayout that PoolShotHelper (kind 6) can be built around.
package com.google.android.material.search;

import android.content.Context;
import android.widget.FrameLayout;

public class SearchView extends FrameLayout {
    /**
     * Inflates no layout, unlike the library.
     */
    public SearchView(Context context) {
        super(context);
    }
}
