/*
 * Treats any level of 2 or more as verbose: 1 gives false, while 2 and 3 give true.
 */
package app.tasks;

public final class Verbosity {

    public static boolean isVerbose(int level) {
        return level >= 2;
    }
}
