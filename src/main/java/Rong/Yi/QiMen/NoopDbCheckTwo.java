/*
 * Migration callback that does nothing and always returns false.
 */
package Rong.Yi.QiMen;

import android.database.sqlite.SQLiteDatabase;

final class NoopDbCheckTwo implements DbUpgradeCallback {
	public final boolean onMigrate(SQLiteDatabase database) { return false; }
}
