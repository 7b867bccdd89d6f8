/*
 * Upload kinds, each tied to a fixed integer code.
 */
package measurement;

public enum UploadType {
    UNKNOWN(0), GOOGLE_ANALYTICS(1), SGTM(2);

    public final int code;

    UploadType(int code) {
        this.code = code;
    }

    /**
     * Unmatched codes, such as 7, give UNKNOWN instead of throwing.
     */
    static UploadType of(int code) {
        for (UploadType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
