/*
 * One shared extras instance, reached through INSTANCE rather than constructed.
 */
package unnamed;

public final class EmptyOptions extends BaseExtras {
    public static final EmptyOptions INSTANCE = new EmptyOptions();
}
