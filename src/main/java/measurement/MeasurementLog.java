/*
 * Writes measurement logs to Android's Log under one tag at three priorities, and each Level
 * formats a message followed by its values.
 */
package measurement;

import android.util.Log;

import base.Component;

import java.util.Arrays;

public final class MeasurementLog extends Component {

    public final Level error = new Level(Log.ERROR);
    public final Level warn = new Level(Log.WARN);
    public final Level verbose = new Level(Log.VERBOSE);

    public MeasurementLog(MeasurementApp app) {
        super(app);
    }

    public String tag() {
        return "FA";
    }

    // Stands for an app id in logs without showing it.
    public static Object safeId(String appId) {
        // Uses the hex of the id's hashCode: "a" has hashCode 97 and becomes app#61, while null
        // stays null.
        return appId == null ? null : "app#" + Integer.toHexString(appId.hashCode());
    }

    /**
     * An inner class, so every Level logs under the enclosing logger's tag.
     */
    public final class Level {

        private final int priority;

        Level(int priority) {
            this.priority = priority;
        }

        public void log(String message) {
            Log.println(priority, tag(), message);
        }

        public void logOne(Object first, String message) {
            print(message, first);
        }

        public void logTwo(Object first, Object second, String message) {
            print(message, first, second);
        }

        /**
         * Unlike logOne and logTwo, the message comes first here, though the values still print
         * after it.
         */
        public void logThree(String message, Object first, Object second, Object third) {
            print(message, first, second, third);
        }

        private void print(String message, Object... values) {
            // Values print as a bracketed list after the message, so logOne(7, "Count") writes
            // Count: [7].
            Log.println(priority, tag(), message + ": " + Arrays.toString(values));
        }
    }
}
