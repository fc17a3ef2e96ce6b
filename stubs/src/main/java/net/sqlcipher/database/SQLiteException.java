// Stand-in for net.sqlcipher.database.SQLiteException (SQLCipher for Android): a failed SQL statement.
package net.sqlcipher.database;

public class SQLiteException extends android.database.sqlite.SQLiteException {
    public SQLiteException(String message) {
        super(message);
    }
}
