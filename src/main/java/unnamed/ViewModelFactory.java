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

    public ViewModelBase create(Class modelClass) {
        try {
            return (ViewModelBase) modelClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        }
    }
}
