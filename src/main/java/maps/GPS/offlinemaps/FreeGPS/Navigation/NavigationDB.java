/*
 * Keeps past trips in one SQLite table: date, origin, destination, start and end coordinates,
 * distance and duration. Callers open the connection, then insert rows, read all rows through a
 * cursor or clear them, and close it. NavigationNewDB names the same file and table with only
 * three columns, and onCreate runs only for a new file.
 */
package maps.GPS.offlinemaps.FreeGPS.Navigation;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stores navigation history in table "navigation" of database file "navigationdata". openDatabase
 * must run before InsertValues, getAllValues or DeleteAllRecords, because they use db, which stays
 * null until then.
 */
public class NavigationDB extends SQLiteOpenHelper {
    private static final int VERSION = 1;
    private static final String DB_NAME = "navigationdata";
    private static final String TAB_NAME = "navigation";
    private static final String ROW_ID = "rowid";
    private static final String ORIGIN = "origin";
    private static final String S_LATITUDE = "s_lat";
    private static final String S_LONGITUDE = "s_lon";
    private static final String D_LATITUDE = "d_lat";
    private static final String D_LONGITUDE = "d_lon";
    private static final String DESTINATION = "destination";
    private static final String DATE = "date";
    private static final String DISTANCE = "distance";
    private static final String DURATION = "duration";

    SQLiteDatabase db;

    /**
     * Column order is date, origin, destination, start lat, start lon, end lat, end lon, distance,
     * duration; NavigationHistoryAdapter reads select * results by these indexes, 0 to 8.
     */
    String CREATE_TABLE = "create table "+TAB_NAME+"(date text not null,"+
            ORIGIN+" text not null,"+DESTINATION+" text not null,"+S_LATITUDE+
            " double not null,"+S_LONGITUDE+" double not null,"+D_LATITUDE+
            " double not null,"+D_LONGITUDE+" double not null,"+DISTANCE+" text not null,"+DURATION+" text not null)";

    public NavigationDB(Context context){
        super(context,DB_NAME,null,VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_TABLE);
    }

    public void openDatabase(){
        db = this.getWritableDatabase();
    }

    public void closeDatabase(){
        db.close();
    }

    public void InsertValues(String date,String origin,String destination,String s_lat,String s_lon,String d_lat,
                             String d_lon,String distance,String duration){
        ContentValues cv = new ContentValues();
        cv.put(DATE,date);
        cv.put(ORIGIN,origin);
        cv.put(DESTINATION,destination);
        // Coordinates arrive as text, but the double columns have REAL affinity, so numeric text
        // such as "12.5" is stored as a number.
        cv.put(S_LATITUDE,s_lat);
        cv.put(S_LONGITUDE,s_lon);
        cv.put(D_LATITUDE,d_lat);
        cv.put(D_LONGITUDE,d_lon);
        cv.put(DISTANCE,distance);
        cv.put(DURATION,duration);
        // insert returns -1 instead of throwing when a row is rejected, for example when a not
        // null column gets null.
        db.insert(TAB_NAME,null,cv);
    }

    public Cursor getAllValues(){
        return db.rawQuery("select * from "+TAB_NAME,null);
    }

    public void DeleteAllRecords(){
        // A null where clause removes every row but keeps the table.
        db.delete(TAB_NAME,null,null);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
