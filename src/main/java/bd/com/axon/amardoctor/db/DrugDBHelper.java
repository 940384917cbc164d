/*
 * Copies a bundled SQLite file from the app's assets into its databases folder and answers drug
 * lookups from it. A caller builds the helper with a search term and an optional company filter,
 * calls create() so the file exists on disk, then calls one of the query methods. Each query opens
 * its own connection to the file, reads matching rows into a list and closes it, returning an
 * empty or partial list when anything fails. The one name field serves as a brand prefix, a
 * generic_id value or a generic-name prefix depending on the method. DB_PATH is static and
 * rewritten by every constructor, so all instances share it.
 */
package bd.com.axon.amardoctor.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import bd.com.axon.amardoctor.model.DrugClass;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DrugDBHelper extends SQLiteOpenHelper {

    /**
     * Written by each constructor from the Context's data directory; the copy and every query
     * build the file path from it, so no method works before a constructor has run.
     */
    private static String DB_PATH = "";
    private static final String DB_NAME = "drug.sqlite";
    /**
     * Set only by open() and released by close(); the query methods never touch it, as each
     * declares a local db of the same name that hides this field.
     */
    private SQLiteDatabase db;
    private final Context context;
    /**
     * Search term: a LIKE prefix in getCodes and getGenericList, and an exact generic_id in
     * getGeneric and getGenericFeature.
     */
    private final String name;
    /**
     * May be null, in which case getGeneric drops the company condition.
     */
    private final String company;

    public DrugDBHelper(Context context, String name,String company) {

        // Version 1 with empty onCreate and onUpgrade: the schema comes entirely from the copied
        // asset, not from SQL run here.
        super(context, DB_NAME, null, 1);// 1? its Database Version
        DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
        this.context = context;
        this.name = name;
        this.company = company;
    }

    /**
     * Must run before the queries on a fresh install; if the file already opens, nothing is
     * copied, so an updated asset never replaces an existing copy.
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

                // The IOException is turned into an Error, which callers catching only Exception
                // will not intercept.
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
            // Existence is judged by whether the file opens read-only; a missing or unreadable
            // file throws SQLiteException, leaves db null and so yields false.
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
        // read returns -1 at end of stream, ending the loop, and each write copies only the bytes
        // just read; a 2500-byte asset goes out as 1024, 1024 and then 452.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }


    /**
     * On failure the field is reset to null so close() skips it, and the false result tells the
     * caller no connection exists.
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
        // Closes the open() connection first, then lets the base helper release its own, which
        // create() needs before overwriting the file.
        if (db != null)
            db.close();
        super.close();
    }


    public List<DrugClass> getCodes() {
        List<DrugClass> drugList = new ArrayList<>();
        try {
            // name + "%" gives a prefix match: name "Ab" finds "Abc" and "Ab 2" but not "Cab";
            // SQLite LIKE ignores ASCII letter case.
            String sql = "SELECT * FROM alldrugs WHERE brand_name LIKE ? ORDER BY brand_name,form";
            SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
            Cursor cursor = db.rawQuery(sql, new String[]{name + "%"});
            while (cursor.moveToNext()) {
                // Columns are taken by position from SELECT *, so the table's column order must
                // hold: 1 id, 3 brand, 4 category, 5 company, 6 price, 7 form, 8 generic_id, 9
                // generic; columns 0 and 2 are not read.
                String brand_name = cursor.getString(3);
                String category = cursor.getString(4);
                String company = cursor.getString(5);
                String price = cursor.getString(6);
                String form = cursor.getString(7);
                String generic_id = cursor.getString(8);
                String generic = cursor.getString(9);
                String id = cursor.getString(1);

                // The constructor takes id last, unlike its place in the row.
                drugList.add(new DrugClass(brand_name, category, company, price, form, generic_id, generic,id));
            }

            cursor.close();
            db.close();
        } catch (Exception ex) {
            // Any failure is logged and the rows collected so far are returned, so an empty list
            // can mean either no match or an error.
            Log.d("DB", ex.getMessage());
        }
        return drugList;
    }

    public List<DrugClass> getGeneric() {
        List<DrugClass> drugList = new ArrayList<>();
        try {

            String sql;
            String[] args;
            // With a company, results are narrowed to companies starting with it: name "12" and
            // company "Ac" become args {"12", "Ac%"}.
            if (company != null) {
                sql = "SELECT * FROM alldrugs WHERE generic_id=? AND company LIKE ? ORDER BY company,brand_name";
                // String.valueOf turns a null name into the text "null" rather than passing null
                // as the argument.
                args = new String[]{String.valueOf(name), company + "%"};
            } else {
                sql = "SELECT * FROM alldrugs WHERE generic_id=? ORDER BY company,brand_name";
                args = new String[]{String.valueOf(name)};
            }

            SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
            Cursor cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                String brand_name = cursor.getString(3);
                String category = cursor.getString(4);
                // This local company shadows the field, so each drug carries the row's own
                // company, not the filter text.
                String company = cursor.getString(5);
                String price = cursor.getString(6);
                String form = cursor.getString(7);
                String generic_id = cursor.getString(8);
                String generic = cursor.getString(9);
                String id = cursor.getString(1);

                drugList.add(new DrugClass(brand_name, category, company, price, form, generic_id, generic,id));
            }

            cursor.close();
            db.close();
        } catch (Exception ex) {
            Log.d("DB", ex.getMessage());
        }
        return drugList;
    }

    public List<DrugClass> getGenericList() {
        List<DrugClass> drugList = new ArrayList<>();
        try {
            String sql = "SELECT * FROM drug_generic WHERE generic_name LIKE ? ORDER BY generic_name";
            SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
            Cursor cursor = db.rawQuery(sql, new String[]{name + "%"});
            while (cursor.moveToNext()) {
                String generic = cursor.getString(1);
                String id = cursor.getString(0);

                // Only the generic name and its id are filled; the six brand-side fields are empty
                // strings because drug_generic holds no brand data.
                drugList.add(new DrugClass("", "", "", "", "", "", generic, id));
            }

            cursor.close();
            db.close();
        } catch (Exception ex) {
            Log.d("DB", ex.getMessage());
        }
        return drugList;
    }

    public List<String> getGenericFeature() {
        List<String> drugFeature = new ArrayList<>();
        try {
            String sql = "SELECT * FROM drug_generic WHERE generic_id=?";
            SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(name)});
            while (cursor.moveToNext()) {
                // Each matching row adds seven entries in a fixed display order that does not
                // follow column order, column 3 first and column 4 last, with the pregnancy entry
                // joining columns 9 and 10; one matching generic_id yields a list of seven.
                drugFeature.add(String.format("Indications: \n%s", cursor.getString(3)));
                drugFeature.add(String.format("Side Effects: \n%s", cursor.getString(5)));
                drugFeature.add(String.format("Precautions: \n%s", cursor.getString(2)));
                drugFeature.add(String.format("Pregnancy Category: \nPregnancy Category - %s \n%s", cursor.getString(9), cursor.getString(10)));
                drugFeature.add(String.format("Mode of Action: \n%s", cursor.getString(7)));
                drugFeature.add(String.format("Interactions: \n%s", cursor.getString(8)));
                drugFeature.add(String.format("Contraindications: \n%s", cursor.getString(4)));

            }

            cursor.close();
            db.close();
        } catch (Exception ex) {
            Log.d("DB", ex.getMessage());
        }
        return drugFeature;
    }

}
