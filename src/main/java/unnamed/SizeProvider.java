package unnamed;

/** The size a button takes when its layout size is MATCH_PARENT. */
public interface SizeProvider {
    /**
     * Used only when the button's layout size is -1, MATCH_PARENT.
     */
    int getWidth();

    int getHeight();
}
