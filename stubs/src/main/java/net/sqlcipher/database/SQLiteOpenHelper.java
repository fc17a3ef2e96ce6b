// Stand-in for net.sqlcipher.database.SQLiteOpenHelper (SQLCipher for Android). SQLCipher's native libraries load
// only on Android devices; this hands on to android.database.sqlite.SQLiteOpenHelper. The password is not used
// (android.database.sqlite cannot encrypt); the hook still runs on every open.
package net.sqlcipher.database;

import android.content.Context;

public abstract class SQLiteOpenHelper {

    private final android.database.sqlite.SQLiteOpenHelper helper;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                            final SQLiteDatabaseHook hook) {
        // The factory argument is ignored and null is passed on.
        helper = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onConfigure(android.database.sqlite.SQLiteDatabase db) {
                if (hook != null) {
                    SQLiteDatabase database = new SQLiteDatabase(db);
                    // Both calls run back to back with no keying between them, while SQLCipher
                    // keys the database after preKey and before postKey.
                    hook.preKey(database);
                    hook.postKey(database);
                }
            }

            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(new SQLiteDatabase(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
            }
        };
    }

    public synchronized SQLiteDatabase getReadableDatabase(String password) {
        return new SQLiteDatabase(helper.getReadableDatabase());
    }

    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        return new SQLiteDatabase(helper.getWritableDatabase());
    }

    public abstract void onCreate(SQLiteDatabase database);

    public abstract void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion);
}
