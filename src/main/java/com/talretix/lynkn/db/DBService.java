/*
 * Wraps one SQLiteDatabase handle for the device table and turns query rows into maps keyed by the
 * DB.Device column names. The Context constructor opens the app's Lynkn.db through DBHelper, which
 * creates or upgrades the schema. The path constructor opens an existing file directly, with no
 * helper and no schema creation. The queryDevice overloads run a caller-supplied SELECT and fill
 * either one map or a list; the list versions move rows with a positive status to the front. After
 * close() both fields are null, so any later call fails with a NullPointerException.
 */
package com.talretix.lynkn.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class DBService {
	private DBHelper helper = null;
	private SQLiteDatabase db = null;
	
	/**
	 * getWritableDatabase runs DBHelper.onCreate on first use and onUpgrade when DATABASE_VERSION
	 * has increased.
	 */
	public DBService(Context con){
		helper = new DBHelper(con);
		db = helper.getWritableDatabase();
	}
	/**
	 * CREATE_IF_NECESSARY is not passed, so the file must already exist; the database opens
	 * read-write because no read-only flag is set.
	 */
	public DBService(String dbFilePath){
		db = SQLiteDatabase.openDatabase(dbFilePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}
	
	/**
	 * 执行SQL语句
	 * @param sql SQL
	 */
	public void executeSQL(String sql){
		db.execSQL(sql);
	}

	/**
	 * 执行SQL语句,带绑定参数
	 * @param sql SQL
	 * @param bindArgs 绑定参数
	 */
	public void executeSQL(String sql, Object[] bindArgs){
		db.execSQL(sql, bindArgs);
	}

	/**
	 * 运行查询，返回游标Cursor
	 * @param sql SQL语句
	 * @param selectionArgs 绑定参数
	 * @return 游标
	 */
	public Cursor query(String sql, String[] selectionArgs){
		// The caller owns the returned cursor and must close it.
		Cursor c = db.rawQuery(sql, selectionArgs);
		return c;
	}
	
	/**
	 * Both fields are set to null after closing, so a second call, such as the one from finalize,
	 * does nothing.
	 */
	public void close(){
		
		if (db != null){
			db.close();
			db = null;
		}
		
		if (helper != null){
			helper.close();
			helper = null;
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		close();
		super.finalize();
	}

	
	/**
	 * tableName is spliced into the statement text unquoted, so it must be a plain table name such
	 * as DB.table.tb_device.
	 */
	public void clear(String tableName){
		String sql = "delete from " + tableName;
		executeSQL(sql);
		
	}
	
	/**
	 * getColumnIndexOrThrow throws IllegalArgumentException if the query did not select one of the
	 * 16 columns, so only full-row queries such as the "select *" statements in DB work here.
	 */
	private void queryDevice(HashMap<String, Object> data, Cursor c){
		data.put(DB.Device.id		, c.getInt(c.getColumnIndexOrThrow(DB.Device.id)));
		data.put(DB.Device.name		, c.getString(c.getColumnIndexOrThrow(DB.Device.name)));
		data.put(DB.Device.gid		, c.getString(c.getColumnIndexOrThrow(DB.Device.gid)));
		data.put(DB.Device.ip		, c.getString(c.getColumnIndexOrThrow(DB.Device.ip)));
		data.put(DB.Device.port		, c.getInt(c.getColumnIndexOrThrow(DB.Device.port)));
		data.put(DB.Device.username	, c.getString(c.getColumnIndexOrThrow(DB.Device.username)));
		data.put(DB.Device.passwd	, c.getString(c.getColumnIndexOrThrow(DB.Device.passwd)));
		data.put(DB.Device.channels	, c.getInt(c.getColumnIndexOrThrow(DB.Device.channels)));
		data.put(DB.Device.alarmSW			, c.getInt(c.getColumnIndexOrThrow(DB.Device.alarmSW)));
		data.put(DB.Device.alarmCount		, c.getInt(c.getColumnIndexOrThrow(DB.Device.alarmCount)));
		data.put(DB.Device.validation	, c.getInt(c.getColumnIndexOrThrow(DB.Device.validation)));
		data.put(DB.Device.status	, c.getInt(c.getColumnIndexOrThrow(DB.Device.status)));
		data.put(DB.Device.version	, c.getString(c.getColumnIndexOrThrow(DB.Device.version)));
		data.put(DB.Device.type		, c.getInt(c.getColumnIndexOrThrow(DB.Device.type)));
		data.put(DB.Device.descrip	, c.getString(c.getColumnIndexOrThrow(DB.Device.descrip)));
		data.put(DB.Device.reserve1	, c.getString(c.getColumnIndexOrThrow(DB.Device.reserve1)));
		
	}
	/**
	 * Returns a map of the first matching row only, or null when the query returns no rows.
	 */
	public HashMap<String,Object> queryDevice(String selectSql,String[] selctionArgs) 
	{
		HashMap<String,Object> data =null;
		Cursor c = query(selectSql,selctionArgs);
		if(c.moveToNext())
		{
			data =new HashMap<String,Object>();
			queryDevice(data,c);
		}
		c.close();
		return data;
	}
	
	/** 刷新列表
	 * @param  emptyList
	 *         selectSql
	 *         selctionArgs
	 * */
	public void queryDevice(ArrayList<HashMap<String,Object>> emptyList,String selectSql,String[] selctionArgs) 
	{
		
		System.out.println("xxxxxxxxxxxxxxxxx");
		Cursor c = query(selectSql,selctionArgs);
		// The caller's list is emptied and refilled in place, so an adapter that holds the same
		// list shows the new rows after it is notified.
		emptyList.clear();
		
		while(c.moveToNext()){
			HashMap<String,Object> data =new HashMap<String,Object>();
			queryDevice(data,c);
			int status = c.getInt(c.getColumnIndexOrThrow(DB.Device.status));
			// Each row with a positive status is inserted at index 0, so those rows end up in
			// reverse cursor order ahead of the others; for example, rows A(1), B(0), C(1) become
			// C, A, B.
			if (status>0){
				emptyList.add(0, data);
			}else
				emptyList.add(data);
		}
		c.close();		
	}

	/** 刷新列表
	 * @param  emptyList
	 *         selectSql
	 *         selctionArgs
	 * */
	public void queryDevice(ArrayList<HashMap<String,Object>> emptyList,String selectSql,String[] selctionArgs,String username) 
	{
		Cursor c = query(selectSql,selctionArgs);
		emptyList.clear();
		
		while(c.moveToNext()){
			HashMap<String,Object> data =new HashMap<String,Object>();
			queryDevice(data,c);
			int status = c.getInt(c.getColumnIndexOrThrow(DB.Device.status));
			if (status>0){
				emptyList.add(0, data);
			}else
				emptyList.add(data);
		}
		System.out.println("emptyList ==== "+emptyList);
		c.close();		
	}
	

	/**
	 * Walks every row and keeps the last _gid it reads, so the result is null when there are no
	 * rows.
	 */
	public String queryDevno(String selectSql, String[] selctionArgs) 
	{
		
		String devno=null;
		Cursor cursor= db.rawQuery(selectSql, selctionArgs);
		while(cursor.moveToNext()){
			devno=cursor.getString(cursor.getColumnIndex("_gid"));
		}
		cursor.close();
		return devno;
		
	}
	/**
	 * This is an inner class, so it cannot be created without a DBService instance.
	 */
	public class DBHelper extends SQLiteOpenHelper{

		public DBHelper(Context context) {
			super(context, DB.DATABASE_NAME, null, DB.DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DB.Device.table);
			
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
			// An upgrade deletes all stored devices instead of migrating them.
			if (oldVersion<newVersion){
				dropTable(db, DB.table.tb_device);
				onCreate(db);
			}
		}

		private void  dropTable(SQLiteDatabase db, String table){
			String sql = "drop table if exists " + table;
			db.execSQL(sql);
		}
	}
	
}
