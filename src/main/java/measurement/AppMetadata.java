/*
 * Immutable pair of an app id and a since timestamp; the queries shown read only appId.
 */
package measurement;

public final class AppMetadata {

    public final String appId;
    public final long sinceTimestamp;

    public AppMetadata(String appId, long sinceTimestamp) {
        this.appId = appId;
        this.sinceTimestamp = sinceTimestamp;
    }
}
