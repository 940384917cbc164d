package bd.com.axon.amardoctor.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import bd.com.axon.amardoctor.model.BabyNewWeight;
import bd.com.axon.amardoctor.model.BabyWeight;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads weight tables from the shared data_entry.sqlite file.
 */
public class FetalGrowthDBHelper extends SQLiteOpenHelper {

    private static String DB_PATH = "";
    private static final String DB_NAME = "data_entry.sqlite";
    private SQLiteDatabase db;
    private final Context context;
    private final int max_age;
    private final int min_age;
    private final int age;
    /**
     * Chosen by this instance's constructor.
     */
    private String tableName = "baby_weight";

    /**
     * max_age and min_age bound getBabyWeights inclusively. age is an exact match in
     * getBabyNewWeights.
     */
    public FetalGrowthDBHelper(Context context, int max_age, int min_age,int age, String type) {

        super(context, DB_NAME, null, 1);
        // Compared case-insensitively, so "Baby" also selects baby_new_weight. A null type throws
        // NullPointerException.
        if (type.equalsIgnoreCase("baby")) {
            tableName = "baby_new_weight";
        }
        DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
        this.context = context;
        this.max_age = max_age;
        this.min_age = min_age;
        this.age = age;


    }

    /**
     * Copies the asset only when no database opens at the path.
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
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }


    public boolean open() {
        try {
            db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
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


    public List<BabyWeight> getBabyWeights() {
        List<BabyWeight> weightList = new ArrayList<>();
        try {

            // The ints are concatenated directly: max 40 and min 20 give "age<=40 AND age>=20",
            // returning rows from 40 down to 20. If min exceeds max, the result is empty.
            String sql = "SELECT * FROM " + tableName + " WHERE age<=" + max_age + " AND age>=" + min_age + " ORDER BY age DESC";
            SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);

            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                // A non-numeric id throws, which ends the loop, and the rows read so far are
                // returned.
                int id = Integer.parseInt(cursor.getString(0));
                String babyAge = cursor.getString(1);
                String babyGram = cursor.getString(2);
                weightList.add(new BabyWeight(id, babyAge, babyGram));
            }
            cursor.close();
            db.close();

        } catch (Exception ex) {
            Log.d("DB", ex.getMessage());
        }
        if (null != db)
            db.close();
        return weightList;
    }

    public List<BabyNewWeight> getBabyNewWeights() {
        List<BabyNewWeight> weightList = new ArrayList<>();
        try {

            // age 6 gives "WHERE age=6".
            String sql = "SELECT * FROM " + tableName + " WHERE age=" + age;
            Log.d("Result", sql);
            SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);

            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                // Column 0 is skipped. Columns 1 to 4 map to month, boy weight, girl weight and
                // velocity.
                String month = cursor.getString(1);
                String boyWeight = cursor.getString(2);
                String girlWeight = cursor.getString(3);
                String velocity = cursor.getString(4);
                weightList.add(new BabyNewWeight(month, boyWeight, girlWeight, velocity));
            }
            cursor.close();
            db.close();
        } catch (Exception ex) {
            Log.d("DB", ex.getMessage());
        }
        if (null != db)
            db.close();

        Log.d("Result2", weightList.toString());
        return weightList;
    }


}
