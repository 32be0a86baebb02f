/*
 * Names the app's database files, tables and versions, and builds a CREATE TABLE statement for
 * each table from those names. The statements are built once, when the class first loads, so later
 * changes to a table name do not reach its statement.
 */
package Rong.Yi.QiMen;

public final class DbConstants {
    public static String DB_NAME = "rongyiqm.db";
    public static String DB_SYS_NAME = "rongys.db";
    public static int DB_VERSION = 14;
    public static int MARK_COLUMN_COUNT = 6;
    public static String MYDOC_DB_NAME = "mydoc.db";
    public static String NOTE_DB_NAME = "note.db";
    public static int NOTE_DB_VERSION = 6;
    public static String SQL_CREATE_CLASS;
    public static String SQL_CREATE_CONFIG;
    public static String SQL_CREATE_DEFAULT_CLASS;
    public static String SQL_CREATE_MYDOC;
    public static String SQL_CREATE_NOTE;
    public static String SQL_CREATE_QIJU;
    public static String SQL_CREATE_XY;
    public static String TABLE_CLASS = "qmclass";
    public static String TABLE_CONFIG = "rongcfg";
    public static String TABLE_DEFAULT_CLASS = "defaultClass";
    public static String TABLE_MYDOC = "mydoc";
    public static String TABLE_NOTE = "note";
    public static String TABLE_QIJU = "qmju";
    public static String TABLE_XY = "qmxy";

    public DbConstants()
    {
    }

    /**
     * Runs after the TABLE_ initializers above because static initializers run in source order;
     * moved above them, it would build statements with null names.
     */
    static 
    {
        SQL_CREATE_QIJU = (new StringBuilder("create table ")).append(TABLE_QIJU).append("(_id integer primary key autoincrement,savetime long,qijutime long,markQiJu integer,markPP integer,markTimeQiJu integer,taiyang_jindu float(6.2),markZhuan integer,markFei integer,year integer,sex integer,name nvarchar(10),qmclass  nvarchar(32),title nvarchar(50),mem nvarchar(200))").toString();
        SQL_CREATE_XY = (new StringBuilder("create table  ")).append(TABLE_XY).append("(_id integer primary key autoincrement,enable integer,\tmarkdata  integer,markdata2  integer,aliasname  nvarchar(30),xytext text)").toString();
        // Only this statement and the default class one use "if not exists"; the others fail if
        // the table already exists, which DatabaseHelper's create path avoids by checking
        // sqlite_master first.
        SQL_CREATE_CLASS = (new StringBuilder("create table if not exists  ")).append(TABLE_CLASS).append("(_id integer primary key autoincrement,clsname  nvarchar(32),clstext text)").toString();
        // This table has no _id column, only an integer tag and a text column.
        SQL_CREATE_CONFIG = (new StringBuilder("create table ")).append(TABLE_CONFIG).append(" (tag integer,pass nvarchar(256))").toString();
        SQL_CREATE_NOTE = (new StringBuilder("create table  ")).append(TABLE_NOTE).append("(_id integer primary key autoincrement,notetime long,notename  nvarchar(20),notetext text)").toString();
        SQL_CREATE_MYDOC = (new StringBuilder("create table  ")).append(TABLE_MYDOC).append("(_id integer primary key autoincrement,doctitle  nvarchar(20),doctext text)").toString();
        SQL_CREATE_DEFAULT_CLASS = (new StringBuilder("create table if not exists  ")).append(TABLE_DEFAULT_CLASS).append("(_id integer primary key autoincrement,position intteger,offset long,clsname  nvarchar(32))").toString();
    }
}
