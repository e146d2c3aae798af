package unnamed;

/** Holds the value a helper works on: a ChildContainer, or the LinkedHashMap of view models. */
public final class ViewHolderHost {
    /**
     * Callers cast value to the type their helper expects, and a wrong type fails at that cast.
     */
    public final Object value;

    public ViewHolderHost(Object value) {
        this.value = value;
    }
}
