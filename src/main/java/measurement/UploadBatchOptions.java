/*
 * Carries the upload types a batch request asks for, as the given list.
 */
package measurement;

import java.util.List;

public final class UploadBatchOptions {

    public final List<UploadType> types;

    public UploadBatchOptions(List<UploadType> types) {
        this.types = types;
    }
}
