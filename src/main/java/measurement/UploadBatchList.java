/*
 * Wraps a list of UploadBatch objects, kept as the given reference without copying.
 */
package measurement;

import java.util.List;

public final class UploadBatchList {

    public final List<UploadBatch> batches;

    public UploadBatchList(List<UploadBatch> batches) {
        this.batches = batches;
    }
}
