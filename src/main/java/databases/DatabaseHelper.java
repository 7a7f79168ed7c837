package databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "codebots_realhdplayer";
    /**
     * Raising DATABASE_VERSION makes existing installs run onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DB_TABLE = "data_table";
    private static final String KEY_IMAGE = "image_data";
    private static final String KEY_NAME = "video_name";
    private static final String KEY_TIME = "time_min";
    private static final String KEY_RES = "res";
    /**
     * There is no key column, so identical rows can be stored more than once. The image is kept as
     * a BLOB and all other columns are TEXT.
     */
    private static final String CREATE_TABLE_IMAGE = "CREATE TABLE " + DB_TABLE
            + "(" + KEY_NAME + " TEXT," + KEY_TIME + " TEXT,"+ KEY_RES +" TEXT," + KEY_IMAGE + " BLOB);";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_IMAGE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards every stored row and starts with an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE);
        onCreate(db);

    }

    // this method is used to
    // add data in our sqlite database.
    public void addEntry(String videoname, byte[] imageData, String time, String res)
            throws SQLiteException {

        // below code creates a database and writes data
        SQLiteDatabase db = this.getWritableDatabase();

        // on below line creating a content values variable.
        ContentValues cv = new ContentValues();

        // inserting our name in our content values.
        cv.put(KEY_NAME, videoname);

        // inserting image in bytes format.
        cv.put(KEY_IMAGE, imageData);

        // inserting the time and resolution.
        cv.put(KEY_TIME, time);
        cv.put(KEY_RES,res);

        // after adding all values we are passing
        // content values to our table.
        db.insert(DB_TABLE, null, cv);

        // at last we are closing our
        // database after adding database.
        db.close();
    }
}
