// Stand-in for net.sqlcipher.database.SQLiteDatabaseHook (SQLCipher for Android): called around the keying of a
// database when it is opened. SQLCipher's native libraries load only on Android devices, not on the JVM.
package net.sqlcipher.database;

public interface SQLiteDatabaseHook {
    void preKey(SQLiteDatabase database);

    void postKey(SQLiteDatabase database);
}
