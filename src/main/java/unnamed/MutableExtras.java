/*
 * Creation extras with the inherited map, which callers may fill.
 */
package unnamed;

public final class MutableExtras extends BaseExtras {
}
