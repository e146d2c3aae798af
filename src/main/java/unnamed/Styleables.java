package unnamed;

import com.poolvip.R;

/** Attribute arrays, sorted by id: index 0 the text appearance, 1 and 2 the line height. */
public final class Styleables {
    /**
     * Keep the ids in ascending order, because obtainStyledAttributes needs a sorted array.
     */
    public static final int[] textView = {android.R.attr.textAppearance, android.R.attr.lineHeight, R.attr.lineHeight};
    public static final int[] textAppearance = textView;
}
