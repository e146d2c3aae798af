package unnamed;

/** Marks the SearchView helper (kind 6) built on Android 13. */
public final class Api33Impl {
}
