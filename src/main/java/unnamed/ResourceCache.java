package unnamed;

/** The shared resource loader; callers lock on this cache around a lookup. */
public final class ResourceCache {
    private static ResourceCache instance;
    public final ResourceLoader manager = new ResourceLoader();

    /**
     * Synchronized so that two first calls cannot create two caches.
     */
    public static synchronized ResourceCache get() {
        if (instance == null) {
            instance = new ResourceCache();
        }
        return instance;
    }
}
