/*
 * Opens a SQLite database once and caches it, bringing its stored schema version up to the version
 * set here. getDatabase returns the cached handle while it is open. Otherwise it opens or creates
 * the file and, if the stored version differs, creates the table from the given SQL or runs the
 * DbUpgradeCallback inside one transaction. The callback stays null until a caller sets it. close
 * releases the handle, so the next getDatabase opens it again.
 */
package Rong.Yi.QiMen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public final class DatabaseHelper {
    String createSql;
    /**
     * True only while getDatabase is opening, so a nested call made from the callback fails at
     * once instead of opening a second handle.
     */
    boolean creating;
    SQLiteDatabase database;
    String path;
    String tableName;
    DbUpgradeCallback callback;
    int version;

    public DatabaseHelper(String dbPath, String createTableSql, String table)
    {
        creating = false;
        callback = null;
        createSql = "";
        path = "";
        version = 0;
        tableName = "";
        path = dbPath;
        createSql = createTableSql;
        tableName = table;
        // Target version written to the file; this constructor fixes it at 25 and reads no
        // DbConstants value.
        version = 25;
    }

    /**
     * Returns true only when sqlite_master lists a table with the trimmed name; a null or empty
     * name, or any query error, gives false.
     */
    private static boolean tableExists(SQLiteDatabase db, String name)
    {
        boolean flag = false;
        if(name != null && name.length() > 0)
        {
            try
            {
                Cursor cursor = db.rawQuery("select count(*) as c from sqlite_master where type='table'  and name=? ", new String[] { name.trim() });
                if(cursor.moveToNext() && cursor.getInt(0) > 0)
                {
                    flag = true;
                }
                if(cursor != null)
                    cursor.close();
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }
        return flag;
    }

    public final synchronized SQLiteDatabase getDatabase()
    {
        SQLiteDatabase sqlitedatabase = null;
        if(database != null && database.isOpen())
        {
            sqlitedatabase = database;
        } else
        {
            if(creating)
            {
                throw new IllegalStateException("getReadableDatabase called recursively");
            }
            try
            {
                creating = true;
                // A null path opens an in-memory database instead of a file.
                if(path == null)
                    sqlitedatabase = SQLiteDatabase.create(null);
                else
                    sqlitedatabase = SQLiteDatabase.openOrCreateDatabase(path, null);
                int j = sqlitedatabase.getVersion();
                if(j != version)
                {
                    sqlitedatabase.beginTransaction();
                    try
                    {
                        // Version 0 means the file has never been versioned, as with a newly
                        // created file.
                        if(j == 0)
                        {
                            int i = version;
                            // SQL of five characters or fewer counts as absent, so nothing is
                            // created and the version stays 0.
                            if(createSql != null && createSql.length() > 5)
                            {
                                // an existing table is migrated, a missing one is created
                                if(tableExists(sqlitedatabase, tableName))
                                {
                                    // The version is not set on this path, so the file stays at 0
                                    // and takes this branch again on the next open.
                                    if(callback != null)
                                        callback.onMigrate(sqlitedatabase);
                                } else
                                {
                                    try
                                    {
                                        // The version is set only if the create succeeds; an SQL
                                        // error is printed and the transaction still commits with
                                        // the file at 0.
                                        sqlitedatabase.execSQL(createSql);
                                        sqlitedatabase.setVersion(i);
                                    }
                                    catch(SQLiteException sqliteexception)
                                    {
                                        sqliteexception.printStackTrace();
                                    }
                                }
                            }
                        } else
                        {
                            boolean flag;
                            // Example: a file at 24 with target 25 moves to 25 only if the
                            // callback returns true; a false result or no callback leaves it at
                            // 24, and the migration runs again next time.
                            if(callback != null)
                                flag = callback.onMigrate(sqlitedatabase);
                            else
                                flag = false;
                            if(flag)
                                sqlitedatabase.setVersion(version);
                        }
                        // Commits even when the callback returned false, so any changes it made
                        // are kept.
                        sqlitedatabase.setTransactionSuccessful();
                    }
                    finally
                    {
                        sqlitedatabase.endTransaction();
                    }
                }
            }
            catch(Throwable throwable)
            {
                // Clears the guard and closes both handles before rethrowing, so a failed open
                // leaves no handle cached open.
                creating = false;
                if(database != null)
                    try
                    {
                        database.close();
                    }
                    catch(Exception exception1) { }
                if(sqlitedatabase != null)
                    sqlitedatabase.close();
                throw throwable;
            }
            creating = false;
            // Releases any earlier handle before the new one is cached.
            if(database != null)
                try
                {
                    database.close();
                }
                catch(Exception exception) { }
            database = sqlitedatabase;
        }
        return sqlitedatabase;
    }

    public final void close()
    {
        try
        {
            // Close errors are passed to QiMenEngine.reserved and are not thrown.
            if(database != null && database.isOpen())
                database.close();
        }
        catch(SQLiteException sqliteexception)
        {
            QiMenEngine.reserved();
        }
    }
}
