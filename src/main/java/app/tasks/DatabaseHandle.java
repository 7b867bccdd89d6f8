/*
 * Pairs an open SQLite database with the numeric id under which DatabaseManager tracks it.
 */
package app.tasks;

import android.database.sqlite.SQLiteDatabase;

public final class DatabaseHandle {

    public final int id;
    public final SQLiteDatabase database;

    public DatabaseHandle(int id, SQLiteDatabase database) {
        this.id = id;
        this.database = database;
    }
}
