package equalizer.video.player.datas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Access to the equalizer table. A writable database is opened in the constructor and kept open
 * until closeDB.
 */
public class DBManager {
    private SQLiteDatabase db;
    private DatabaseHelper helper;

    public DBManager(Context context) {
        this.helper = new DatabaseHelper(context);
        this.db = this.helper.getWritableDatabase();
    }

    public void add(PresetEqualizer person) {
        this.db.beginTransaction();
        try {
            // Values follow the column order: _id (null, so autoincremented), name, then age1 to
            // age5. Because name is UNIQUE, a duplicate name makes execSQL throw. The transaction
            // then ends without being marked successful.
            this.db.execSQL("INSERT INTO equalizer VALUES(null, ?, ?, ?,?,?,?)", new Object[]{person.getName(), person.getArg1(), person.getArg2(), person.getArg3(), person.getArg4(), person.getArg5()});
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * The row is found by the preset's current name, and the name argument replaces it. If no row
     * matches, nothing changes. Renaming to an existing name conflicts with the UNIQUE constraint.
     */
    public void update(PresetEqualizer person, String name) {
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("age1", person.getArg1());
        cv.put("age2", person.getArg2());
        cv.put("age3", person.getArg3());
        cv.put("age4", person.getArg4());
        cv.put("age5", person.getArg5());
        this.db.update("equalizer", cv, "name = ?", new String[]{person.getName()});
    }

    public void delete(PresetEqualizer person) {
        this.db.delete("equalizer", "name = ?", new String[]{String.valueOf(person.getName())});
    }

    public List<PresetEqualizer> query() {
        ArrayList<PresetEqualizer> persons = new ArrayList<>();
        Cursor c = queryTheCursor();
        // An empty table yields an empty list. The cursor is closed once all rows are read.
        while (c.moveToNext()) {
            PresetEqualizer person = new PresetEqualizer();
            person.setName(c.getString(c.getColumnIndex("name")));
            person.setArg1(c.getInt(c.getColumnIndex("age1")));
            person.setArg2(c.getInt(c.getColumnIndex("age2")));
            person.setArg3(c.getInt(c.getColumnIndex("age3")));
            person.setArg4(c.getInt(c.getColumnIndex("age4")));
            person.setArg5(c.getInt(c.getColumnIndex("age5")));
            persons.add(person);
        }
        c.close();
        return persons;
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor queryTheCursor() {
        return this.db.rawQuery("SELECT * FROM equalizer", null);
    }

    public void closeDB() {
        this.db.close();
    }
}
