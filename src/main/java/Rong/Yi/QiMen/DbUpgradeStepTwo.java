package Rong.Yi.QiMen;

import android.database.sqlite.SQLiteDatabase;

/**
 * Migration callback that returns DataManager.upgradeMarkTable's result unchanged.
 */
final class DbUpgradeStepTwo implements DbUpgradeCallback {
	public final boolean onMigrate(SQLiteDatabase database) {
		return DataManager.upgradeMarkTable(database);
	}
}
