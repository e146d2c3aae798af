/*
 * Each method resolves one attribute through the context's theme, following references to the
 * final value. The value is used only when its kind fits; otherwise the caller's default comes
 * back unchanged.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.TypedValue;
import android.view.animation.AnimationUtils;

/** Reads single attributes of a context's theme, with a default when the theme has none. */
public final class ThemeAttrs {
    public static boolean resolveBoolean(Context context, int attr, boolean defaultValue) {
        TypedValue value = new TypedValue();
        // Only a real boolean counts, read as true when data is nonzero; an integer 1 still gives
        // the default.
        if (context.getTheme().resolveAttribute(attr, value, true) && value.type == TypedValue.TYPE_INT_BOOLEAN) {
            return value.data != 0;
        }
        return defaultValue;
    }

    public static int resolveInteger(Context context, int attr, int defaultValue) {
        TypedValue value = new TypedValue();
        // Only decimal integers count; an integer written in hex or a dimension gives the default.
        if (context.getTheme().resolveAttribute(attr, value, true) && value.type == TypedValue.TYPE_INT_DEC) {
            return value.data;
        }
        return defaultValue;
    }

    /** The attribute names an interpolator resource. */
    public static TimeInterpolator resolveInterpolator(Context context, int attr, TimeInterpolator defaultValue) {
        TypedValue value = new TypedValue();
        // A zero resourceId means an inline value rather than a resource, which cannot name an
        // interpolator.
        if (context.getTheme().resolveAttribute(attr, value, true) && value.resourceId != 0) {
            return AnimationUtils.loadInterpolator(context, value.resourceId);
        }
        return defaultValue;
    }
}
