/*
 * DbUpgradeCallback for the history screen; onMigrate delegates to DataManager.upgradeMarkTable on
 * the given database and returns its result.
 */
package Rong.Yi.QiMen;

import android.database.sqlite.SQLiteDatabase;

final class HistoryDbCheckCallback implements DbUpgradeCallback {

    final YongShenListActivity activity;

    HistoryDbCheckCallback(YongShenListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMigrate(SQLiteDatabase database) {
        return DataManager.upgradeMarkTable(database);
    }
}
