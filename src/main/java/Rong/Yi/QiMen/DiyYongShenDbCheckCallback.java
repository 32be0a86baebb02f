package Rong.Yi.QiMen;

import android.database.sqlite.SQLiteDatabase;

/**
 * The migration is delegated to DataManager, and its boolean result is passed back unchanged.
 */
final class DiyYongShenDbCheckCallback implements DbUpgradeCallback {

	DiyYongShenDbCheckCallback(
			DiyYongShenEdit diyYongShenEdit) {
		super();
		this.edit = diyYongShenEdit;
	}

	final DiyYongShenEdit edit;

	@Override
	public final boolean onMigrate(SQLiteDatabase db) {
		return DataManager.upgradeMarkTable(db);
	}

}
