package unnamed;

/** Creates view models through their no-argument constructor. */
public final class ViewModelFactory {
    public static final String VIEW_MODEL_KEY = "unnamed.ViewModelFactory.VIEW_MODEL_KEY";
    public final int kind;
    public final Object owner;

    public ViewModelFactory(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    /** Creation extras (such as VIEW_MODEL_KEY) are not needed by the no-argument constructor. */
    public ViewModelBase create(Class modelClass, BaseExtras extras) {
        return create(modelClass);
    }

    public ViewModelBase create(Class modelClass) {
        try {
            // Works only with a reachable no-argument constructor. A local class that captures its
            // outer instance has none and fails here.
            return (ViewModelBase) modelClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // Reflection errors become unchecked exceptions that name the class.
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        }
    }
}
