package unnamed;

import android.graphics.Typeface;

/** Told by FontResourceLoader.loadFont whether a font loaded. */
public interface FontLoadCallback {
    void onFontRetrieved(Typeface typeface);

    /**
     * Gets only the id that failed, with no cause.
     */
    void onFontRetrievalFailed(int resourceId);
}
