/*
 * Test ResultCallback that records every reply in order, storing notImplemented as the string "not
 * implemented".
 */
package results;

import java.util.ArrayList;
import java.util.List;

public final class Replies implements DatabaseResult {

    public final List<Object> received = new ArrayList<>();

    @Override
    public void success(Object result) {
        received.add(result);
    }

    @Override
    public void notImplemented() {
        received.add("not implemented");
    }
}
