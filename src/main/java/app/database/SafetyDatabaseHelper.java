/*
 * Opens an SQLCipher database file, "safety_report.db", at schema version 6, with a single
 * accounts table. The key is the password stored under preference key "p". The constructor loads
 * the native libraries and reads that stored value through AppUtils.decryptAes. When the value is
 * missing or empty, a random UUID string becomes the password and is written back through
 * AppUtils.encryptAes, so later helpers read the same value. openReadable and openWritable pass
 * the password to the open helper, and getInstance shares one helper across callers. onCreate
 * builds the current table, and onUpgrade adds the columns an older file lacks.
 */
package app.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.login.PreferenceStore;

import app.util.AppUtils;

import java.util.UUID;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

public class SafetyDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Key for every open call. It is set once in the constructor and is never empty after the
     * constructor returns.
     */
    public String password;
    /**
     * Filled lazily by getInstance; the constructor does not set it.
     */
    public static SafetyDatabaseHelper instance;

    public SafetyDatabaseHelper(Context context) {
        // With version 6, the open helper runs onCreate on a new file and onUpgrade when the
        // file's stored version is lower.
        super(context, "safety_report.db", null, 6, new SQLiteDatabaseHook() {
            @Override
            public void preKey(SQLiteDatabase database) {
            }

            @Override
            public void postKey(SQLiteDatabase database) {
                // Runs after the key is set on each opened connection, and chooses the cipher used
                // with it.
                database.rawExecSQL("PRAGMA cipher = '" + "aes-128-cbc" + "'");
            }
        });
        // The native SQLCipher libraries have to be loaded before openReadable or openWritable
        // opens anything.
        net.sqlcipher.database.SQLiteDatabase.loadLibs(context);
        PreferenceStore store = PreferenceStore.instance;
        store.beginEdit();
        SharedPreferences preferences = store.prefs;
        String preferenceString = preferences.getString("p", null);
        // A missing entry stays null and skips decryption; the isEmpty check below treats null and
        // "" alike.
        if (preferenceString != null) {
            preferenceString = AppUtils.decryptAes(preferenceString);
        }
        password = preferenceString;
        // Taken when the entry is absent or decrypts to null or an empty string. A fresh UUID is
        // then saved encrypted under the same key, replacing any earlier value.
        if (TextUtils.isEmpty(password)) {
            password = UUID.randomUUID().toString();
            store.beginEdit();
            store.editor.putString("p", AppUtils.encryptAes(password));
            // apply writes in the background, but password is already set in memory, so this
            // helper can open the database at once.
            store.editor.apply();
        }
    }

    /**
     * Synchronized on the class, so concurrent first calls build only one helper, and only one of
     * them can generate a password.
     */
    public static synchronized SafetyDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SafetyDatabaseHelper(context);
        }
        return instance;
    }

    /**
     * Synchronized on the helper, so concurrent opens run one at a time; the first open is where
     * onCreate or onUpgrade runs.
     */
    public synchronized SQLiteDatabase openReadable() {
        return this.getReadableDatabase(password);
    }

    public synchronized SQLiteDatabase openWritable() {
        return this.getWritableDatabase(password);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Any column added in a new onUpgrade block has to appear here too, since a new install
        // runs only onCreate and never the upgrade blocks.
        database.execSQL("create table accounts (_id integer primary key autoincrement, company_cd text, user_cd text, password text, cookie text, service_list text, customer_cd text, company_name text, user_name text, qrkey1 text, qrkey2 text, no_menu_message text, registered_endpoint text, saigai_hnb_flg text, push_sound_inf text, notice_interval integer, silent_mode_notice_flg integer, use_report_date_flg text, is_myself text, is_dtl text, is_line_connect text, is_password text, is_area_myself text, is_usr_skil_info text, skill_menu_name text, registrant_certification_flg text, init_pswd_flg text, init_pswd_ctrl_flg text, registered_fcm_token text default '0');");    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // The blocks are cumulative: starting from oldVersion, every later block also runs. For
        // example, from 3 the blocks for <=3, <=4 and <=5 all run, in that order.
        if (newVersion == 6) {
            // Every block sits inside the check for target version 6, so a helper built with
            // another version runs none of them.
            if (oldVersion <= 1) {
                database.execSQL("alter table accounts add column push_sound_inf text");
                database.execSQL("alter table accounts add column notice_interval integer");
                database.execSQL("alter table accounts add column silent_mode_notice_flg integer");
            }
            if (oldVersion <= 2) {
                // If this ALTER fails, for instance because the column already exists, the
                // exception is swallowed and the later blocks still run.
                try {
                    database.execSQL("alter table accounts add column saigai_hnb_flg text");
                } catch (SQLiteException e) {
                }
            }
            if (oldVersion <= 3) {
                database.execSQL("alter table accounts add column use_report_date_flg text");
            }
            if (oldVersion <= 4) {
                database.execSQL("alter table accounts add column is_myself text");
                database.execSQL("alter table accounts add column is_dtl text");
                database.execSQL("alter table accounts add column is_line_connect text");
                database.execSQL("alter table accounts add column is_password text");
                database.execSQL("alter table accounts add column is_area_myself text");
                database.execSQL("alter table accounts add column is_usr_skil_info text");
                database.execSQL("alter table accounts add column skill_menu_name text");
                database.execSQL("alter table accounts add column registrant_certification_flg text");
                database.execSQL("alter table accounts add column init_pswd_flg text");
                database.execSQL("alter table accounts add column init_pswd_ctrl_flg text");
            }
            if (oldVersion <= 5) {
                // The default '0' also fills rows that already exist, matching the default given
                // in onCreate.
                database.execSQL("alter table accounts add column registered_fcm_token text default '0'");
            }
        }

    }

}
