/*
 * Keeps string key/value pairs for one user in an SQLite table named after the user id, inside a
 * database file placed under the app's files directory in a per-game "store" folder. The
 * constructor only records the context (held weakly), game folder and user id; init then builds
 * the open helper and opens the writable database that every data method runs SQL on. Each data
 * method catches and prints its own exceptions and returns null or 0 on failure instead of
 * throwing. Only setItem opens the database on demand; the other methods expect init to have
 * succeeded.
 */
package com.example.littleGame.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.lang.ref.WeakReference;

public class LocalStorage {

    private static final String TAG = "LittleLocalStorage";
    private static String DATABASE_NAME = "jsb.sqlite";
    private static String TABLE_NAME = "data";
    private static final int DATABASE_VERSION = 1;
    /**
     * Both are set by init; destroy closes mDatabase.
     */
    private DBOpenHelper mDatabaseOpenHelper = null;
    private SQLiteDatabase mDatabase = null;
    /**
     * Held weakly so this object does not keep the context alive; getDBPath dereferences it, so
     * the context must still be reachable when init runs.
     */
    private WeakReference<Context> mContextReference;
    private String userid;
    private String gameId;

    /**
     * Opens jsb.sqlite through CustomPathDatabaseContext, so SQLiteOpenHelper's file lookup
     * resolves into the per-game directory instead of the default databases folder.
     */
    private class DBOpenHelper extends SQLiteOpenHelper {
        DBOpenHelper(Context context) {
            // getDBPath is evaluated here, so the path comes from the context and gameId current
            // when init runs.
            super(new CustomPathDatabaseContext(context, getDBPath()), DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            String createTableSql = "CREATE TABLE IF NOT EXISTS " + getTableName() + "(key TEXT PRIMARY KEY,value TEXT);";
            db.execSQL(createTableSql);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            // onCreate runs only when the file is first made, so repeating the CREATE IF NOT
            // EXISTS on every open adds the table for a new user id to an existing database.
            onCreate(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only logs; existing tables are left as they are.
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        }
    }

    /**
     * Context wrapper that places the database files under a custom directory.
     */
    private class CustomPathDatabaseContext extends ContextWrapper {

        private String mDirPath;

        public CustomPathDatabaseContext(Context base, String dirPath) {
            super(base);
            mDirPath = dirPath;
        }

        @Override
        public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                                   SQLiteDatabase.CursorFactory factory,
                                                   DatabaseErrorHandler errorHandler) {
            // The mode flag is ignored; the file location comes solely from getDatabasePath.
            return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getAbsolutePath(), factory, errorHandler);
        }

        @Override
        public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
            return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name),
                    factory);
        }

        @Override
        public File getDatabasePath(String name) {
            // For example dirPath ".../files/store/g1" and name "jsb.sqlite" give
            // ".../files/store/g1/jsb.sqlite"; missing parent folders are created first so SQLite
            // can create the file.
            File file = new File(mDirPath + File.separator + name);
            if (!file.getParentFile().exists())
                file.getParentFile().mkdirs();

            return file;
        }

    }

    public LocalStorage(Context context, String gameFolderName, String userid) {
        mContextReference = new WeakReference<>(context);
        this.userid = userid;
        this.gameId = gameFolderName;
    }

    /**
     * Only swaps the reference; a database already opened keeps its original path.
     */
    public void setContext(Context context) {
        mContextReference = new WeakReference<>(context);
    }

    private String getTableName() {
        // For example userid "42" gives table "data_42". The name is concatenated into SQL, not
        // bound as a parameter.
        return TABLE_NAME+"_"+userid;
    }

    private String getDBPath() {
        return mContextReference.get().getFilesDir().getPath() + "/store/" + this.gameId;
    }

    /**
     * Returns false if the context has been collected or opening fails; a later call builds a
     * fresh helper.
     */
    public boolean init() {
        if (mContextReference.get() == null) {
            return false;
        }

        try {
            mDatabaseOpenHelper = new DBOpenHelper(mContextReference.get());
            mDatabase = mDatabaseOpenHelper.getWritableDatabase();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public void destroy() {
        if (mDatabase != null) {
            mDatabase.close();
        }
    }

    public void setItem(String key, String value) {
        try {
            // REPLACE removes any row with the same primary key before inserting, so writing an
            // existing key overwrites its value.
            String sql = "replace into " + getTableName() + "(key,value)values(?,?)";
            // If init fails here, mDatabase stays null and the resulting exception is caught and
            // printed.
            if (null == mDatabase) {
                init();
            }
            mDatabase.execSQL(sql, new Object[]{key, value});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getItem(String key) {
        String result = null;

        try {
            String sql = "select value from " + getTableName() + " where key=?";
            Cursor c = mDatabase.rawQuery(sql, new String[]{key});

            // key is the primary key, so one row is expected; the first is kept and a second only
            // triggers a log.
            while (c.moveToNext()) {
                if (null != result) {
                    Log.e("LittleLocalStorage", "The key contains more than one value.");
                    break;
                } else {
                    result = c.getString(c.getColumnIndex("value"));
                }
            }

            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public void removeItem(String key) {
        try {
            String sql = "delete from " + getTableName() + " where key=?";
            mDatabase.execSQL(sql, new Object[]{key});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clear() {
        try {
            // Empties only this user's table; tables for other user ids are untouched.
            String sql = "delete from " + getTableName();
            mDatabase.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getKey(int nIndex) {
        String result = null;

        try {
            // Keys are indexed in rowid order; because REPLACE inserts a new row, a key rewritten
            // by setItem moves to the end.
            String sql = "select key from " + getTableName() + " order by rowid asc";
            Cursor c = mDatabase.rawQuery(sql, null);

            // Out-of-range indices return null without scanning; with 3 keys, nIndex 3 gives null.
            if (nIndex < 0 || nIndex >= c.getCount()) {
                c.close();
                return null;
            }

            int i = 0;
            while (c.moveToNext()) {
                if (i == nIndex) {
                    result = c.getString(c.getColumnIndex("key"));
                    break;
                } else {
                    i++;
                }
            }

            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public int getLength() {
        int len = 0;

        try {
            String sql = "select count(*) as nums from " + getTableName();
            Cursor c = mDatabase.rawQuery(sql, null);

            // count(*) always yields one row, so the loop reads it once.
            while (c.moveToNext()) {
                len = c.getInt(c.getColumnIndex("nums"));
                break;
            }

            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return len;
    }

}
