/*
 * Throws a NullPointerException with a fixed message when given null, and does nothing otherwise.
 */
package checks;

public final class Checks {

    public static void checkNotNull(Object reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
    }
}
