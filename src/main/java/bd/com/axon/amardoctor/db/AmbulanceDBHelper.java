package bd.com.axon.amardoctor.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import bd.com.axon.amardoctor.model.Ambulance;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies a prebuilt SQLite file from assets into the app's databases directory and queries
 * ambulance_list. The file name is the same one FetalGrowthDBHelper and IcdDBHelper use, so all
 * three share one copied file.
 */
public class AmbulanceDBHelper extends SQLiteOpenHelper {

    /**
     * Static and reassigned by every constructor, so any method that builds a path needs a
     * constructed instance first.
     */
    private static String DB_PATH = "";
    private static final String DB_NAME = "data_entry.sqlite";
    private SQLiteDatabase db;
    private final Context context;
    private final String district;
    private final String ambType;
    private final String location;


    public AmbulanceDBHelper(Context context, String district, String location, String ambType) {

        // onCreate and onUpgrade are empty, so the helper never builds or migrates tables; every
        // table comes from the asset copy.
        super(context, DB_NAME, null, 1);// 1? its Database Version
        DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
        this.context = context;
        this.district = district;
        this.ambType = ambType;
        this.location = location;
    }

    /**
     * Copies the asset only when no database opens at the path. An existing file is kept as is,
     * even if the bundled asset differs.
     */
    public void create() {
        boolean dbExist = checkDataBase();
        if (dbExist) {
          //do nothing - database already exist
        } else {

            //By calling this method and empty database will be created into the default system path
            //of your application so we are gonna be able to overwrite that database with our database.
            this.getReadableDatabase();
            // The helper's connection is let go before the copy overwrites the file.
            this.close();

            // The getReadableDatabase call above creates the databases directory and an empty
            // file, which the copy then overwrites.
            try {

                copyDataBase();

            } catch (IOException e) {

                // This is an Error, so catch (Exception) blocks do not catch it.
                throw new Error("Error copying database");

            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    //Check database already exist or not
    private boolean checkDataBase() {

        boolean checkDB = false;
        SQLiteDatabase db = null;

        try {
            // Any SQLiteException here, such as a missing file, counts as "no database".
            db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);

        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        if (db != null) {
            db.close();
        }

        checkDB = db != null;

        return checkDB;
    }

    //Copy database from assets folder to desire system folder.
    // Here I am copying database from "assets folder" /system default path.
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
        // Copies in 1024-byte chunks until read returns -1 at end of stream.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }


    /**
     * Reports failure by returning false and clearing the field rather than throwing.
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

    public List<Ambulance> getAmbulances() {
        List<Ambulance> ambList = new ArrayList<>();
        String sql = "";
        SQLiteDatabase localDb = null;
        Cursor cursor = null;
        try {
            // ambType selects which rate column is returned as fare. The same value is also used
            // as a LIKE filter on type.
            switch (ambType) {
                case "freezer":
                    sql = "SELECT id, name, fuel AS fuelType, area, rentalType,  freezer AS fare,phone FROM ambulance_list WHERE district LIKE ? AND type  LIKE ? AND location  LIKE ? ORDER BY area";
                    break;
                case "ac ambul":
                    sql = "SELECT id, name, fuel AS fuelType, area,  rentalType,  ac_rate AS fare,phone FROM ambulance_list WHERE district LIKE ? AND type  LIKE ? AND location  LIKE ? ORDER BY area";
                    break;
                case "nonair ambul":
                    sql = "SELECT id, name, fuel AS fuelType, area,  rentalType,  non_rate AS fare,phone FROM ambulance_list WHERE district LIKE ? AND type  LIKE ? AND location  LIKE ? ORDER BY area";
                    break;
                case "air service":
                    // "air service" reads ac_rate, the same column as "ac ambul".
                    sql = "SELECT id, name, fuel AS fuelType, area,  rentalType,  ac_rate AS fare,phone FROM ambulance_list WHERE district LIKE ? AND type  LIKE ? AND location  LIKE ? ORDER BY area";
                    break;
                case "ac car":
                    sql = "SELECT id, name, fuel AS fuelType, area,  rentalType,  car_rate AS fare,phone FROM ambulance_list WHERE district LIKE ? AND type  LIKE ? AND location  LIKE ? ORDER BY area";
                    break;
                case "ac micro":
                    sql = "SELECT id, name, fuel AS fuelType, area,  rentalType,  micro_rate AS fare,phone FROM ambulance_list WHERE district LIKE ? AND type  LIKE ? AND location  LIKE ? ORDER BY area";
                    break;
            }
            // Each filter is wrapped in % to make it a substring match, so location "north"
            // becomes "%north%". A null filter becomes the literal "%null%".
            String[] args = {"%" + district + "%", "%" + ambType + "%", "%" + location + "%"};

            // This handle is separate from the field db. Both are closed after the try, the field
            // being the one set by open().
            localDb = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
            cursor = localDb.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                // Ids are read as text and parsed. A non-numeric id throws, which ends the loop,
                // and the rows read so far are returned.
                int code = Integer.parseInt(cursor.getString(0));
                String name = cursor.getString(1);
                String fuelType = cursor.getString(2);
                String area = cursor.getString(3);
                String rentalType = cursor.getString(4);
                String fare = cursor.getString(5);
                String phone = cursor.getString(6);

                ambList.add(new Ambulance(code, name, fuelType, area, rentalType, fare, phone));
            }
        } catch (Exception ex) {
            // On any failure the method returns the rows collected so far. The result may be empty
            // but is never null.
            Log.d("DB", ex.getMessage());
        }
        if (null != cursor)
            cursor.close();
        if (null != localDb)
            localDb.close();
        if (null != db)
            db.close();
        return ambList;
    }


}
