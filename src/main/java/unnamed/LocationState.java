package unnamed;

/** Kind 9 of PoolShotHelper keeps its location state here; nothing reads it yet. */
public final class LocationState {
}
