/*
 * Keeps a local SQLite store of a building, floor, classroom and device hierarchy, plus UDP port
 * mappings keyed by classroom. Each insert method writes one row with positional values, and each
 * Select method reads rows back by column index. Both therefore depend on the column order fixed
 * by the create statements in onCreate. Every public data method opens the writable database
 * itself and closes it before returning, so calls never share an open handle. deleteTable empties
 * the hierarchy, device and UDP tables by dropping them and rebuilding them through onCreate.
 */
package com.talsarel.school.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talsarel.school.entitys.ClassRoom;
import com.talsarel.school.entitys.DeviceInfo;
import com.talsarel.school.entitys.DeviceUdpMap;
import com.talsarel.school.teacher.entitys.ClassroomDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Children point to parents only through plain text columns (floor.build_id, classroom.floor_id,
 * device.classroom_id). No keys or constraints are declared, so duplicate ids and orphan rows are
 * stored exactly as given.
 */
public class DeviceInfoDbHelper extends SQLiteOpenHelper {

	/**
	 * Its columns, in order, are classroom_id, udp_map_port, device_map_ip and device_ip, as laid
	 * down in onCreate.
	 */
	public final static String TABLE_DEVICE_MAP_PORTS_UDP = "device_map_ports_udp";
	public static final String UDP_MAP_PORT_COLUMN = "udp_map_port"; // 端口映射
	public static final String UDP_MAP_USE_COLUMN = "udp_map_use";// 端口用途
	public static final String UDP_MAP_BRIEF_DESC_COLUMN = "udp_map_briefDesc"; // 端口简要描述
	/**
	 * getInstance always opens this file at schema version 1.
	 */
	public final static String DATABASE_NAME = "DeviceInfo.db";

	public static final String TABLE_BUILDING = "building";
	public static final String TABLE_FLOOR = "floor";
	public static final String TABLE_CLASSROOM = "classroom";
	/**
	 * These equal the literal names onCreate writes for the building, floor and classroom tables,
	 * but onCreate does not read them, so editing one here leaves the schema unchanged.
	 */
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_BUILD_ID = "build_id";
	public static final String COLUMN_FLOOR_ID = "floor_id";

	public static final String TABLE_DEVICE = "device";
	public static final String COLUMN_CLASSROOM_ID = "classroom_id";
	public static final String COLUMN_DEVICE_IP = "device_ip";
	public static final String COLUMN_DEVICE_NAME = "device_name";
	public static final String COLUMN_DEVICE_TYPE = "device_type";
	public static final String COLUMN_DEVICE_TYPE_NAME = "device_type_name";
	public static final String COLUMN_DEVICE_SORT = "device_sort";
	public static final String COLUMN_DEVICE_ID = "device_id";
	public static final String COLUMN_DEVICE_MAP_IP = "device_map_ip";
	public static final String COLUMN_DEVICE_MAC = "device_mac";

	/**
	 * The device table stores these as http, rtmp, rtsp (columns 9, 10, 11), not in the order they
	 * are declared here.
	 */
	public static final String COLUMN_DEVICE_MAP_PORT_HTTP = "device_map_port_http";
	public static final String COLUMN_DEVICE_MAP_PORT_RTSP = "device_map_port_rtsp";
	public static final String COLUMN_DEVICE_MAP_PORT_RTMP = "device_map_port_rtmp";

	/**
	 * onCreate creates this table, but deleteTable does not drop it, so its rows survive a reset.
	 */
	public static final String TABLE_DEVICE_MAP_PORTS_TCP = "device_map_ports_tcp";
	public static final String COLUMN_TCP_MAP_PORT = "tcp_map_port";
	public static final String COLUMN_TCP_MAP_USE = "tcp_map_use";
	public static final String COLUMN_TCP_MAP_BRIEF_DESC = "tcp_map_briefDesc";

	private Context context;

	/**
	 * Opening the file is deferred by SQLiteOpenHelper until the first getWritableDatabase call.
	 */
	public DeviceInfoDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	/**
	 * Builds a new helper on every call; nothing is cached.
	 */
	public static DeviceInfoDbHelper getInstance(Context context) {

		DeviceInfoDbHelper updateDbHelper = new DeviceInfoDbHelper(context, DATABASE_NAME, null, 1);
		return updateDbHelper;
	}

