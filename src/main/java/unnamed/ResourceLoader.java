package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/** Loads colours and drawables from resource ids. */
public final class ResourceLoader {
    /** Null when the id names no colour or colour state list. */
    public static ColorStateList getColorStateList(Context context, int id) {
        try {
            // For a missing id Context.getColorStateList throws instead of returning null.
            return context.getColorStateList(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }

    /** Gives null for an unknown id, or throws Resources.NotFoundException when failIfNotKnown. */
    public Drawable getDrawable(Context context, int id, boolean failIfNotKnown) {
        try {
            // The static overload throws Resources.NotFoundException for a missing id.
            return getDrawable(context, id);
        } catch (Resources.NotFoundException e) {
            if (failIfNotKnown) {
                // The exception is rethrown unchanged, so its message and stack are kept.
                throw e;
            }
            return null;
        }
    }
}
