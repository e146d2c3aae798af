/*
 * Unchecked exception wrapping a startup failure's cause, as HelperRolesTest expects from startup
 * calls.
 */
package unnamed;

public final class InitializationException extends RuntimeException {
    public InitializationException(Throwable cause) {
        super(cause);
    }
}
