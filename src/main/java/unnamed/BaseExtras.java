/*
 * Holds creation extras in a map that keeps insertion order.
 */
package unnamed;

import java.util.LinkedHashMap;

public class BaseExtras {
    public final LinkedHashMap map = new LinkedHashMap();
}
