/*
 * Migration hook for DatabaseHelper; returning true lets it record the target version when the
 * file was already versioned.
 */
package Rong.Yi.QiMen;

import android.database.sqlite.SQLiteDatabase;

public interface DbUpgradeCallback {

    public abstract boolean onMigrate(SQLiteDatabase sqlitedatabase);
}
