/*
 * Reads and writes equalizer presets in the "equalizer" table, storing each preset's five band
 * levels in the columns age1 to age5. The constructor opens a writable database at once and keeps
 * it for every later call until closeDB. update and delete find rows by name, which relies on the
 * name column being unique.
 */
package equalizer.video.player.datas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
    private SQLiteDatabase db;
    private DatabaseHelper helper;

    public DBManager(Context context) {
        this.helper = new DatabaseHelper(context);
        this.db = this.helper.getWritableDatabase();
    }

    public void add(PresetEqualizer preset) {
        this.db.beginTransaction();
        try {
            // Passing null for _id lets AUTOINCREMENT pick the key. A name already in the table
            // breaks the UNIQUE constraint, so execSQL throws and the finally block ends the
            // transaction without committing.
            this.db.execSQL("INSERT INTO equalizer VALUES(null, ?, ?, ?,?,?,?)", new Object[]{preset.getName(), preset.getBand1(), preset.getBand2(), preset.getBand3(), preset.getBand4(), preset.getBand5()});
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    public void update(PresetEqualizer preset, String name) {
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("age1", preset.getBand1());
        cv.put("age2", preset.getBand2());
        cv.put("age3", preset.getBand3());
        cv.put("age4", preset.getBand4());
        cv.put("age5", preset.getBand5());
        // The row is matched by the preset's current name and renamed to name, so pass the same
        // name to keep it. If no name matches, no rows change and nothing signals it.
        this.db.update("equalizer", cv, "name = ?", new String[]{preset.getName()});
    }

    public void delete(PresetEqualizer preset) {
        // String.valueOf turns a null name into the text "null", which is then matched as an
        // ordinary name.
        this.db.delete("equalizer", "name = ?", new String[]{String.valueOf(preset.getName())});
    }

    public List<PresetEqualizer> query() {
        ArrayList<PresetEqualizer> presets = new ArrayList<>();
        Cursor c = queryTheCursor();
        // Columns are looked up by name for each row, so the table's column order does not matter.
        // The cursor is closed after the last row.
        while (c.moveToNext()) {
            PresetEqualizer preset = new PresetEqualizer();
            preset.setName(c.getString(c.getColumnIndex("name")));
            preset.setBand1(c.getInt(c.getColumnIndex("age1")));
            preset.setBand2(c.getInt(c.getColumnIndex("age2")));
            preset.setBand3(c.getInt(c.getColumnIndex("age3")));
            preset.setBand4(c.getInt(c.getColumnIndex("age4")));
            preset.setBand5(c.getInt(c.getColumnIndex("age5")));
            presets.add(preset);
        }
        c.close();
        return presets;
    }

    public Cursor queryTheCursor() {
        return this.db.rawQuery("SELECT * FROM equalizer", null);
    }

    public void closeDB() {
        this.db.close();
    }
}
