/*
 * Passes the opened database to DataManager.upgradeDatabase and returns its result unchanged.
 */
package Rong.Yi.QiMen;

import android.database.sqlite.SQLiteDatabase;

/**
 * Migration hook for OpenHistory's history database; returns DataManager.upgradeDatabase's result.
 */
final class HistoryUpgradeCallback implements DbUpgradeCallback {
	/**
	 * Stored, but onMigrate does not read it.
	 */
	final OpenHistory history;

	HistoryUpgradeCallback(OpenHistory history) {
		this.history = history;
	}

	@Override
	public final boolean onMigrate(SQLiteDatabase database) {
		return DataManager.upgradeDatabase(database);
	}
}
