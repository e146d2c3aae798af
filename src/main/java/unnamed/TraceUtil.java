/*
 * True only on API 29 or later while system tracing is active; earlier releases always give false.
 */
package unnamed;

import android.os.Build;
import android.os.Trace;

public final class TraceUtil {
    public static boolean isEnabled() {
        return Build.VERSION.SDK_INT >= 29 && Trace.isEnabled();
    }
}
