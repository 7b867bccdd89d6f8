/*
 * A method name with named arguments; argument looks a value up by key and gives null for a key
 * the map lacks.
 */
package channel;

import java.util.Map;

public final class ChannelCall {

    public final String method;
    private final Map<String, Object> arguments;

    public ChannelCall(String method, Map<String, Object> arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    public Object argument(String key) {
        return arguments.get(key);
    }
}
