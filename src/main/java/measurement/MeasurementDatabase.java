/*
 * Keeps the measurement SQLite file for one app: it opens the file lazily with its five tables,
 * runs generic queries, reads queued upload batches and backfills parameters into stored events.
 * Rows from upload_queue are parsed through ProtoUtils.mergeProto into n1_2 batches and wrapped in
 * QueuedBatch. Raw event data is read and rewritten as UTF-8 JSON. Every method goes through
 * writableDatabase, so any of them may be the first to open the file.
 */
package measurement;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import base.Component;

import com.google.android.gms.internal.measurement.n1_2;
import com.google.android.gms.internal.measurement.u2_2;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class MeasurementDatabase extends Component {

    /**
     * Each entry is a table name and column list appended to create table if not exists; the
     * column order of upload_queue decides the indexes queuedBatches reads.
     */
    private static final String[] TABLES = {
            "default_event_params (app_id text primary key, parameters blob)",
            "raw_events (app_id text, name text, timestamp integer, data blob)",
            "upload_queue (app_id text, url text, retry_count integer, last_upload_timestamp integer, headers text, payload blob, type integer, creation_timestamp integer)",
            "trigger_uris (app_id text, uri text, timestamp integer)",
            "conditional_properties (app_id text, origin text, name text, value text)"};

    public final MeasurementEngine engine;
    private SQLiteDatabase database;

    MeasurementDatabase(MeasurementApp app, MeasurementEngine engine) {
        super(app);
        this.engine = engine;
    }

    /**
     * synchronized, so two threads calling at first use cannot both open the file and create the
     * tables.
     */
    public synchronized SQLiteDatabase writableDatabase() {
        if (database == null) {
            database = ((MeasurementApp) owner).context.openOrCreateDatabase("measurement.db", Context.MODE_PRIVATE, null);
            for (String table : TABLES) {
                database.execSQL("create table if not exists " + table);
            }
        }
        return database;
    }

    public long queryLong(String sql, String[] selectionArgs, long defaultValue) {
        try (Cursor cursor = writableDatabase().rawQuery(sql, selectionArgs)) {
            // Reads the first column of the first row, or returns defaultValue when the query
            // yields no rows.
            return cursor.moveToFirst() ? cursor.getLong(0) : defaultValue;
        }
    }

    ArrayList<Bundle> rows(String sql, String... selectionArgs) {
        ArrayList<Bundle> rows = new ArrayList<>();
        try (Cursor cursor = writableDatabase().rawQuery(sql, selectionArgs)) {
            while (cursor.moveToNext()) {
                Bundle row = new Bundle();
                for (int column = 0; column < cursor.getColumnCount(); column++) {
                    // Every column is read as a string keyed by its column name, and a null column
                    // stays null in the Bundle.
                    row.putString(cursor.getColumnName(column), cursor.getString(column));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    public List<QueuedBatch> queuedBatches(String appId, UploadBatchOptions options, int limit) {
        List<String> args = new ArrayList<>();
        args.add(appId);
        // Arguments go in placeholder order: app id, one code per requested type, then the limit;
        // for one type and a limit of 10, that makes three strings.
        for (UploadType type : options.types) {
            args.add(String.valueOf(type.code));
        }
        args.add(String.valueOf(limit));
        // One ? per type is joined into the in list, so two types give in (?,?).
        String sql = "select rowid, * from upload_queue where app_id=? and type in ("
                + String.join(",", Collections.nCopies(options.types.size(), "?")) + ") order by rowid limit ?";
        List<QueuedBatch> batches = new ArrayList<>();
        try (Cursor cursor = writableDatabase().rawQuery(sql, args.toArray(new String[0]))) {
            while (cursor.moveToNext()) {
                try {
                    // A payload that is not JSON is logged with the app id and skipped, so one bad
                    // row does not lose the rest.
                    n1_2 payload = (n1_2) ProtoUtils.mergeProto(n1_2.w(), cursor.getBlob(6)).e();
                    // rowid comes first, so each schema column is shifted by one: url is column 2,
                    // retry count 3, last upload time 4, headers 5, payload 6, type 7 and creation
                    // time 8.
                    batches.add(new QueuedBatch(cursor.getLong(0), cursor.getString(2), cursor.getInt(3), cursor.getLong(4),
                            headers(cursor.getString(5)), payload, UploadType.of(cursor.getInt(7)), cursor.getLong(8)));
                } catch (u2_2 e) {
                    ((MeasurementApp) owner).logger.warn.logOne(appId, "Failed to parse queued batch. appId");
                }
            }
        }
        return batches;
    }

    // Headers are stored one a line, as "Name: value".
    private static Map<String, String> headers(String text) {
        Map<String, String> headers = new HashMap<>();
        // String.valueOf turns a null headers column into the text null, which has no colon and
        // yields an empty map.
        for (String line : String.valueOf(text).split("\n")) {
            // Splits only at the first colon, so a value may hold colons: X: a:b gives X mapped to
            // a:b. Names and values are trimmed, and a later duplicate name wins.
            String[] header = line.split(":", 2);
            if (header.length == 2) {
                headers.put(header[0].trim(), header[1].trim());
            }
        }
        return headers;
    }

    /**
     * Adds params to each stored event of the app at or after since, and of the given name when
     * name is not null. Keys the event already has keep their values, so an event with {level: 3}
     * given {level: 5, tier: gold} becomes {level: 3, tier: gold}.
     */
    public void backfillEvents(String appId, long since, String name, Bundle params) {
        // The name clause and its argument are added together, so placeholders and selection
        // arguments always match in count.
        String sql = "select rowid, data from raw_events where app_id=? and timestamp >= ?" + (name == null ? "" : " and name=?");
        String[] selectionArgs = name == null ? new String[]{appId, String.valueOf(since)} : new String[]{appId, String.valueOf(since), name};
        try (Cursor cursor = writableDatabase().rawQuery(sql, selectionArgs)) {
            while (cursor.moveToNext()) {
                try {
                    // An event whose data is not JSON, or has no params object, is logged and left
                    // as it was, and the loop goes on with the next row.
                    JSONObject event = new JSONObject(new String(cursor.getBlob(1), StandardCharsets.UTF_8));
                    JSONObject eventParams = event.getJSONObject("params");
                    JSONObject added = ProtoUtils.toJson(params);
                    for (Iterator<String> keys = added.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        if (!eventParams.has(key)) {
                            eventParams.put(key, added.get(key));
                        }
                    }
                    ContentValues values = new ContentValues();
                    values.put("data", event.toString().getBytes(StandardCharsets.UTF_8));
                    // Each row is written back by its rowid, with the merged JSON as UTF-8 bytes.
                    writableDatabase().update("raw_events", values, "rowid=?", new String[]{cursor.getString(0)});
                } catch (JSONException e) {
                    ((MeasurementApp) owner).logger.warn.logOne(e, "Failed to backfill event");
                }
            }
        }
    }
}
