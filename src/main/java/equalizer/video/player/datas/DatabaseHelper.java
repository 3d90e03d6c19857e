/*
 * Creates and seeds the SQLite database that stores equalizer presets. When the database file is
 * first created, onCreate builds the equalizer table. In one transaction it inserts a row for each
 * name in the preseteq_valune string array, taking the five band values from the matching row of
 * values.
 */
package equalizer.video.player.datas;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import equalizer.video.player.R;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "kxMusic_equalizer_data.db";
    /**
     * The version is 1 and onUpgrade is empty. onCreate runs only for a new database file, so
     * changed seed data never reaches an existing database.
     */
    private static final int version = 1;
    private Context mContext;
    /**
     * Row i seeds the preset named by entry i of the string array, so that array may hold at most
     * 17 names, and its order must match these rows.
     */
    private int[][] values = {new int[]{300, 0, 0, 0, 300}, new int[]{500, 300, -200, 400, 400}, new int[]{600, 0, 200, -200, 100}, new int[]{0, 0, 0, 0, 0}, new int[]{200, 0, 0, 200, -100}, new int[]{400, 100, 900, 300, 0}, new int[]{500, 300, 0, 100, 300}, new int[]{400, 200, -200, 200, 500}, new int[]{-100, 200, 500, 100, -200}, new int[]{500, 300, -100, 300, 500}, new int[]{1200, 200, -400, 400, 600}, new int[]{600, 0, 0, -900, 500}, new int[]{800, 500, -200, 0, 0}, new int[]{200, 400, 200, 600, 500}, new int[]{600, 0, 300, 100, 600}, new int[]{-600, 200, 600, 400, -500}, new int[]{600, 0, 400, 200, -900}};

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, version);
        this.mContext = context;
    }

    public void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS equalizer(_id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR UNIQUE, age1 INTEGER not null, age2 INTEGER not null, age3 INTEGER not null, age4 INTEGER not null, age5 INTEGER not null)");
            String[] presetnames = this.mContext.getResources().getStringArray(R.array.preseteq_valune);
            for (int i = 0; i < presetnames.length; i++) {
                db.execSQL("INSERT INTO equalizer VALUES(null, ?, ?, ?,?,?,?)", new Object[]{presetnames[i], this.values[i][0], this.values[i][1], this.values[i][2], this.values[i][3], this.values[i][4]});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
