package unnamed;

import java.util.BitSet;

/** One bit a child, set for children that are hidden. */
public final class HiddenList extends BitSet {
}
