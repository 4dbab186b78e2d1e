/*
 * Wraps the app's local SQLite database: it creates the tables when a new database file is made,
 * seeds a table of standard code lists, and offers insert, delete and query helpers over them. A
 * shared instance is built lazily by getInstance and reused from then on. Reference lists (event
 * types, event levels, communities, business items and two insurance lists) are code/name tables
 * keyed by dm. Each list has a version string stored as a row in sys_params under a fixed _id key.
 * Callers can compare that version, clear a list with deleteList, refill it through the insert
 * methods, and then record the new version. Failures are printed and returned as null, false, -1
 * or an empty string rather than thrown.
 */
package com.unicom.mpublic.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import bribefen.utility.ActivityEx;
import bribefen.utility.StringHelper;

//
// 常用的数据库操作封装
//
public class DbHelper extends SQLiteOpenHelper {

	/**
	 * Shared instance returned by both getInstance overloads; it stays null until one construction
	 * succeeds.
	 */
	static DbHelper inst = null;

	/**
	 * Builds the shared instance from the application context of the activity supplied by
	 * ActivityEx. If that lookup or the constructor throws, the trace is printed and null is
	 * returned. Because inst is still null, the next call tries again.
	 */
	public static DbHelper getInstance() {

		if (inst == null) {
			try {
				Context context = ActivityEx.getActivity().getApplicationContext();
				inst = new DbHelper(context);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return inst;
	}

	/**
	 * Same lazy creation as the no-argument form, but from the given context; the helper keeps its
	 * application context rather than the context passed in. Once inst is set, the argument is
	 * ignored on later calls.
	 */
	public static DbHelper getInstance(Context context) {
		if (inst == null) {
			try {
				inst = new DbHelper(context.getApplicationContext());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return inst;
	}

	private Context ctx;

	/**
	 * Database file name and schema version come from Consts. SQLiteOpenHelper opens the file
	 * lazily on the first getReadableDatabase or getWritableDatabase call. It runs onCreate for a
	 * new file and onUpgrade when the stored version is lower.
	 */
	public DbHelper(Context context) {
		super(context, Consts.verDataBase, null, Consts.verDataBaseVersion);

		ctx = context;

	}

	/**
	 * Called by SQLiteOpenHelper once for a new database file. Each table is created in its own
	 * try block, so if one fails its trace is printed and the remaining tables are still
	 * attempted.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		try {
			createSysParams(db);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			createRequestFailedRecordTable(db);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			createEventType(db);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			createEventLevel(db);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			createCommunityList(db);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			createEventHistoryList(db);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			createYwList(db);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			createYanglList(db);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			createYilList(db);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// deleteGbData drops any existing gb_info first, because that table has no key and seeding
		// it twice would duplicate every code row. A failed drop is swallowed inside executeSql,
		// so creation still goes ahead.
		try {
			deleteGbData();
			createGbInfo(db);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			createIconPath(db);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fixed _id keys of the version rows in sys_params; each getXxxver/insertXxxVer pair reads and
	 * writes the row under one of these keys.
	 */
	private final String SJLXVER_NAME = "ver.sjlx";
	private final String JJCDVER_NAME = "ver.jjlx";
	private final String SQXXVER_NAME = "ver.sqxx";
	private final String YWVER_NAME = "ver.yw";
	private final String YANGLBXVER_NAME = "ver.socialinsurance.yangl";
	private final String YILBXVER_NAME = "ver.socialinsurance.yil";

	// 创建表：头像地址
	private void createIconPath(SQLiteDatabase db) {
		if (db != null) {
			String s = "";
			s = "create table icons (";
			s += "_id text primary key,";
			s += "path text default '',";
			s += "time text default '',";
			s += "field1 text,";
			s += "field2 text);";

			db.execSQL(s);
		}
	}

	// 创建表：系统参数
	private void createSysParams(SQLiteDatabase db) {
		if (db != null) {
			String s = "";
			s = "create table sys_params (";
			s += "_id text primary key,";
			s += "value text default '',";
			s += "memo text default '',";
			s += "time text default '',";
			s += "field1 text,";
			s += "field2 text);";

			db.execSQL(s);
		}
	}

	// 创建表：事件类型
	private void createEventType(SQLiteDatabase db) {
		if (db != null) {
			String s = "";
			s = "create table event_type (";
			s += "dm text primary key,";
			s += "mc text default '',";
			s += "field1 text,";
			s += "field2 text);";
			db.execSQL(s);
		}
	}

	// 按表名创建代码/名称表
	private void createtables(SQLiteDatabase db, String tableName) {
		if (db != null) {
			String s = "";
			s = "create table " + tableName + " (";
			s += "dm text primary key,";
			s += "mc text default '',";
			s += "field1 text,";
			s += "field2 text);";
			db.execSQL(s);
		}
	}

	// 创建表：事件缓急程度
	private void createEventLevel(SQLiteDatabase db) {
		if (db != null) {
			String s = "";
			s = "create table event_level (";
			s += "dm text primary key,";
			s += "mc text default '',";
			s += "field1 text,";
			s += "field2 text);";
			db.execSQL(s);
		}
	}

	// 创建表：社区信息
	private void createCommunityList(SQLiteDatabase db) {
		if (db != null) {
			String s = "";
			s = "create table community_list (";
			s += "dm text primary key,";
			s += "mc text default '',";
			s += "field1 text,";
			s += "field2 text);";
			db.execSQL(s);
		}
	}

	// 创建表：业务列表
	private void createYwList(SQLiteDatabase db) {
		if (db != null) {
			String s = "";
			s = "create table yw_list (";
			s += "dm text primary key,";
			s += "mc text default '',";
			s += "field1 text,";
			s += "field2 text);";
			db.execSQL(s);
		}
	}

	// 创建表：养老保险列表
	private void createYanglList(SQLiteDatabase db) {
		if (db != null) {
			String s = "";
			s = "create table yangl_list (";
			s += "dm text primary key,";
			s += "mc text default '',";
			s += "field1 text,";
			s += "field2 text);";
			db.execSQL(s);
		}
	}

	// 创建表：医疗保险列表
	private void createYilList(SQLiteDatabase db) {
		if (db != null) {
			String s = "";
			s = "create table yil_list (";
			s += "dm text primary key,";
			s += "mc text default '',";
			s += "field1 text,";
			s += "field2 text);";
			db.execSQL(s);
		}
	}

	// 创建国标类型信息数据表
	public void createGbInfo() {
		SQLiteDatabase db = getWritableDatabase();
		if (db != null) {
			String s = "";
			s = "create table gb_info (";
			s += "type text,";
			s += "dm text,";
			s += "mc text,";
			s += "field1 text,";
			s += "field2 text);";
			db.execSQL(s);
			// 初始化数据
			initGbData(db);
		}
	}

	/**
	 * 创建类型信息表
	 * 
	 * @param db
	 */
	private void createGbInfo(SQLiteDatabase db) {
		// Same schema as the public overload, but it runs on the database handed in by onCreate.
		// Rows are grouped by the type column; dm is meant to be unique within a type, but nothing
		// enforces it.
		if (db != null) {
			String s = "";
			s = "create table gb_info (";
			s += "type text,";
			s += "dm text,";
			s += "mc text,";
			s += "field1 text,";
			s += "field2 text);";
			db.execSQL(s);
			// 初始化数据
			initGbData(db);
		}
	}

	// 初始化基本国标类型
	private void initGbData(SQLiteDatabase db) {
		// All six seed statements run in one transaction. Each statement inserts a whole code list
		// at once through a chain of select ... union all select rows. The type codes written are
		// 'xb', 'mz', 'ssdp', 'hyzk', 'whcd' and 'jkzk'; the getXxxList and getNameOfXxx queries
		// filter on these same literals.
		db.beginTransaction();
		// 性别
		db.execSQL("insert into gb_info select 'xb','0','未知的性别','','' union all select 'xb','1','男性','','' union all select 'xb','2','女性','','' union all select 'xb','9','未说明的性别','','';");
		// 民族
		db.execSQL("insert into gb_info select 'mz','1','汉族','','' union all select 'mz','10','朝鲜族','','' union all select 'mz','11','满族','','' union all select 'mz','12','侗族','','' union all select 'mz','13','瑶族','','' union all select 'mz','14','白族','','' union all select 'mz','15','土家族','','' union all select 'mz','16','哈尼族','','' union all select 'mz','17','哈萨克族','','' union all select 'mz','18','傣族','','' union all select 'mz','19','黎族','','' union all select 'mz','2','蒙古族','','' union all select 'mz','20','傈僳族','','' union all select 'mz','21','佤族','','' union all select 'mz','22','畲族','','' union all select 'mz','23','高山族','','' union all select 'mz','24','拉祜族','','' union all select 'mz','25','水族','','' union all select 'mz','26','东乡族','','' union all select 'mz','27','纳西族','','' union all select 'mz','28','景颇族','','' union all select 'mz','29','柯尔克孜族','','' union all select 'mz','3','回族','','' union all select 'mz','30','土族','','' union all select 'mz','31','达斡尔族','','' union all select 'mz','32','仫佬族','','' union all select 'mz','33','羌族','','' union all select 'mz','34','布朗族','','' union all select 'mz','35','撒拉族','','' union all select 'mz','36','毛难族','','' union all select 'mz','37','仡佬族','','' union all select 'mz','38','锡伯族','','' union all select 'mz','39','阿昌族','','' union all select 'mz','4','藏族','','' union all select 'mz','40','普米族','','' union all select 'mz','41','塔吉克族','','' union all select 'mz','42','怒族','','' union all select 'mz','43','乌孜别克族','','' union all select 'mz','44','俄罗斯族','','' union all select 'mz','45','鄂温克族','','' union all select 'mz','46','德昂族','','' union all select 'mz','47','保安族','','' union all select 'mz','48','裕固族','','' union all select 'mz','49','京族','','' union all select 'mz','5','维吾尔族','','' union all select 'mz','50','塔塔尔族','','' union all select 'mz','51','独龙族','','' union all select 'mz','52','鄂伦春族','','' union all select 'mz','53','赫哲族','','' union all select 'mz','54','门巴族','','' union all select 'mz','55','珞巴族','','' union all select 'mz','56','基诺族','','' union all select 'mz','6','苗族','','' union all select 'mz','7','彝族','','' union all select 'mz','8','壮族','','' union all select 'mz','9','布依族','','';");
		// 政治面貌
		db.execSQL("insert into gb_info select 'ssdp','1','中共党员','','' union all select 'ssdp','10','九三学社社员','','' union all select 'ssdp','11','台盟盟员','','' union all select 'ssdp','12','无党派民主人士','','' union all select 'ssdp','13','群众','','' union all select 'ssdp','2','中共预备党员','','' union all select 'ssdp','3','共青团员','','' union all select 'ssdp','4','民革会员','','' union all select 'ssdp','5','民盟盟员','','' union all select 'ssdp','6','民建会员','','' union all select 'ssdp','7','民进会员','','' union all select 'ssdp','8','农工党党员','','' union all select 'ssdp','9','致公党党员','','';");
		// 婚姻状况
		db.execSQL("insert into gb_info select 'hyzk','10','未婚','','' union all select 'hyzk','20','已婚','','' union all select 'hyzk','21','初婚','','' union all select 'hyzk','22','再婚','','' union all select 'hyzk','23','复婚','','' union all select 'hyzk','30','丧偶','','' union all select 'hyzk','40','离婚','','' union all select 'hyzk','90','未说明的婚姻状况','','';");
		// 文化程度
		db.execSQL("insert into gb_info select 'whcd','1','博士学位','','' union all select 'whcd','10','本科肄业','','' union all select 'whcd','11','函授本科','','' union all select 'whcd','12','自考本科','','' union all select 'whcd','13','专科毕业','','' union all select 'whcd','14','专科肄业','','' union all select 'whcd','15','函授专科','','' union all select 'whcd','16','自考专科','','' union all select 'whcd','17','党校研究生','','' union all select 'whcd','18','党校本科','','' union all select 'whcd','19','党校专科','','' union all select 'whcd','2','博士毕业','','' union all select 'whcd','20','大学普通班','','' union all select 'whcd','21','中专','','' union all select 'whcd','22','中专肄业','','' union all select 'whcd','23','技校','','' union all select 'whcd','24','高中','','' union all select 'whcd','25','高中肄业','','' union all select 'whcd','26','初中','','' union all select 'whcd','27','初中以下','','' union all select 'whcd','28','中医学徒','','' union all select 'whcd','29','无学历','','' union all select 'whcd','3','博士肄业','','' union all select 'whcd','4','硕士学位','','' union all select 'whcd','5','研究生毕业','','' union all select 'whcd','6','研究生肄业','','' union all select 'whcd','7','研究生班','','' union all select 'whcd','8','学士学位','','' union all select 'whcd','9','本科毕业','','';");
		// 健康状况
		db.execSQL("insert into gb_info select 'jkzk','1','健康或良好','','' union all select 'jkzk','2','一般或较弱','','' union all select 'jkzk','3','有慢性病','','' union all select 'jkzk','6','残疾','','';");
		// Marks the transaction for commit; without this call, endTransaction would roll back
		// every insert above.
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * 创建表：事件历史列表
	 * 
	 * @param db
	 */
	private void createEventHistoryList(SQLiteDatabase db) {
		// _id is text with no autoincrement, so the caller of insertEventHistory must supply it; a
		// repeated _id makes the insert fail and return -1.
		if (db != null) {
			String s = "";
			s = "create table event_history (";
			s += "_id text primary key,";
			s += "sjlx text default '',";
			s += "level text default '',";
			s += "address text default '',";
			s += "sjrs text default '',";
			s += "lxfs text default '',";
			s += "sjms text default '',";
			s += "fjid text default '',";
			s += "sswgid text default '',";
			s += "sswgmc text default '',";
			s += "lrsj text default '',";
			s += "lrr text default '',";
			s += "field1 text,";
			s += "field2 text);";
			db.execSQL(s);
		}
	}

	// 创建失败记录表
	private void createRequestFailedRecordTable(SQLiteDatabase db) {
		// Unlike the other tables, _id here is an autoincrementing integer, so new rows get
		// increasing ids without the caller providing one; request_state starts at 0.
		if (db != null) {
			String s = "";
			s = "create table request_failed_record (";
			s += "_id   INTEGER PRIMARY KEY AUTOINCREMENT,";
			s += "request_url text default '',";
			s += "request_xml text default '',";
			s += "request_state INTEGER default 0,";
			s += "attachment text default '',";
			s += "function_module integer )";
			db.execSQL(s);
		}
	}

	/**
	 * Steps a local copy of oldVersion from 1 through 3 without running any statements, so the
	 * tables in an existing file are left as they were.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion != newVersion) {
			if (oldVersion == 1) {
				oldVersion++;

			}

			if (oldVersion == 2) {
				oldVersion++;
			}
		}
	}

	/**
	 * Reads a column of the current cursor row by name and never returns null. Any exception, such
	 * as an unknown column, leaves ret null and yields an empty string. With trim true, every
	 * occurrence of the text null is removed, so 'null' becomes '' and 'nullable' becomes 'able'.
	 * A SQL NULL value then throws inside the try and also yields ''.
	 */
	public static String getValue(Cursor cs, String field, boolean trim) {
		String ret = null;
		try {
			int iField = cs.getColumnIndex(field);
			ret = cs.getString(iField);
			if(trim){
				ret = ret.replace("null", "");
			}
		} catch (Exception e) {

		}
		if (ret == null) {
			ret = "";
		}
		return ret;
	}

	/**
	 * Reads without removing the text null; a SQL NULL value still comes back as ''.
	 */
	public static String getValue(Cursor cs, String field) {

		return getValue(cs, field, false);
	}

	/**
	 * Returns an open cursor that the caller must close, or null if opening the database or
	 * running the query throws.
	 */
	public Cursor rawQuery(String sql) {
		Cursor cs = null;
		try {
			cs = getReadableDatabase().rawQuery(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cs;
	}

	/**
	 * Same as rawQuery(sql), but binds selectionArgs to the ? placeholders in order, so values
	 * such as a URL or a code need no quoting.
	 */
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		Cursor cs = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			cs = db.rawQuery(sql, selectionArgs);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return cs;
	}

	/**
	 * 执行sql语句
	 * 
	 * @param sql
	 * @return
	 */
	public boolean executeSql(String sql) {
		// Result is true unless opening the database or execSQL throws; the statement must not be
		// a query, since execSQL returns no rows.
		boolean b = true;
		try {
			SQLiteDatabase db = getWritableDatabase();
			db.execSQL(sql);

		} catch (Exception e) {
			b = false;
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * 执行带参数的sql语句
	 * 
	 * @param sql
	 * @param bindArgs
	 * @return
	 */
	private boolean executeSql(String sql, Object[] bindArgs) {
		// Binds bindArgs to the ? placeholders in order; the version writers and
		// updateIconLocalPath use this overload.
		boolean b = true;
		try {
			SQLiteDatabase db = getWritableDatabase();
			db.execSQL(sql, bindArgs);

		} catch (Exception e) {
			b = false;
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * 判断表是否存在
	 * 
	 * @param tableName
	 * @return
	 */
	public boolean isTableExist(String tableName) {
		// Counts rows in sqlite_master whose type is table and whose name equals the trimmed
		// argument. A null name or any exception yields false, and the cursor is closed in finally
		// either way.
		boolean result = false;
		if (tableName != null) {
			Cursor csr = null;
			try {
				SQLiteDatabase db = getReadableDatabase();
				String sql = "select count(" + "*" + ") as c from Sqlite_master  where type ='table' and name =? ";
				csr = db.rawQuery(sql, new String[] { tableName.trim() });
				if (csr.moveToNext()) {
					int count = csr.getInt(0);
					if (count > 0) {
						result = true;
					}

				}

			} catch (Exception e) {

			} finally {
				if (csr != null) {
					csr.close();
				}
			}
		}
		return result;
	}

	/**
	 * 保存事件类型列表
	 */
	public long insertEventType(ContentValues values) {
		// Row id of the new event_type row, or -1 when the insert fails, for example on a dm that
		// is already present.
		return insertCvs("event_type", values);
	}

	/**
	 * 保存事件缓急列表
	 */
	public long insertEventLevel(ContentValues values) {
		return insertCvs("event_level", values);
	}

	/**
	 * 保存事件社区列表
	 */
	public long insertEventCommunity(ContentValues values) {
		return insertCvs("community_list", values);
	}

	/**
	 * 保存业务列表
	 * 
	 * @param values
	 * @return
	 */
	public long insertYw(ContentValues values) {
		return insertCvs("yw_list", values);
	}
	/**
	 * 养老类别列表
	 * @param values
	 * @return
	 */
	public long insertYangl(ContentValues values) {
		// Same insert for yangl_list; dm is its primary key, so reloading the list needs
		// deleteList('yanglbxpara') first.
		return insertCvs("yangl_list", values);
	}
	/**
	 * 医疗类别列表
	 * @param values
	 * @return
	 */
	public long insertYil(ContentValues values) {
		return insertCvs("yil_list", values);
	}
	
	/**
	 * 获取事件类型版本号
	 * @return
	 */
	public String getSjlxver() {
		// Builds a query for the sys_params row keyed by SJLXVER_NAME and returns its value. It
		// returns an empty string when there is no row, the value is NULL or the query fails.
		String sjlxver = "";
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append("sys_params");
		sql.append(" where ");
		sql.append("_id");
		sql.append("='");
		sql.append(SJLXVER_NAME);
		sql.append("'");
		Cursor csr = rawQuery(sql.toString());
		if (csr != null) {
			if (csr.moveToFirst()) {
				sjlxver = getValue(csr, "value");
			}
			csr.close();
		}
		return sjlxver;
	}

	/**
	 * 获取紧急程度版本号
	 * @return
	 */
	public String getJjcdver() {
		// Same lookup as getSjlxver, under the JJCDVER_NAME key.
		String Jjcdver = "";
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append("sys_params");
		sql.append(" where ");
		sql.append("_id");
		sql.append("='");
		sql.append(JJCDVER_NAME);
		sql.append("'");
		Cursor csr = rawQuery(sql.toString());
		if (csr != null) {
			if (csr.moveToFirst()) {
				Jjcdver = getValue(csr, "value");
			}
			csr.close();
		}
		return Jjcdver;
	}

	/**
	 * 获取社区信息版本号
	 * 
	 * @return
	 */
	public String getSqxxver() {
		// Same lookup, under the SQXXVER_NAME key.
		String sqxxver = "";
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append("sys_params");
		sql.append(" where ");
		sql.append("_id");
		sql.append("='");
		sql.append(SQXXVER_NAME);
		sql.append("'");
		Cursor csr = rawQuery(sql.toString());
		if (csr != null) {
			if (csr.moveToFirst()) {
				sqxxver = getValue(csr, "value");
			}
			csr.close();
		}
		return sqxxver;
	}
	
	
	/**
	 * 获取业务列表版本号
	 * @return
	 */
	public String getYwver() {
		// Same lookup, under the YWVER_NAME key.
		String ywver = "";
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append("sys_params");
		sql.append(" where ");
		sql.append("_id");
		sql.append("='");
		sql.append(YWVER_NAME);
		sql.append("'");
		Cursor csr = rawQuery(sql.toString());
		if (csr != null) {
			if (csr.moveToFirst()) {
				ywver = getValue(csr, "value");
			}
			csr.close();
		}
		return ywver;
	}
	
	/**
	 * 获取养老保险列表版本号
	 * @return
	 */
	public String getYangLver() {
		// Same lookup, under the YANGLBXVER_NAME key.
		String yanglver = "";
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append("sys_params");
		sql.append(" where ");
		sql.append("_id");
		sql.append("='");
		sql.append(YANGLBXVER_NAME);
		sql.append("'");
		Cursor csr = rawQuery(sql.toString());
		if (csr != null) {
			if (csr.moveToFirst()) {
				yanglver = getValue(csr, "value");
			}
			csr.close();
		}
		return yanglver;
	}
	
	/**
	 * 获取医疗保险列表版本号
	 * @return
	 */
	public String getYiLver() {
		// Same lookup, under the YILBXVER_NAME key.
		String yilver = "";
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append("sys_params");
		sql.append(" where ");
		sql.append("_id");
		sql.append("='");
		sql.append(YILBXVER_NAME);
		sql.append("'");
		Cursor csr = rawQuery(sql.toString());
		if (csr != null) {
			if (csr.moveToFirst()) {
				yilver = getValue(csr, "value");
			}
			csr.close();
		}
		return yilver;
	}
	

	/**
	 * 保存事件类型版本号
	 * 
	 * @param sjlxver
	 * @return
	 */
	public boolean insertSjlxVer(String sjlxver) {
		// By default the existing version row is updated. If getSjlxver returns the empty literal
		// it keeps when no row matched, the statement becomes an insert that also records a memo
		// and the current time. The update path leaves time unchanged, and on both paths the new
		// version is bound as the single argument.
		String sql = "update sys_params set value=? where _id='" + SJLXVER_NAME + "'";
		if ("" == getSjlxver()) {
			sql = "insert into sys_params (_id,value,memo,time) values " + "('" + SJLXVER_NAME + "',?,'事件类型版本','" + StringHelper.getTimeYMDHMSbySeparator() + "')";
		}
		return executeSql(sql, new Object[] { sjlxver });
	}

	
	/**
	 * 保存事件缓急程度版本号
	 * @param jjcdver
	 * @return
	 */
	public boolean insertJjcdVer(String jjcdver) {
		// Same update-or-insert choice as insertSjlxVer, keyed by JJCDVER_NAME.
		String sql = "update sys_params set value=? where _id='" + JJCDVER_NAME + "'";
		if ("" == getJjcdver()) {
			sql = "insert into sys_params (_id,value,memo,time) values " + "('" + JJCDVER_NAME + "',?,'紧急程度版本','" + StringHelper.getTimeYMDHMSbySeparator() + "')";
		}
		return executeSql(sql, new Object[] { jjcdver });
	}

	/**
	 * 保存社区信息版本号
	 * 
	 * @param sqxxver
	 * @return
	 */
	public boolean insertSqxxVer(String sqxxver) {
		// Same update-or-insert choice, keyed by SQXXVER_NAME.
		String sql = "update sys_params set value=? where _id='" + SQXXVER_NAME + "'";
		if ("" == getSqxxver()) {
			sql = "insert into sys_params (_id,value,memo,time) values " + "('" + SQXXVER_NAME + "',?,'社区类型版本','" + StringHelper.getTimeYMDHMSbySeparator() + "')";
		}
		return executeSql(sql, new Object[] { sqxxver });
	}

	/*
	 * 保存业务列表版本号
	 */
	public boolean insertYwVer(String ywver) {
		// Same update-or-insert choice, keyed by YWVER_NAME.
		String sql = "update sys_params set value=? where _id='" + YWVER_NAME + "'";
		if ("" == getYwver()) {
			sql = "insert into sys_params (_id,value,memo,time) values " + "('" + YWVER_NAME + "',?,'业务版本','"
					+ StringHelper.getTimeYMDHMSbySeparator() + "')";
		}
		return executeSql(sql, new Object[] { ywver });
	}
	/**
	 * 保存养老保险列表版本号
	 * @param yanglver
	 * @return
	 */
	public boolean insertYangLVer(String yanglver) {
		// Same update-or-insert choice, keyed by YANGLBXVER_NAME.
		String sql = "update sys_params set value=? where _id='" + YANGLBXVER_NAME + "'";
		if ("" == getYangLver()) {
			sql = "insert into sys_params (_id,value,memo,time) values " + "('" 
		+ YANGLBXVER_NAME + "',?,'养老保险类别列表版本','"
					+ StringHelper.getTimeYMDHMSbySeparator() + "')";
		}
		return executeSql(sql, new Object[] { yanglver });
	}
	
	/**
	 * 保存医疗保险列表版本号
	 * @param yiliaover
	 * @return
	 */
	public boolean insertYiLVer(String yiliaover) {
		// Same update-or-insert choice, keyed by YILBXVER_NAME.
		String sql = "update sys_params set value=? where _id='" + YILBXVER_NAME + "'";
		if ("" == getYiLver()) {
			sql = "insert into sys_params (_id,value,memo,time) values " + "('" 
		+ YILBXVER_NAME + "',?,'医疗保险类别列表版本','"
					+ StringHelper.getTimeYMDHMSbySeparator() + "')";
		}
		return executeSql(sql, new Object[] { yiliaover });
	}
	
	/**
	 * 保存事件历史
	 * @param cvs
	 * @return
	 */
	public long insertEventHistory(ContentValues cvs) {
		// The caller's cvs must carry _id, because event_history has a text key that is not
		// generated.
		return insertCvs("event_history",cvs);
	}
	

	// 向指定的表插入数据
	public long insertCvs(String table, ContentValues cvs) {
		// Returns the new row id from SQLiteDatabase.insert, which gives -1 for a failed insert
		// such as a duplicate key. -1 is also kept if opening the database throws. The table name
		// is passed through as given.
		long lrow = -1;
		try {
			SQLiteDatabase db = getWritableDatabase();
			lrow = db.insert(table, null, cvs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lrow;
	}

	// 删除国标表数据
	public void deleteGbData() {
		// Drops the whole table, not just its rows; if gb_info does not exist, the error is
		// printed and swallowed by executeSql.
		String sql = "drop table gb_info";
		if (null != sql)
			executeSql(sql);
	}

	// 删除指定列表数据
	public void deleteList(String evtTag) {
		// Maps a tag to the table it clears, for example 'ywpara' to yw_list. An unrecognised or
		// null tag leaves sql null, and nothing runs. Only list rows are removed; the version rows
		// in sys_params are untouched.
		String sql = null;
		if ("sjlxpara".equals(evtTag)) {
			sql = "delete from " + " event_type";
		} else if ("jjcdpara".equals(evtTag)) {
			sql = "delete from " + " event_level";
		} else if ("sqxxpara".equals(evtTag)) {
			sql = "delete from " + " community_list";
		} else if ("ywpara".equals(evtTag)) {
			sql = "delete from " + " yw_list";
		} else if ("yanglbxpara".equals(evtTag)) {
			sql = "delete from " + " yangl_list";
		} else if ("yilbxpara".equals(evtTag)) {
			sql = "delete from " + " yil_list";
		}
		if (null != sql)
			executeSql(sql);
	}

	/**
	 * Returns all event_type rows as an open cursor that the caller must close, or null if the
	 * query fails; the list getters below follow the same pattern for their own tables.
	 */
	public Cursor getEventTypes() {
		String sql = new StringBuilder().append("select * from ").append("event_type").toString();
		return rawQuery(sql);
	}

	public Cursor getEventLevels() {
		String sql = new StringBuilder().append("select * from ").append("event_level").toString();
		return rawQuery(sql);
	}

	public Cursor getCommunityList() {
		String sql = new StringBuilder().append("select * from ").append("community_list").toString();
		return rawQuery(sql);
	}

	public Cursor getYwList() {
		String sql = new StringBuilder().append("select * from ").append("yw_list").toString();
		return rawQuery(sql);
	}

	public Cursor getYanglList() {
		String sql = new StringBuilder().append("select * from ").append("yangl_list").toString();
		return rawQuery(sql);
	}

	public Cursor getYilList() {
		String sql = new StringBuilder().append("select * from ").append("yil_list").toString();
		return rawQuery(sql);
	}

	/**
	 * Filters gb_info by the 'xb' type code seeded in initGbData; each row carries type, dm and
	 * mc.
	 */
	public Cursor getSexList() {
		String sql = new StringBuilder().append("select * from ").append("gb_info").append(" where type=").append("'xb'").toString();
		return rawQuery(sql);
	}

	/**
	 * Rows come back in no guaranteed order, since the query has no ORDER BY. dm is text, so
	 * sorting by it would put '10' before '2'.
	 */
	public Cursor getNationalityList() {
		String sql = new StringBuilder().append("select * from ").append("gb_info").append(" where type=").append("'mz'").toString();
		return rawQuery(sql);
	}

	public Cursor getMarryList() {
		String sql = new StringBuilder().append("select * from ").append("gb_info").append(" where type=").append("'hyzk'").toString();
		return rawQuery(sql);
	}

	public Cursor getEducationList() {
		String sql = new StringBuilder().append("select * from ").append("gb_info").append(" where type=").append("'whcd'").toString();
		return rawQuery(sql);
	}

	public Cursor getHealthStatusList() {
		String sql = new StringBuilder().append("select * from ").append("gb_info").append(" where type=").append("'jkzk'").toString();
		return rawQuery(sql);
	}

	public Cursor getPartyList() {
		String sql = new StringBuilder().append("select * from ").append("gb_info").append(" where type=").append("'ssdp'").toString();
		return rawQuery(sql);
	}

	public Cursor getEventHistory() {
		String sql = new StringBuilder().append("select * from ").append("event_history").toString();
		return rawQuery(sql);
	}

	/**
	 * Removes every event_history row; returns false if the statement throws.
	 */
	public boolean deleteEventList() {
		String sql = new StringBuilder().append("delete from ").append("event_history").toString();
		return executeSql(sql);
	}
	
	/**
	 * 更新头像存储地址
	 * @param url
	 * @param path
	 * @return
	 */
	public boolean updateIconLocalPath(String url,String path){
		// The same timestamp from StringHelper is written on both the update and the insert path.
		String time = StringHelper.getTimeYMDHMSbySeparator();
		String sql = new StringBuilder().append("update ").append("icons")
									 .append(" set ").append("path").append("=?")
									 .append(" , ").append("time").append("=?")
									 .append(" where ").append("_id").append("=?").toString();
		// The update binds its arguments in placeholder order: path, then time, then the where
		// key. For url u and path p it runs with (p, time, u).
		Object[] args = new Object[] { path, time, url };
		// When getIconLocalPath returns '' for url, the statement switches to an insert whose
		// placeholders follow the column order _id, path, time. The arguments are therefore
		// reordered to (url, path, time).
		if("".equals(getIconLocalPath(url))){
			sql = new StringBuilder().append("insert into ").append("icons")
					 .append(" (").append("_id").append(",").append("path").append(",").append("time").append(")")
					 .append(" values ").append("(?,?,?)").toString();
			args = new Object[] { url, path, time };
		}
		
		return executeSql(sql, args);
	}
	/**
	 * 获取头像本地地址
	 */
	public String getIconLocalPath(String url){
		// Returns the path stored for url, or '' when there is no row, the query fails or the path
		// is NULL; updateIconLocalPath relies on this '' to choose between insert and update.
		String path = "";
		String sql = new StringBuilder().append("select * from ").append("icons")
										.append(" where ").append("_id").append("=?").toString();
		Cursor cursor = rawQuery(sql, new String[] { url });
		if(cursor != null){
			if (cursor.moveToFirst()) {
				path = getValue(cursor, "path");
			}
			cursor.close();
		}
		
		return path;
	}

	/**
	 * 获取民族名称
	 * 
	 * @param dm
	 * @return
	 */
	public String getNameOfMz(String dm) {
		// Looks up the name mc for code dm within type 'mz' of gb_info, binding dm as an argument,
		// and returns '' when the code is not found.
		String sex = "";
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append("gb_info");
		sql.append(" where ");
		sql.append("type");
		sql.append("=");
		sql.append("'");
		sql.append("mz");
		sql.append("'");
		sql.append(" and ");
		sql.append("dm");
		sql.append("=?");
		Cursor csr = rawQuery(sql.toString(), new String[] { dm });

		if (csr != null) {
			if (csr.moveToFirst()) {
				sex = getValue(csr, "mc");
			}
			csr.close();
		}

		return sex;
	}
	
	/**
	 * 获取性别
	 * 
	 * @param dm
	 * @return
	 */
	public String getNameOfSex(String dm) {
		// Same lookup for type 'xb'; the seeded codes are '0', '1', '2' and '9', so a code such as
		// '5' returns ''.
		String sex = "";
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append("gb_info");
		sql.append(" where ");
		sql.append("type");
		sql.append("=");
		sql.append("'");
		sql.append("xb");
		sql.append("'");
		sql.append(" and ");
		sql.append("dm");
		sql.append("=?");
		Cursor csr = rawQuery(sql.toString(), new String[] { dm });

		if (csr != null) {
			if (csr.moveToFirst()) {
				sex = getValue(csr, "mc");
			}
			csr.close();
		}

		return sex;
	}
	
	/**
	 * 获取婚姻状况
	 * 
	 * @param dm
	 * @return
	 */
	public String getNameOfMarry(String dm) {
		// Same lookup for type 'hyzk'. These codes are two digits, so '1' matches nothing while
		// '10' does.
		String mc = "";
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append("gb_info");
		sql.append(" where ");
		sql.append("type");
		sql.append("=");
		sql.append("'");
		sql.append("hyzk");
		sql.append("'");
		sql.append(" and ");
		sql.append("dm");
		sql.append("=?");
		Cursor csr = rawQuery(sql.toString(), new String[] { dm });

		if (csr != null) {
			if (csr.moveToFirst()) {
				mc = getValue(csr, "mc");
			}
			csr.close();
		}

		return mc;
	}
	
	/**
	 * 获取文化程度
	 * 
	 * @param dm
	 * @return
	 */
	public String getNameOfEducation(String dm) {
		// Same lookup for type 'whcd'; the match is on text, so '01' does not find the row seeded
		// as '1'.
		String mz = "";
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append("gb_info");
		sql.append(" where ");
		sql.append("type");
		sql.append("=");
		sql.append("'");
		sql.append("whcd");
		sql.append("'");
		sql.append(" and ");
		sql.append("dm");
		sql.append("=?");
		Cursor csr = rawQuery(sql.toString(), new String[] { dm });

		if (csr != null) {
			if (csr.moveToFirst()) {
				mz = getValue(csr, "mc");
			}
			csr.close();
		}

		return mz;
	}
	
	/**
	 * 获取健康状况
	 * 
	 * @param dm
	 * @return
	 */
	public String getNameOfHealth(String dm) {
		// Same lookup for type 'jkzk'; the seeded codes are '1', '2', '3' and '6', so '4' returns
		// ''.
		String sex = "";
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append("gb_info");
		sql.append(" where ");
		sql.append("type");
		sql.append("=");
		sql.append("'");
		sql.append("jkzk");
		sql.append("'");
		sql.append(" and ");
		sql.append("dm");
		sql.append("=?");
		Cursor csr = rawQuery(sql.toString(), new String[] { dm });

		if (csr != null) {
			if (csr.moveToFirst()) {
				sex = getValue(csr, "mc");
			}
			csr.close();
		}

		return sex;
	}
	
	/**
	 * 获取政治面貌
	 * 
	 * @param dm
	 * @return
	 */
	public String getNameOfParty(String dm) {
		// Same lookup for type 'ssdp'; a null dm binds nothing that can match, and the result is
		// ''.
		String mz = "";
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append("gb_info");
		sql.append(" where ");
		sql.append("type");
		sql.append("=");
		sql.append("'");
		sql.append("ssdp");
		sql.append("'");
		sql.append(" and ");
		sql.append("dm");
		sql.append("=?");
		Cursor csr = rawQuery(sql.toString(), new String[] { dm });

		if (csr != null) {
			if (csr.moveToFirst()) {
				mz = getValue(csr, "mc");
			}
			csr.close();
		}

		return mz;
	}
	
	/**
	 * 获取事件类型
	 * 
	 * @param dm
	 * @return
	 */
	public String getNameOfSjlx(String dm) {
		// Looks in event_type, which is filled only through insertEventType. It returns '' until
		// rows have been inserted, and again after deleteList('sjlxpara').
		String mz = "";
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append("event_type");
		sql.append(" where ");
		sql.append("dm");
		sql.append("=?");
		Cursor csr = rawQuery(sql.toString(), new String[] { dm });

		if (csr != null) {
			if (csr.moveToFirst()) {
				mz = getValue(csr, "mc");
			}
			csr.close();
		}

		return mz;
	}
	
	/**
	 * 获取事件缓急程度
	 * 
	 * @param dm
	 * @return
	 */
	public String getNameOfSjlevel(String dm) {
		// Looks in event_level, filled through insertEventLevel and cleared by
		// deleteList('jjcdpara'); an unknown code returns ''.
		String mz = "";
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append("event_level");
		sql.append(" where ");
		sql.append("dm");
		sql.append("=?");
		Cursor csr = rawQuery(sql.toString(), new String[] { dm });

		if (csr != null) {
			if (csr.moveToFirst()) {
				mz = getValue(csr, "mc");
			}
			csr.close();
		}

		return mz;
	}

}
