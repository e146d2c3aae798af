package unnamed;

/** Base of the view models kept by kind 10 of PoolShotHelper; reset when replaced. */
public class ViewModelBase {
    public boolean cleared;

    /**
     * Only sets cleared, and nothing here sets it back.
     */
    public void reset() {
        cleared = true;
    }
}
