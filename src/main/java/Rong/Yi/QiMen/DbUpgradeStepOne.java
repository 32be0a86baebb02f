/*
 * Migration callback that returns DataManager.upgradeDatabase's result unchanged.
 */
package Rong.Yi.QiMen;

import android.database.sqlite.SQLiteDatabase;

final class DbUpgradeStepOne implements DbUpgradeCallback {
	public final boolean onMigrate(SQLiteDatabase database) {	
		return DataManager.upgradeDatabase(database);
	}
}
