package unnamed;

import android.view.ViewGroup;

/** Sizes of a view to lay out. */
public interface LayoutSource {
    int getWidth();

    int getHeight();

    int getMinHeight();

    int getInsetStart();

    /**
     * The params carry the layout size, not the measured size: -1 stays -1.
     */
    ViewGroup.LayoutParams createLayoutParams();
}
