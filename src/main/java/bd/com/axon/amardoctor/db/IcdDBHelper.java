package bd.com.axon.amardoctor.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import bd.com.axon.amardoctor.model.ICDClass;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Searches icd_code in the shared data_entry.sqlite file.
 */
public class IcdDBHelper extends SQLiteOpenHelper {

    private static String DB_PATH = "";
    private static final String DB_NAME = "data_entry.sqlite";
    private SQLiteDatabase db;
    private final Context context;
    private final String name;

    public IcdDBHelper(Context context, String name) {

        // onCreate and onUpgrade are empty, so the table comes only from the asset copy.
        super(context, DB_NAME, null, 1);// 1? its Database Version
        DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
        this.context = context;
        this.name = name;
    }

    /**
     * Copies the asset only when no database opens at the path. An existing file is kept.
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


    /**
     * Returns false and clears the field instead of throwing.
     */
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


    public List<ICDClass> getCodes() {
        List<ICDClass> codeList = new ArrayList<>();
        try {

            // Results are sorted by code, not by how well they match.
            String sql = "SELECT * FROM icd_code WHERE name LIKE ? ORDER BY code";
            SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);

            // Substring match, so "fever" becomes "%fever%". An empty name matches every row, and
            // any % or _ inside name acts as a wildcard.
            Cursor cursor = db.rawQuery(sql, new String[]{"%" + name + "%"});
            while (cursor.moveToNext()) {
                // Column 0 is skipped. Column 1 is the code and column 2 the description.
                String code = cursor.getString(1);
                String desc = cursor.getString(2);
                codeList.add(new ICDClass(code, desc));
            }


            cursor.close();
            db.close();
        } catch (Exception ex) {
            // On failure the method returns the rows read so far, possibly none.
            Log.d("DB", ex.getMessage());
        }
        return codeList;
    }


}
