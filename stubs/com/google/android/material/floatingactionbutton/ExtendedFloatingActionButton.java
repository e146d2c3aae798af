// Stand-in for the material library's ExtendedFloatingActionButton, which no registry here
// serves: a plain Button with the size fields that PoolShotHelper (kind 3) reads.
package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.widget.Button;

/**
 * A plain Button here; the library's extends MaterialButton.
 */
public class ExtendedFloatingActionButton extends Button {
    /** Start inset. */
    public int insetStart;
    /** Layout height: a size, or MATCH_PARENT (-1), WRAP_CONTENT (-2) or 0. */
    public int layoutHeight;
    /** Smallest height. */
    public int minHeight;
    /** Layout width: a size, or MATCH_PARENT (-1), WRAP_CONTENT (-2) or 0. */
    public int layoutWidth;

    public ExtendedFloatingActionButton(Context context) {
        super(context);
    }
}
