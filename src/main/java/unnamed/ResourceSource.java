package unnamed;

import android.content.ClipDescription;
import android.net.Uri;

/** A piece of content handed over by URI. */
public interface ResourceSource {
    /**
     * getUri and getAltUri are kept apart; callers pick one.
     */
    Uri getUri();

    Uri getAltUri();

    ClipDescription getClipDescription();

    Object getExtraObject();

    void requestPermission();
}
