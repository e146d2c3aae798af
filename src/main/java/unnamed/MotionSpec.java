package unnamed;

/** The motion a ViewMotionConfig plays; none is set yet. */
public final class MotionSpec {
}
