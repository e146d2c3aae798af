package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

public final class ThemeOverlays {
    /**
     * Wraps context in the theme that the view's android:theme (from its attributes or style)
     * names, so that the view reads its theme attributes from it. Without one, context comes
     * back as it is.
     */
    public static Context wrap(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
        // Passing defStyleAttr and defStyleRes lets a style set android:theme as well as the XML
        // attributes.
        TypedArray a = context.obtainStyledAttributes(set, new int[]{android.R.attr.theme}, defStyleAttr, defStyleRes);
        // 0 means no android:theme was set.
        int theme = a.getResourceId(0, 0);
        a.recycle();
        return theme == 0 ? context : new ContextThemeWrapper(context, theme);
    }
}
