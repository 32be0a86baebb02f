/*
 * Serves as DatabaseHelper's migration step for a ClsListActivity: it passes the open database to
 * DataManager.upgradeMarkTable and returns that result, which decides whether the helper records
 * the new version.
 */
package Rong.Yi.QiMen;

import android.database.sqlite.SQLiteDatabase;

final class ClsUpgradeCallback implements DbUpgradeCallback {
    final ClsListActivity activity;

    ClsUpgradeCallback(ClsListActivity classlistactivity)
    {
        activity = classlistactivity;
    }

    @Override
    public final boolean onMigrate(SQLiteDatabase sqlitedatabase)
    {
        return DataManager.upgradeMarkTable(sqlitedatabase);
    }
}
