package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/** The view group whose children kind 2 of PoolShotHelper lists. */
public class ChildContainer extends FrameLayout {
    /**
     * Adds nothing to FrameLayout; only its children are read.
     */
    public ChildContainer(Context context) {
        super(context);
    }
}
