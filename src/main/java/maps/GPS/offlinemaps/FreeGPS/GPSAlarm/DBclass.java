package maps.GPS.offlinemaps.FreeGPS.GPSAlarm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database class for store geo-location
 */
class DBclass extends SQLiteOpenHelper {

    private static final String DB_NAME = "Alarmlocation";

    private static final String TAB_NAME = "locations";
    private static final int VERSION = 1;
    private static final String LATITUDE = "lat";
    private static final String LONGITUDE = "lon";
    private static final String GEO_NAME = "name";
    SQLiteDatabase db;
    /**
     * Column order lat, lon, name matters: LocationAdapter reads rows by position 0, 1, 2 from a
     * "select *". Values arrive as strings, and SQLite's REAL affinity stores numeric text as
     * numbers.
     */
    final String CREATE_TABLE = "create table locations(lat double not null,lon double not null,name text not null)";

    public DBclass(Context applicationcontext) {
        super(applicationcontext, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * is use for open database
     */
    public void openDatabase() {
        // db stays null until this runs, so callers must call openDatabase before InsertValues or
        // getAllValues.
        db = this.getWritableDatabase();
    }

    /**
     * Is use for put the values in the table
     *
     * @param lat_value latitude
     * @param lon_value longitude
     * @param nme_value location name
     */
    public void InsertValues(String lat_value, String lon_value, String nme_value) {
        ContentValues values = new ContentValues();
        values.put(LATITUDE, lat_value);
        values.put(LONGITUDE, lon_value);
        values.put(GEO_NAME, nme_value);
        db.insert(TAB_NAME, null, values);

    }

    /**
     * Are use for get all values of the table
     *
     * @return available records of the table .
     */
    public Cursor getAllValues() {
        // The caller owns the returned cursor. Its columns follow table order, with latitude
        // first, then longitude, then name.
        return db.rawQuery("select * from " + TAB_NAME, null);
    }
}
