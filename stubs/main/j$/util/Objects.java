// Stand-in for the desugaring library's j$.util.Objects, which no registry serves.
package j$.util;

public final class Objects {

    public static <T> T requireNonNull(T reference) {
        return java.util.Objects.requireNonNull(reference);
    }
}
