/*
 * Keeps trips as date, origin and destination text in one SQLite table; callers open the
 * connection, then insert rows, read all rows through a cursor or delete them, and close it.
 */
package maps.GPS.offlinemaps.FreeGPS.Navigation;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NavigationNewDB extends SQLiteOpenHelper {
    private static final int VERSION = 1;
    private static final String DB_NAME = "navigationdata";
    private static final String TAB_NAME = "navigation";
    private static final String ROW_ID = "rowid";
    private static final String ORIGIN = "origin";
    private static final String DESTINATION = "destination";
    private static final String DATE = "date";

    SQLiteDatabase db;

    /**
     * Only three columns; NavigationDB uses the same file and table names with nine, and whichever
     * helper creates the file sets the schema.
     */
    String CREATE_TABLE = "create table "+TAB_NAME+"(date text not null,"+
            ORIGIN+" text not null,"+DESTINATION+" text not null)";

    public NavigationNewDB(Context context){
        super(context,DB_NAME,null,VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // SQLiteOpenHelper calls this only when the database file does not exist yet.
        sqLiteDatabase.execSQL(CREATE_TABLE);
    }

    /**
     * Must run before InsertValues, getAllValues or DeleteAllRecords, because db is null until then.
     */
    public void openDatabase(){
        db = this.getWritableDatabase();
    }

    public void closeDatabase(){
        // db keeps the closed reference, so later calls need openDatabase first.
        db.close();
    }

    public void InsertValues(String date,String origin,String destination){
        ContentValues cv = new ContentValues();
        cv.put(DATE,date);
        cv.put(ORIGIN,origin);
        cv.put(DESTINATION,destination);
        db.insert(TAB_NAME,null,cv);
    }

    public Cursor getAllValues(){
        return db.rawQuery("select * from "+TAB_NAME,null);
    }

    public void DeleteAllRecords(){
        // Passing null as the where clause deletes every row.
        db.delete(TAB_NAME,null,null);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
