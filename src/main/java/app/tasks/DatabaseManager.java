/*
 * Opens SQLite databases by path and keeps each one in a map by id until closeDatabase closes it
 * and drops the entry.
 */
package app.tasks;

import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

public final class DatabaseManager {

    public static final Object databaseLock = new Object();
    public static int logLevel;
    /**
     * Static and incremented under databaseLock, so ids stay unique across all managers in the
     * process; the first one handed out is 1.
     */
    public static int databaseId;

    final Map<Integer, DatabaseHandle> openDatabases = new HashMap<>();

    public DatabaseHandle openDatabase(String path) {
        synchronized (databaseLock) {
            DatabaseHandle handle = new DatabaseHandle(++databaseId, SQLiteDatabase.openOrCreateDatabase(path, null));
            openDatabases.put(handle.id, handle);
            return handle;
        }
    }

    public static void closeDatabase(DatabaseManager manager, DatabaseHandle handle) {
        handle.database.close();
        manager.openDatabases.remove(handle.id);
    }
}
