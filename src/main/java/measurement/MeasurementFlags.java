/*
 * Static flag defaults for measurement: at most 10 queued batches, 5 retries, a retry base of one
 * minute with a cap of one hour, and clearing of empty default parameters turned on.
 */
package measurement;

public final class MeasurementFlags {

    public static final Flag<Integer> maxQueuedBatches = new Flag<>(10);
    public static final Flag<Integer> maxRetries = new Flag<>(5);
    public static final Flag<Long> retryBaseMillis = new Flag<>(60_000L);
    public static final Flag<Long> maxRetryMillis = new Flag<>(3_600_000L);
    public static final Flag<Boolean> clearEmptyDefaultParams = new Flag<>(true);

    public boolean isEnabled(String appId, Flag<Boolean> flag) {
        return flag.get(appId);
    }

    public static final class Flag<T> {

        public T value;

        Flag(T value) {
            this.value = value;
        }

        /**
         * appId is ignored, so every app sees the same value; because the flags are static,
         * setting value changes it everywhere.
         */
        public T get(String appId) {
            return value;
        }
    }
}
