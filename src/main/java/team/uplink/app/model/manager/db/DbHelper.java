/*
 * getDatabase builds one helper on MyApplication's context, replaces it only when that context
 * changes, and opens it writable. The first open runs onCreate, which makes both tables: news
 * keyed by topic, and messages with an autoincrement id.
 */
package team.uplink.app.model.manager.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import team.uplink.app.MyApplication;

/** The app's SQLite store: one schema for all of its tables. */
public class DbHelper extends SQLiteOpenHelper {

    private static DbHelper sInstance;
    private final Context mContext;

    private DbHelper(Context context) {
        // SQLiteOpenHelper runs onCreate only when "uplink.db" does not exist yet, so existing
        // installs get table changes only through the version and onUpgrade.
        super(context, "uplink.db", null, 1);
        mContext = context;
    }

    static synchronized SQLiteDatabase getDatabase() {
        Context context = MyApplication.getContext();
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new DbHelper(context);
        }
        return sInstance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE news (topic TEXT PRIMARY KEY, json TEXT NOT NULL)");
        db.execSQL("CREATE TABLE messages (id INTEGER PRIMARY KEY AUTOINCREMENT, chat_id TEXT NOT NULL, json TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