	/**
	 * Reads every building row, with column 0 as the name and column 1 as the id, matching the
	 * two-column building table. Buildings come back as ClassRoom objects with only name and id
	 * set.
	 */
	public List<ClassRoom> SelectAllBuilding() {
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();

		List<ClassRoom> classRooms = new ArrayList<ClassRoom>();

		Cursor cursor = sqLiteDatabase.query(TABLE_BUILDING, null, null, null, null, null, null);
		// moveToFirst plus a count-bounded loop: with zero rows the body never runs and an empty
		// list is returned.
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			ClassRoom classRoom = new ClassRoom();
			classRoom.setName(cursor.getString(0));
			classRoom.setId(cursor.getString(1));
			classRooms.add(classRoom);
			cursor.moveToNext();

		}
		cursor.close();
		// Closing here means the next call reopens the database through getWritableDatabase.
		sqLiteDatabase.close();

		return classRooms;
	}

	/**
	 * Returns the classrooms of one floor by exact text match on the bound floor_id. Columns are
	 * floor_id, name and id, read by index 0, 1 and 2.
	 */
	public List<ClassRoom> SelectAllClassRoom(String floor_id) {
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();

		List<ClassRoom> classRooms = new ArrayList<ClassRoom>();
		Cursor cursor = sqLiteDatabase.rawQuery("select * from classroom where floor_id=? ", new String[] { floor_id });
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			ClassRoom classRoom = new ClassRoom();
			classRoom.setFloor_id(cursor.getString(0));
			classRoom.setName(cursor.getString(1));
			classRoom.setId(cursor.getString(2));
			classRooms.add(classRoom);
			cursor.moveToNext();

		}
		cursor.close();
		sqLiteDatabase.close();

		return classRooms;
	}

	/**
	 * Returns every device row for one classroom, filling all twelve fields by column index in the
	 * same order insertDevice writes them.
	 */
	public List<DeviceInfo> SelectAllDeviceInfo(String classroom_id) {
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();

		List<DeviceInfo> deviceInfos = new ArrayList<DeviceInfo>();

		Cursor cursor = sqLiteDatabase.rawQuery("select * from device where classroom_id =?", new String[] { classroom_id });

		// A fresh cursor sits before the first row, so moveToNext both advances and ends the loop
		// when it returns false; no moveToFirst is needed.
		while (cursor.moveToNext()) {
			DeviceInfo deviceInfo = new DeviceInfo();
			deviceInfo.setClassroom_id(cursor.getString(0));
			deviceInfo.setDevice_id(cursor.getString(1));
			deviceInfo.setDevice_ip(cursor.getString(2));
			deviceInfo.setDevice_name(cursor.getString(3));
			deviceInfo.setDevice_type(cursor.getString(4));
			deviceInfo.setDevice_type_name(cursor.getString(5));
			deviceInfo.setDevice_sort(cursor.getString(6));
			deviceInfo.setDevice_mac(cursor.getString(7));
			deviceInfo.setDevice_map_ip(cursor.getString(8));
			// Index 9 is http, 10 is rtmp and 11 is rtsp, following the table layout rather than
			// the constant declaration order.
			deviceInfo.setDevice_map_port_http(cursor.getString(9));
			deviceInfo.setDevice_map_port_rtmp(cursor.getString(10));
			deviceInfo.setDevice_map_port_rtsp(cursor.getString(11));
			deviceInfos.add(deviceInfo);
		}
		cursor.close();
		sqLiteDatabase.close();

		return deviceInfos;
	}

	/**
	 * Returns the floors of one building by exact build_id match; columns are build_id, name and
	 * id at index 0, 1 and 2.
	 */
	public List<ClassRoom> SelectAllFloor(String build_id) {
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();

		List<ClassRoom> classRooms = new ArrayList<ClassRoom>();

		Cursor cursor = sqLiteDatabase.rawQuery("select * from floor where build_id=?", new String[] { build_id });
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			ClassRoom classRoom = new ClassRoom();
			classRoom.setBuild_id(cursor.getString(0));
			classRoom.setName(cursor.getString(1));
			classRoom.setId(cursor.getString(2));
			classRooms.add(classRoom);
			cursor.moveToNext();

		}
		cursor.close();
		sqLiteDatabase.close();

		return classRooms;
	}

	/**
	 * Reads the UDP port rows for one classroom into ClassroomDevice objects, taking classroom_id,
	 * port, mapped IP and device IP from columns 0 to 3.
	 */
	public List<ClassroomDevice> SelectAllUDP(String classroom_id) {
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();

		List<ClassroomDevice> deviceMaps = new ArrayList<ClassroomDevice>();

		Cursor cursor = sqLiteDatabase.rawQuery("select * from device_map_ports_udp where classroom_id =?", new String[] { classroom_id });
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			ClassroomDevice deviceMap = new ClassroomDevice();
			deviceMap.setClassroom_id(cursor.getString(0));
			deviceMap.setDevice_map_port(cursor.getString(1));
			// Column 2 is device_map_ip and column 3 is device_ip, the same order insertUDP writes
			// them.
			deviceMap.setDevice_map_ip(cursor.getString(2));
			deviceMap.setDevice_ip(cursor.getString(3));
			deviceMaps.add(deviceMap);
			cursor.moveToNext();

		}
		cursor.close();
		sqLiteDatabase.close();

		return deviceMaps;
	}

	/**
	 * Drops the building, floor, classroom, device and UDP tables, then recreates them on the same
	 * handle so they exist again, empty, before it closes.
	 */
	public void deleteTable() {
		SQLiteDatabase sqliteDatabase = getWritableDatabase();
		sqliteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_BUILDING);
		sqliteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_FLOOR);
		sqliteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_CLASSROOM);
		sqliteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_DEVICE);
		sqliteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_DEVICE_MAP_PORTS_UDP);
		// Every create uses "if not exists", so this rebuilds only the dropped tables and leaves
		// the TCP table as it was.
		onCreate(sqliteDatabase);
		sqliteDatabase.close();
	}

	/**
	 * Binds name then id, the building table's column order; swapping them would make
	 * SelectAllBuilding read the name as the id.
	 */
	public void insertBuilding(ClassRoom classRoom) {
		SQLiteDatabase sQLiteDatabase = getWritableDatabase();
		sQLiteDatabase.beginTransaction();
		sQLiteDatabase.execSQL("insert into " + TABLE_BUILDING + " values (?,?)", new Object[] { classRoom.getName(), classRoom.getId() });
		sQLiteDatabase.setTransactionSuccessful();
		sQLiteDatabase.endTransaction();
		sQLiteDatabase.close();

	}

	/**
	 * Binds floor_id, name, id; the floor_id argument, not a field of classRoom, decides the
	 * parent floor.
	 */
	public void insertClassRoom(ClassRoom classRoom, String floor_id) {
		SQLiteDatabase sQLiteDatabase = getWritableDatabase();
		sQLiteDatabase.beginTransaction();
		sQLiteDatabase.execSQL("insert into " + TABLE_CLASSROOM + " values (?,?,?)", new Object[] { floor_id, classRoom.getName(), classRoom.getId() });
		sQLiteDatabase.setTransactionSuccessful();
		sQLiteDatabase.endTransaction();
		sQLiteDatabase.close();

	}

	/**
	 * Writes all twelve device columns positionally, with the classroom_id argument first. It runs
	 * without an explicit transaction, so SQLite commits the single statement on its own.
	 */
	public void insertDevice(DeviceInfo deviceInfo, String classroom_id) {
		SQLiteDatabase sQLiteDatabase = getWritableDatabase();

		sQLiteDatabase.execSQL("insert into " + TABLE_DEVICE + " values (?,?,?,?,?,?,?,?,?,?,?,?)", new Object[] { classroom_id, deviceInfo.getDevice_id(),
				deviceInfo.getDevice_ip(), deviceInfo.getDevice_name(), deviceInfo.getDevice_type(),
				deviceInfo.getDevice_type_name(), deviceInfo.getDevice_sort(), deviceInfo.getDevice_mac(),
				deviceInfo.getDevice_map_ip(), deviceInfo.getDevice_map_port_http(), deviceInfo.getDevice_map_port_rtmp(),
				deviceInfo.getDevice_map_port_rtsp() });
		sQLiteDatabase.close();

	}

	/**
	 * Binds build_id, name, id; the build_id argument sets the parent building.
	 */
	public void insertFloor(ClassRoom classRoom, String build_id) {
		SQLiteDatabase sQLiteDatabase = getWritableDatabase();
		sQLiteDatabase.beginTransaction();
		sQLiteDatabase.execSQL("insert into " + TABLE_FLOOR + " values (?,?,?)", new Object[] { build_id, classRoom.getName(), classRoom.getId() });
		sQLiteDatabase.setTransactionSuccessful();
		sQLiteDatabase.endTransaction();
		sQLiteDatabase.close();

	}

	/**
	 * Only the port comes from deviceMap; the other three values come from the arguments. The
	 * parameters list device_ip before device_map_ip, the reverse of the column order, so the
	 * array below puts device_map_ip third.
	 */
	public void insertUDP(DeviceUdpMap deviceMap, String classroom_id, String device_ip, String device_map_ip) {
		SQLiteDatabase sQLiteDatabase = getWritableDatabase();

		sQLiteDatabase.execSQL("insert into " + TABLE_DEVICE_MAP_PORTS_UDP + " values (?,?,?,?)", new Object[] { classroom_id, deviceMap.getUdp_map_port(),
				device_map_ip, device_ip });
		sQLiteDatabase.close();

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Building, floor and classroom use literal column names. Every column in this schema is
		// varchar, so ids and ports are stored and compared as text.
		db.execSQL("create table if not exists " + TABLE_BUILDING + " (" + "name" + " varchar" + "," + "id" + " varchar" + ")");

		db.execSQL("create table if not exists " + TABLE_FLOOR + " (" + "build_id" + " varchar" + "," + "name" + " varchar" + "," + "id" + " varchar" + ")");

		db.execSQL("create table if not exists " + TABLE_CLASSROOM + " (" + "floor_id" + " varchar" + "," + "name" + " varchar" + "," + "id" + " varchar" + ")");

		// This column order defines the positions used by insertDevice and SelectAllDeviceInfo;
		// adding or moving a column shifts both.
		db.execSQL("create table if not exists " + TABLE_DEVICE + " ("

		+ COLUMN_CLASSROOM_ID + " varchar" + "," + COLUMN_DEVICE_ID + " varchar" + "," + COLUMN_DEVICE_IP + " varchar" + "," + COLUMN_DEVICE_NAME + " varchar,"
				+ COLUMN_DEVICE_TYPE + " varchar," + COLUMN_DEVICE_TYPE_NAME + " varchar," + COLUMN_DEVICE_SORT + " varchar," + COLUMN_DEVICE_MAC + " varchar,"
				+ COLUMN_DEVICE_MAP_IP + " varchar," + COLUMN_DEVICE_MAP_PORT_HTTP + " varchar," + COLUMN_DEVICE_MAP_PORT_RTMP + " varchar,"
				+ COLUMN_DEVICE_MAP_PORT_RTSP + " varchar" + ")");

		db.execSQL("create table if not exists " + TABLE_DEVICE_MAP_PORTS_TCP + " (" + COLUMN_CLASSROOM_ID + " varchar" + "," + COLUMN_TCP_MAP_PORT + " varchar,"
				+ COLUMN_TCP_MAP_USE + " varchar," + COLUMN_DEVICE_IP + " varchar," + COLUMN_TCP_MAP_BRIEF_DESC + " varchar" + ")");

		db.execSQL("create table if not exists " + TABLE_DEVICE_MAP_PORTS_UDP + " (" + COLUMN_CLASSROOM_ID + " varchar" + "," + UDP_MAP_PORT_COLUMN
				+ " varchar," + COLUMN_DEVICE_MAP_IP + " varchar," + COLUMN_DEVICE_IP + " varchar" + ")");

	}

	/**
	 * Passes a DatabaseErrorHandler through to SQLiteOpenHelper, which calls it when the database
	 * file is found corrupt.
	 */
	public DeviceInfoDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
		super(context, name, factory, version, errorHandler);
	}

	/**
	 * getInstance is fixed at version 1, so it never requests an upgrade. A higher version passed
	 * to a public constructor would reach this and leave the schema as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
