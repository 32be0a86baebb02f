/*
 * Migration hook that hands the upgrade to DataManager.upgradeDatabase and returns its boolean
 * result unchanged.
 */
package Rong.Yi.QiMen;

import android.database.sqlite.SQLiteDatabase;

final class DatabaseActionCallback implements DbUpgradeCallback
{
	final SaveQiMenClass owner;
	
	DatabaseActionCallback(SaveQiMenClass sqmc)
	{
		owner = sqmc;
	}
	
	@Override
	public final boolean onMigrate(SQLiteDatabase db)
	{
		return DataManager.upgradeDatabase(db);
	}
}
