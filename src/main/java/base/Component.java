/*
 * Base for parts bound to one owner and one thread: the owner assigns thread and sets initialized,
 * after which checkThread and checkInitialized throw IllegalStateException on misuse. While thread
 * is null, checkThread always throws.
 */
package base;

public class Component {

    public final Object owner;
    public Thread thread;
    public boolean initialized;

    public Component(Object owner) {
        this.owner = owner;
    }

    public void checkThread() {
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }

    public void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }
}
