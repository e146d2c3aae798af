/*
 * Writes an error message to the Android log under the tag "PoolVip".
 */
package unnamed;

import android.util.Log;

public final class ErrorLog {
    public static void report(String message) {
        Log.e("PoolVip", message);
    }
}
