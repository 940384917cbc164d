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
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Same asset-copy setup as ToiletDBHelper, but the query selects toilets inside a box around the
 * given lat and lon.
 */
public class ToiletNearByDBHelper extends SQLiteOpenHelper {
    //The Android's default system path of your application database.
    private static String DB_PATH = "";
    private static final String DB_NAME = "data_entry.sqlite";
    private SQLiteDatabase db;
    private final Context context;
    private final String toiletType;
    private final double lat;
    private final double lon;

    public ToiletNearByDBHelper(Context context,double lat,double lon,String toiletType) {
        super(context, DB_NAME, null, 1);
        //Write a full path to the databases of your application
        DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
        this.context = context;
        this.lat=lat;
        this.lon=lon;
        this.toiletType=toiletType;
    }

    public void create() {
        boolean dbExist = checkDataBase();
        if (!dbExist) {
            this.getReadableDatabase();
            // The helper's connection is let go before the copy overwrites the file.
            this.close();
            try {
                copyDataBase();
            } catch (IOException e) {
                throw new Error("Error copying database");
            }
        }
    }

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

    public List<Toilet> getToilets(){
        String sql="";

        // At most five decimal places (about 1 m of latitude), and trailing zeros are dropped. For
        // example, 23.8100 formats as "23.81", with a point and ASCII digits in any locale.
        DecimalFormat df = new DecimalFormat("###.#####", DecimalFormatSymbols.getInstance(Locale.US));
        // R is the mean earth radius in km, and dMax is the search half-width in km.
        double R=6371.0;
        double dMax=1.5;
        // Angular radius of the search area (km over earth radius)
        double x = dMax / R;
        // x = 1.5 / 6371 ≈ 0.00023544 rad ≈ 0.01349°, so the latitude range is lat ± 0.01349.
        double latMax = lat + Math.toDegrees(x);
        String maxLat = df.format(latMax);

        double latMin = lat - Math.toDegrees(x);
        String minLat = df.format(latMin);

        // A degree of longitude shrinks by cos(lat), so the span is widened to cover the same 1.5
        // km. At lat 23.8, cos ≈ 0.915 and the span is ±0.01474°. The span grows without bound
        // near ±90. The area is a box, so its corners reach about 2.12 km.
        double lonMax = lon + Math.toDegrees(x / Math.cos(Math.toRadians(lat)));
        String maxLon = df.format(lonMax);

        double lonMin = lon - Math.toDegrees(x / Math.cos(Math.toRadians(lat)));
        String minLon = df.format(lonMin);



        List<Toilet> list = new ArrayList<>();

        Cursor cursor=null;
        SQLiteDatabase sqLiteDatabase=null;
        try
        {
            // Type codes match ToiletDBHelper: "0" all, "1" lady, "2" disabled. Results sort by
            // thana, then name. The bounds go into the SQL as formatted text, and BETWEEN includes
            // both ends.
            switch (toiletType)
            {
                case "0":
                    // Column names, including lattitude, must match the asset table exactly.
                    sql= "SELECT * FROM toilet_list WHERE (lattitude BETWEEN "+minLat+" AND "+maxLat+" ) AND (longitude BETWEEN "+minLon+" AND "+maxLon+" ) ORDER BY thana,name";
                    break;
                case "1":
                    sql ="SELECT * FROM toilet_list WHERE lady LIKE '%"+toiletType+"%' AND (lattitude BETWEEN "+minLat+" AND "+maxLat+" ) AND (longitude BETWEEN "+minLon+" AND "+maxLon+" ) ORDER BY thana,name";
                    break;
                case "2":
                    sql ="SELECT * FROM toilet_list WHERE disabled LIKE '%1%' AND (lattitude BETWEEN "+minLat+" AND "+maxLat+" ) AND (longitude BETWEEN "+minLon+" AND "+maxLon+" ) ORDER BY thana,name";
                    break;
                default:
                    break;
            }

            // This handle is separate from db. Both are closed at the end, db being the one from
            // open().
            sqLiteDatabase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
            cursor = sqLiteDatabase.rawQuery(sql, null);
            while (cursor.moveToNext()) {

                // The column layout matches ToiletDBHelper: index 3 is the thana, and 0, 5, 6, 7 and
                // 8 must parse as numbers or the loop ends.
                int toiletId = Integer.parseInt(cursor.getString(0));
                String name = cursor.getString(1);
                String address = cursor.getString(2);
                String thana = cursor.getString(3);
                String phone = cursor.getString(4);

                int isLady = Integer.parseInt(cursor.getString(5));
                // These locals shadow the lat and lon fields. Inside the loop they hold the row's
                // position, not the search centre.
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
            Log.d("DB", e.getMessage());
        }
        if (cursor != null)
            cursor.close();
        if (sqLiteDatabase != null)
            sqLiteDatabase.close();
        if (db != null)
            db.close();
        return list;
    }

}
