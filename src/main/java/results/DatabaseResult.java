/*
 * ResultCallback subtype that adds no methods of its own.
 */
package results;

import common.ResultCallback;

public interface DatabaseResult extends ResultCallback {
}
