/*
 * Copies a prebuilt SQLite file from the app's assets into the app's databases folder, then reads
 * rows of its toilet_list table as Toilet objects, filtered by the district, thana and type code
 * given to the constructor. Callers run create() before getToilets(). create() copies the asset
 * only when the file at DB_PATH + DB_NAME cannot be opened. getToilets() opens its own handle and,
 * before returning, closes it along with the cursor and the handle from open(), so the helper
 * holds no connection afterwards. DB_PATH is static and every constructor call rewrites it.
 */
package bd.com.axon.amardoctor.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import bd.com.axon.amardoctor.model.Toilet;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ToiletDBHelper extends SQLiteOpenHelper {
    //The Android's default system path of your application database.
    private static String DB_PATH = "";
    /**
     * One name serves as the asset to copy, the file in the databases folder and the helper's own
     * database, so getReadableDatabase() in create() makes the very file the copy then overwrites.
     */
    private static final String DB_NAME = "data_entry.sqlite";
    private static final String TABLE_NAME = "toilet_list";
    /**
     * Set only by open(); close() and getToilets() both close it when it is non-null.
     */
    private SQLiteDatabase db;
    private final Context context;
    private final String district;
    private final String toiletType;
    private final String thana;

    public ToiletDBHelper(Context context,String district,String thana,String toiletType) {
        // Version 1 with empty onCreate and onUpgrade, so the helper never builds or alters a
        // schema; tables come only from the copied asset.
        super(context, DB_NAME, null, 1);
        //Write a full path to the databases of your application
        DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
        this.context = context;
        this.district=district;
        this.toiletType=toiletType;
        this.thana=thana;
    }

    public void create() {
        boolean dbExist = checkDataBase();
        if (!dbExist) {
            // Creates an empty database file, and its databases directory, at the target path, so
            // the FileOutputStream in copyDataBase() has a place to write.
            this.getReadableDatabase();
            // The helper's connection is let go before the copy overwrites the file.
            this.close();
            try {
                copyDataBase();
            } catch (IOException e) {
                // An unchecked Error stops the caller here rather than letting it go on to query
                // an empty file.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * The database counts as present only when it opens read-only; a missing or unreadable file
     * raises SQLiteException, which is printed and reported as false.
     */
    private boolean checkDataBase() {
        boolean checkDB = false;
        SQLiteDatabase sqLiteDB = null;
        try {
            String myPath = DB_PATH + DB_NAME;
            sqLiteDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        if (sqLiteDB != null) {
            sqLiteDB.close();
            checkDB = true;
        }
        return checkDB;
    }


    /**
     * Streams the asset in 1024-byte chunks until read() returns -1 at end of stream;
     * FileOutputStream replaces whatever file was already at the path.
     */
    private void copyDataBase() throws IOException {
        //Open your local db as the input stream
        InputStream myInput = context.getAssets().open(DB_NAME);
        // Path to the just created empty db
        String outFileName = DB_PATH + DB_NAME;
        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);
        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    /**
     * Returns true and keeps the read-write handle in db, or returns false and leaves db null when
     * opening throws.
     */
    public boolean open() {
        try {
            String myPath = DB_PATH + DB_NAME;
            db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

            return true;
        } catch (SQLException sqle) {
            db = null;
            return false;
        }
    }

    @Override
    public synchronized void close() {
        if (db != null)
            db.close();
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * Picks one of three queries by toiletType and binds district and thana as %value% patterns,
     * so each is a substring match, and SQLite's LIKE ignores ASCII case. For example, district
     * "dhaka" and thana "" give the args "%dhaka%" and "%%", which match rows whose district
     * contains dhaka in any case, with any non-null thana.
     */
    public List<Toilet> getToilets(){
        String sql="";
        String[] args = null;
        List<Toilet> list = new ArrayList<>();
        Cursor cursor=null;
        SQLiteDatabase sqLiteDatabase=null;
        try
        {
            switch (toiletType)
            {

                case "1":
                    // toiletType is "1" in this branch, so the lady column must contain 1.
                    sql="SELECT * FROM " + TABLE_NAME +" WHERE district LIKE ? AND lady  LIKE '%"+toiletType+"%' AND thana  LIKE ? ORDER BY name";
                    args = new String[]{"%" + district + "%", "%" + thana + "%"};
                    break;
                case "2":
                    // Same as case "1" except that the disabled column, not lady, must contain 1.
                    sql ="SELECT * FROM " + TABLE_NAME +" WHERE district LIKE ? AND disabled  LIKE '%1%' AND thana  LIKE ? ORDER BY name";
                    args = new String[]{"%" + district + "%", "%" + thana + "%"};
                    break;
                case "0":
                    sql ="SELECT * FROM " + TABLE_NAME +" WHERE district LIKE ? AND thana  LIKE ? ORDER BY name";
                    args = new String[]{"%" + district + "%", "%" + thana + "%"};
                    break;
                default:
                    break;
            }

            // This handle is separate from db. Both are closed at the end, db being the one from
            // open().
            sqLiteDatabase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
            cursor = sqLiteDatabase.rawQuery(sql, args);
            while (cursor.moveToNext()) {

                // Column map: 0 id, 1 name, 2 address, 3 thana, 4 phone, 5 lady, 6 lat, 7
                // lon, 8 disabled, 9 time, 10 facility, 11 note. A null or non-numeric value in 0
                // or 5–8 throws and ends the loop.
                int toiletId = Integer.parseInt(cursor.getString(0));
                String name = cursor.getString(1);
                String address = cursor.getString(2);
                String thana = cursor.getString(3);
                String phone = cursor.getString(4);

                int isLady = Integer.parseInt(cursor.getString(5));
                double lat = Double.parseDouble(cursor.getString(6));
                double lon = Double.parseDouble(cursor.getString(7));
                int isDisabled = Integer.parseInt(cursor.getString(8));
                String time = cursor.getString(9);
                String facility= cursor.getString(10);
                String note= cursor.getString(11);

                // Adding toilet to list
                list.add(new Toilet(toiletId,name,address,thana,phone,isLady,lat,lon,isDisabled,time,facility,note));

            }
        } catch (Exception e) {
            // The failure is only logged; rows added before it stay in the returned list.
            Log.d("DB", e.getMessage());
        }
        if (cursor != null)
            cursor.close();
        if (sqLiteDatabase != null)
            sqLiteDatabase.close();
        // Closing db here means a handle from open() does not outlast one getToilets() call, so
        // open() must run again before db is used.
        if (db != null)
            db.close();
        // Never null: the list is empty when nothing matched or the query failed before the first
        // row.
        return list;
    }

}
