/*
 * Callback with two outcomes: success carries a result, and notImplemented carries none.
 */
package common;

public interface ResultCallback {

    void success(Object result);

    void notImplemented();
}
