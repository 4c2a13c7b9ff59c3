/*
 * Stores saved areas in one SQLite table of id, points text and name, and hands out cursors over
 * every row; openDatabase has to run before any query or insert, because db stays null until then.
 */
package maps.GPS.offlinemaps.FreeGPS.AreaCalculator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class ACDBClass extends SQLiteOpenHelper {
    private final static String DB_NAME="AreaCalculator";
    private final static int VERSION = 1;
    private final static String TAB_NAME = "locations";
    private final static String KEY_ID = "id";
    private final static String AREA_NAME = "name";
    private final static String LATITUDE = "lat";

    /**
     * Column order id, lat, name fixes the cursor indexes 0, 1 and 2 that the readers use.
     */
    final String CREATE_TABLE = "create table " + TAB_NAME
            + "(" + KEY_ID
            + " integer primary key autoincrement,"
            + LATITUDE + " double not null,"
            + AREA_NAME + " text not null)";

    SQLiteDatabase db;

    public ACDBClass(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void openDatabase() {
        db = this.getWritableDatabase();
    }

    public void InsertValues(String points, String name) {
        ContentValues cv = new ContentValues();
        // The points string goes into the column declared double; SQLite keeps a non-numeric value
        // such as a JSON array as text.
        cv.put(LATITUDE, points);
        cv.put(AREA_NAME, name);
        db.insert(TAB_NAME, null, cv);
    }
    public Cursor getAllValues()
    {
        return db.rawQuery("select * from " + TAB_NAME, null);
    }

    public void DeleteOneRecord(String rid) {

        // rid is joined into the where clause as is, so a value such as "3" deletes the row whose
        // id is 3.
        db.delete(TAB_NAME, KEY_ID + "=" + rid, null);


    }

    public Cursor getValues() {
        // Runs the same query as getAllValues.
        return db.rawQuery("select * from " + TAB_NAME, null);
    }
}
