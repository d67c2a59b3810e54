/*
 * Opens the app's SQLite database, building every table on first use and bringing older schemas up
 * to version 12 step by step. SQLiteOpenHelper calls onCreate when no database file exists, and
 * onUpgrade when the stored version is below DATABASE_VERSION. onUpgrade adds, version threshold
 * by version threshold, the tables and columns that onCreate declares. Per-shop message tables are
 * made on demand by createShopMsgTable, which quotes the name through quoteIdentifier before
 * splicing it into SQL.
 */
package com.selretra.dangqi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the old value the next time
	 * the database is opened, so each raise needs a matching oldVersion check below.
	 */
	private static final int DATABASE_VERSION = 12;
	/**
	 * Relative file name, so Android keeps the database in the app's own database directory.
	 */
	private static final String DATABASE_Name = "dangqi.db";

	/**
	 * A null cursor factory means default cursors; nothing is opened until getReadableDatabase or
	 * getWritableDatabase is first called.
	 */
	public DBHelper(Context context) {
		super(context, DATABASE_Name, null, DATABASE_VERSION);
	}

	/**
	 * Runs once for a fresh database, inside a transaction SQLiteOpenHelper opens around it; if
	 * any statement throws, nothing is committed and no version is recorded.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE table IF NOT EXISTS sys_message (id INTEGER PRIMARY KEY AUTOINCREMENT, meAccount TEXT, msgType TEXT, account TEXT, nickName TEXT, date TEXT, content TEXT, headImg TEXT, noticeId TEXT) ");
		db.execSQL("CREATE table IF NOT EXISTS sys_love (id INTEGER PRIMARY KEY AUTOINCREMENT, meAccount TEXT, toAccount TEXT, wifiNo TEXT, count varchar(8), date TEXT) ");
		db.execSQL("CREATE table IF NOT EXISTS sys_friend (id INTEGER PRIMARY KEY AUTOINCREMENT, meAccount TEXT, account TEXT, niceName TEXT, sex TEXT, friendType TEXT, headImg TEXT, friendRemark TEXT, score TEXT, age TEXT, isOne TEXT, remark TEXT, updateDate TEXT, content TEXT) ");
		db.execSQL("CREATE table IF NOT EXISTS sys_wifi (id INTEGER PRIMARY KEY AUTOINCREMENT, meAccount TEXT, account TEXT, ssid TEXT, password TEXT, level TEXT, mac TEXT, passwordType TEXT, shareType TEXT, city TEXT, shareShop TEXT, ignore TEXT, isPassword TEXT) ");
		// This table, sys_recent and the three group chat tables have no IF NOT EXISTS, so running
		// their statement on a database that already holds the table throws.
		db.execSQL("create table sys_chatmsg(id integer primary key autoincrement,meNo varchar(50),friendNo varchar(50),content varchar(300),date varchar(20),isSuccess varchar(2),isLeft varchar(2))");
		db.execSQL("create table sys_recent(id integer primary key autoincrement,meNo varchar(50),friendNo varchar(50),newMsg varchar(300),date varchar(20),count varchar(8))");
		db.execSQL("CREATE table IF NOT EXISTS sys_commond (id INTEGER PRIMARY KEY AUTOINCREMENT, meAccount TEXT, account TEXT, niceName TEXT, sex TEXT, headImg TEXT, score TEXT, age TEXT, isOne TEXT, remark TEXT) ");
		db.execSQL("CREATE table IF NOT EXISTS sys_zan (id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT, mac TEXT, date TEXT) ");
		db.execSQL("CREATE table IF NOT EXISTS sys_group_user (id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT, mac TEXT, ssid TEXT, shareShop TEXT, date TEXT) ");
		db.execSQL("CREATE table IF NOT EXISTS sys_shop_wifi (id INTEGER PRIMARY KEY AUTOINCREMENT, shopUserNo TEXT, mac TEXT, ssid TEXT) ");
		db.execSQL("CREATE table IF NOT EXISTS sys_scrip (id INTEGER PRIMARY KEY AUTOINCREMENT, fromNo TEXT, toNo TEXT, name TEXT, content TEXT, date TEXT) ");
		db.execSQL("CREATE table IF NOT EXISTS sys_shop_history (id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT, mac TEXT, date TEXT) ");
		db.execSQL("CREATE table IF NOT EXISTS sys_main_temp (id INTEGER PRIMARY KEY AUTOINCREMENT, meAccount TEXT, account TEXT, niceName TEXT, headImg TEXT, age TEXT, sex TEXT, score TEXT, isOne TEXT, shareShop TEXT, remark TEXT, date TEXT) ");
		db.execSQL("CREATE table IF NOT EXISTS sys_shop_table (id INTEGER PRIMARY KEY AUTOINCREMENT, mac TEXT, shopUserNo TEXT, shopName TEXT, shopRemark TEXT) ");
		db.execSQL("CREATE table IF NOT EXISTS sys_history_msg  (id INTEGER PRIMARY KEY AUTOINCREMENT, meAccount TEXT, msgId INTEGER, shopUserNo TEXT, shopName TEXT, content TEXT, fromId TEXT, toId TEXT, img_one TEXT, img_two TEXT, img_three TEXT, img_four TEXT, img_five TEXT, img_six TEXT, date TEXT) ");
		db.execSQL("CREATE table IF NOT EXISTS sys_new_share_wifi (id INTEGER PRIMARY KEY AUTOINCREMENT, wifiId INTEGER, fromId TEXT, toId TEXT, city TEXT, ssid TEXT, shareShop TEXT, date TEXT) ");
		// These three group chat tables use the same definitions as the version 11 step in
		// onUpgrade.
		db.execSQL("create table sys_group_chatmsg(id integer primary key autoincrement,meNo TEXT,mac TEXT,friendNo TEXT,content TEXT,date TEXT,isSuccess varchar(2),isLeft varchar(2))");
		db.execSQL("create table sys_group_chatsetting(id integer primary key autoincrement,meNo TEXT,mac TEXT,flagTxt varchar(2),date TEXT,isClose varchar(2),count INTEGER, groupName TEXT)");
		db.execSQL("create table sys_group_chatuser(id integer primary key autoincrement,mac TEXT,friendNo TEXT,nickName TEXT,headImg TEXT)");
		// The four board tables match the version 12 step in onUpgrade.
		db.execSQL("CREATE table IF NOT EXISTS sys_board  (id INTEGER PRIMARY KEY AUTOINCREMENT, meAccount TEXT, sId INTEGER, account TEXT, mac TEXT, content TEXT, type TEXT, fromId TEXT, toId TEXT, sex TEXT, plCount INTEGER, caiCount INTEGER, zanCount INTEGER, date TEXT) ");
		db.execSQL("CREATE table IF NOT EXISTS sys_board_comment  (id INTEGER PRIMARY KEY AUTOINCREMENT, sId INTEGER, pId INTEGER, bId INTEGER, account TEXT, toAccount TEXT, content TEXT, date TEXT) ");
		db.execSQL("CREATE table IF NOT EXISTS sys_board_about  (id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT ,bId INTEGER, bContent TEXT ,count INTEGER ,type TEXT) ");
		db.execSQL("CREATE table IF NOT EXISTS sys_zan_board_user  (id INTEGER PRIMARY KEY AUTOINCREMENT, zId INTEGER ,meNo TEXT ,account TEXT ,bId INTEGER, headImg TEXT) ");
	}

	/**
	 * The blocks are not exclusive: each runs when the stored version is below its threshold, in
	 * ascending order, and newVersion is never read. For example, from version 2 all ten blocks
	 * run, while from version 9 only the 10, 11 and 12 blocks run.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// ADD COLUMN throws if the column already exists, so this must only run below version 3;
		// onCreate already declares count for fresh installs.
		if (oldVersion < 3) {
			// oldVersion小于3的时候执行
			db.execSQL("alter table sys_love add column count varchar");
		}
		// Adds three sys_friend columns and creates sys_commond; the ALTERs rely on the version
		// check alone, while the CREATE would also be harmless if run again.
		if (oldVersion < 4) {
			// oldVersion小于4的时候执行
			db.execSQL("alter table sys_friend add column age varchar(4)");
			db.execSQL("alter table sys_friend add column isOne varchar(2)");
			db.execSQL("alter table sys_friend add column remark varchar(256)");
			db.execSQL("CREATE table IF NOT EXISTS sys_commond (id INTEGER PRIMARY KEY AUTOINCREMENT, meAccount TEXT, account TEXT, niceName TEXT, sex TEXT, headImg TEXT, score TEXT, age TEXT, isOne TEXT, remark TEXT) ");
		}

		if (oldVersion < 5) {
			// oldVersion小于5的时候执行
			db.execSQL("CREATE table IF NOT EXISTS sys_zan (id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT, mac TEXT, date TEXT) ");
		}

		if (oldVersion < 6) {
			// oldVersion小于6的时候执行
			db.execSQL("CREATE table IF NOT EXISTS sys_group_user (id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT, mac TEXT, ssid TEXT, shareShop TEXT, date TEXT) ");
		}

		// Gives sys_wifi its ignore column, which onCreate declares as TEXT rather than varchar;
		// SQLite treats both as text.
		if (oldVersion < 7) {
			// oldVersion小于7的时候执行
			db.execSQL("alter table sys_wifi add column ignore varchar");
		}

		if (oldVersion < 8) {
			// oldVersion小于8的时候执行
			db.execSQL("CREATE table IF NOT EXISTS sys_shop_wifi (id INTEGER PRIMARY KEY AUTOINCREMENT, shopUserNo TEXT, mac TEXT, ssid TEXT) ");
			db.execSQL("CREATE table IF NOT EXISTS sys_scrip (id INTEGER PRIMARY KEY AUTOINCREMENT, fromNo TEXT, toNo TEXT, name TEXT, content TEXT, date TEXT) ");
		}

		if (oldVersion < 9) {
			// oldVersion小于9的时候执行
			db.execSQL("CREATE table IF NOT EXISTS sys_shop_history (id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT, mac TEXT, date TEXT) ");
		}

		// Creates four tables and adds updateDate to sys_friend in one step, so a database at
		// version 9 gets all of them together.
		if (oldVersion < 10) {
			// oldVersion小于10的时候执行
			db.execSQL("CREATE table IF NOT EXISTS sys_main_temp (id INTEGER PRIMARY KEY AUTOINCREMENT, meAccount TEXT, account TEXT, niceName TEXT, headImg TEXT, age TEXT, sex TEXT, score TEXT, isOne TEXT, shareShop TEXT, remark TEXT, date TEXT) ");
			db.execSQL("alter table sys_friend add column updateDate varchar");
			db.execSQL("CREATE table IF NOT EXISTS sys_shop_table (id INTEGER PRIMARY KEY AUTOINCREMENT, mac TEXT, shopUserNo TEXT, shopName TEXT, shopRemark TEXT) ");
			db.execSQL("CREATE table IF NOT EXISTS sys_history_msg (id INTEGER PRIMARY KEY AUTOINCREMENT, meAccount TEXT, msgId INTEGER, shopUserNo TEXT, shopName TEXT, content TEXT, fromId TEXT, toId TEXT, img_one TEXT, img_two TEXT, img_three TEXT, img_four TEXT, img_five TEXT, img_six TEXT, date TEXT) ");
			db.execSQL("CREATE table IF NOT EXISTS sys_new_share_wifi (id INTEGER PRIMARY KEY AUTOINCREMENT, wifiId INTEGER, fromId TEXT, toId TEXT, city TEXT, ssid TEXT, shareShop TEXT, date TEXT) ");
		}

		// These three statements lack IF NOT EXISTS and depend only on the version check to avoid
		// creating an existing table.
		if (oldVersion < 11) {
			db.execSQL("create table sys_group_chatmsg(id integer primary key autoincrement,meNo TEXT,mac TEXT,friendNo TEXT,content TEXT,date TEXT,isSuccess varchar(2),isLeft varchar(2))");
			db.execSQL("create table sys_group_chatsetting(id integer primary key autoincrement,meNo TEXT,mac TEXT,flagTxt varchar(2),date TEXT,isClose varchar(2),count INTEGER, groupName TEXT)");
			db.execSQL("create table sys_group_chatuser(id integer primary key autoincrement,mac TEXT,friendNo TEXT,nickName TEXT,headImg TEXT)");

		}

		// Creates the board, comment, board-about and board-like user tables with IF NOT EXISTS,
		// matching onCreate.
		if (oldVersion < 12) {
			db.execSQL("CREATE table IF NOT EXISTS sys_board  (id INTEGER PRIMARY KEY AUTOINCREMENT, meAccount TEXT, sId INTEGER, account TEXT, mac TEXT, content TEXT, type TEXT, fromId TEXT, toId TEXT, sex TEXT, plCount INTEGER, caiCount INTEGER, zanCount INTEGER, date TEXT) ");
			db.execSQL("CREATE table IF NOT EXISTS sys_board_comment  (id INTEGER PRIMARY KEY AUTOINCREMENT, sId INTEGER, pId INTEGER, bId INTEGER, account TEXT, toAccount TEXT, content TEXT, date TEXT) ");
			db.execSQL("CREATE table IF NOT EXISTS sys_board_about  (id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT ,bId INTEGER, bContent TEXT ,count INTEGER ,type TEXT) ");
			db.execSQL("CREATE table IF NOT EXISTS sys_zan_board_user  (id INTEGER PRIMARY KEY AUTOINCREMENT, zId INTEGER ,meNo TEXT ,account TEXT ,bId INTEGER, headImg TEXT) ");
		}

	}

	/**
	 * 为指定商家创建消息表，表名为商家账号加 "_tab"
	 */
	public void createShopMsgTable(SQLiteDatabase db, String shopUserNo) {
		// The shop account becomes the table name, so account abc gives table abc_tab; each shop
		// gets its own table, and a repeat call for the same shop does nothing because of IF NOT
		// EXISTS.
		String tableName = shopUserNo + "_tab";
		// 商家消息表
		String sql = "CREATE table IF NOT EXISTS " + quoteIdentifier(tableName) + " (id INTEGER PRIMARY KEY AUTOINCREMENT, meAccount TEXT, msgId INTEGER, shopUserNo TEXT, content TEXT, fromId TEXT, toId TEXT, img_one TEXT, img_two TEXT, img_three TEXT, img_four TEXT, img_five TEXT, img_six TEXT, date TEXT) ";
		// Runs on the database the caller passes in, so the caller chooses the connection and any
		// surrounding transaction.
		db.execSQL(sql);
	}

	/**
	 * Wraps the name in double quotes and doubles any quote inside it, so a"b becomes "a""b" and
	 * is read as one identifier; a null name throws from replace.
	 */
	private static String quoteIdentifier(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

}
