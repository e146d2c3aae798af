package unnamed;

/** Marks the SearchView helper (kind 6) built on Android 14 and later. */
public final class Api34Impl {
}
