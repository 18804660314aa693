/*
 * Defines the SQLite schema for the single local device table as string constants: the database
 * file name and version, the table name, the column names, the CREATE statement, and the
 * parameterized statements that callers pass to DBService. DBService.DBHelper opens the database
 * from DATABASE_NAME and DATABASE_VERSION and runs Device.table to create the table.
 * DBService.queryDevice reads each row back by these column names. The trailing //0 to //15
 * numbers give each column's position in the CREATE statement and in insert0's placeholder list.
 */
package com.talretix.lynkn.db;

public final class DB {

	public static final String DATABASE_NAME = "Lynkn.db";
	/**
	 * Raising this value makes DBHelper.onUpgrade drop and recreate tb_device, which deletes every
	 * stored device row.
	 */
	public static final int DATABASE_VERSION = 1;

	public static class table {
		public static final String tb_device = "tb_device";
	}

	public static class Device {

		/**
		 * This column is an autoincrement primary key, and insert0 binds it explicitly; binding
		 * null there makes SQLite assign the next id.
		 */
		public static final String id = "_id";//0
		public static final String name = "_name";//1
		public static final String gid = "_gid";//2
		public static final String ip = "_ip";//3
		public static final String port = "_port";//4
		public static final String username = "_username";//5
		public static final String passwd = "_passwd";//6
		public static final String channels = "_channels";//7
		public static final String alarmSW = "_alarmSW";//8
		public static final String alarmCount = "_alarmCount";//9
		public static final String validation = "_validation";//10
		public static final String status = "_status";//11
		public static final String version = "_version";//12
		public static final String type = "_type";//13
		public static final String descrip = "_descrip";//14
		/**
		 * update3 to update6 select rows by this column rather than by _id or _gid.
		 */
		public static final String reserve1 = "_reserve1";//15
		
		// 创建设备表
		public static final String table = "CREATE TABLE IF NOT EXISTS [tb_device] (" +
				"[_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
				"[_name] VARCHAR2(32)," +
				"[_gid] VARCHAR2(32)," +
				"[_ip] VARCHAR2(64)," +
				"[_port] INTEGER,"+
				"[_username] VARCHAR2(32)," +
				"[_passwd] VARCHAR2(32)," +
				"[_channels] INTEGER," +
				"[_alarmSW] INTEGER," +
				"[_alarmCount] INTEGER," +
				"[_validation] INTEGER," +
				"[_status] INTEGER," +
				"[_version] VARCHAR2(8)," +
				"[_type] VARCHAR2(8)," +
				"[_descrip] VARCHAR2(128)," +
				"[_reserve1] VARCHAR2(32))";
		
		// 设备表
		public static final String insert0 = "insert into tb_device (_id,_name,_gid,_ip,_port,_username,_passwd,_channels,_alarmSW,_alarmCount,_validation,_status,_version,_type,_descrip,_reserve1) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		/**
		 * This statement takes 16 bind arguments: the 15 non-id columns in schema order, then _id
		 * last for the WHERE clause.
		 */
		public static final String update0 = "update tb_device set _name=?,_gid=?,_ip=?,_port=?,_username=?,_passwd=?,_channels=?,_alarmSW=?,_alarmCount=?,_validation=?,_status=?,_version=?,_type=?,_descrip=?,_reserve1=? where _id=?";
		/**
		 * The select statements return every column, which DBService.queryDevice needs because it
		 * looks up all 16 columns by name.
		 */
		public static final String select0 = "select * from tb_device";
		public static final String select1 = "select * from tb_device where _id=?";
		public static final String select3 = "select * from tb_device where _gid=?";
		public static final String select4 = "select * from tb_device where _name=?";
		public static final String delete0 = "delete from tb_device where _id=?";
		/**
		 * _gid has no unique constraint, so this deletes every row that shares the given gid.
		 */
		public static final String delete1 = "delete from tb_device where _gid=?";
		/**
		 * This statement has no WHERE clause, so it sets the status of every row in the table.
		 */
		public static final String update1 = "update tb_device set _status=?";
		/**
		 * Like delete1, this updates every row that carries the given gid.
		 */
		public static final String update2 = "update tb_device set _status=? where _gid=?";
		public static final String update3 = "update tb_device set _name=? where _reserve1=?";
		public static final String update4 = "update tb_device set _username=? where _reserve1=?";
		public static final String update5 = "update tb_device set _passwd=? where _reserve1=?";
		public static final String update6 = "update tb_device set _channels=? where _reserve1=?";
	}
}
