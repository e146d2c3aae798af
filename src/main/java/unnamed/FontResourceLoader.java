package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.util.TypedValue;

public final class FontResourceLoader {
    /** Fonts already loaded on this thread, by resource id. */
    public static final ThreadLocal<SparseArray<Typeface>> THREAD_CACHE = ThreadLocal.withInitial(SparseArray::new);

    /**
     * Loads font resource id in the given style, or gives null when it can't be had. value is
     * scratch space for the resource's value. With useCache a font this thread loaded before is
     * reused; with cachedOnly nothing new is loaded. The callback, if any, hears the outcome.
     */
    public static Typeface loadFont(Context context, int id, TypedValue value, int style, FontLoadCallback callback, boolean useCache, boolean cachedOnly) {
        SparseArray<Typeface> cache = THREAD_CACHE.get();
        Typeface font = useCache ? cache.get(id) : null;
        if (font == null && !cachedOnly) {
            try {
                Resources resources = context.getResources();
                // An unknown id throws NotFoundException here, before getFont.
                resources.getValue(id, value, true);
                font = resources.getFont(id);
                if (useCache) {
                    // A lookup that throws stores nothing, so the next call tries again.
                    cache.put(id, font);
                }
            } catch (Resources.NotFoundException e) {
                font = null;
            }
        }
        if (font == null) {
            if (callback != null) {
                callback.onFontRetrievalFailed(id);
            }
            return null;
        }
        // The cache keeps the unstyled font, so one entry serves every style.
        Typeface styled = Typeface.create(font, style);
        if (callback != null) {
            callback.onFontRetrieved(styled);
        }
        return styled;
    }
}
