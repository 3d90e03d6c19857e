/*
 * Backs the "media" authority that PhoneTest registers with an in-memory SQLite table named video.
 * Query, update and delete ignore the URI they get and run on that one table; insert only appends
 * the new row id to its URI.
 */
package equalizer.video.player;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The phone's media store for the tests: the "media" authority's video table, in memory.
 */
public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so rows last only as long as this provider
        // instance.
        db = SQLiteDatabase.create(null);
        // Column names are the MediaStore.Video ones that addVideo writes, plus _id.
        db.execSQL("CREATE TABLE video(_id INTEGER PRIMARY KEY, title TEXT, album TEXT, artist TEXT, _display_name TEXT,"
                + " mime_type TEXT, _data TEXT, duration INTEGER, _size INTEGER, resolution TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("video", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The id SQLiteDatabase.insert returns (-1 on failure) is appended to the caller's URI.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("video", null, values)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("video", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("video", values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }
}
