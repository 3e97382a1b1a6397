/*
 * Caches a building, floor, room and device hierarchy in five SQLite tables. Each child table
 * carries its parent's id as its first column: floors hold a build id, rooms a floor id, and
 * devices and control mappings a room id. Callers fill it top-down through the insert methods,
 * with the list versions wrapping many rows in one transaction, and read it top-down by passing
 * each parent id to the next list query. Every method opens and closes the database itself. The
 * three list fields are reused between calls rather than rebuilt each time.
 */
package com.talsarel.school.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talsarel.school.entitys.ClassRoom;
import com.talsarel.school.entitys.DeviceInfo;
import com.talsarel.school.entitys.DeviceMapInfo;

import java.util.ArrayList;
import java.util.List;

public class TouPingDbHelper extends SQLiteOpenHelper {

	// 数据库名称
	public static final String DATABASE_NAME = "touping.db";
	// 表名称
	public static final String BUILD_TABLE = "build";
	public static final String FLOOR_TABLE = "floor";
	public static final String ROOM_TABLE = "room";
	public static final String DEVICE_TABLE = "device";
	public static final String CONTROL_TABLE = "control";

    public static final String BUILD_ID = "buildid";
    public static final String BUILD_NAME = "buildname";
    public static final String FLOOR_ID = "floorid";
    public static final String FLOOR_NAME = "floorname";
    public static final String ROOM_ID = "roomid";
    public static final String ROOM_NAME = "roomname";
    public static final String DEVICE_ID = "deviceid";
    public static final String DEVICE_MAC = "devicemac";
    public static final String DEVICE_IP = "deviceip";
    public static final String DEVICE_NAME = "devicename";
    public static final String DEVICE_TYPE = "devicetype";
    public static final String DEVICE_SORT = "devicesort";
    public static final String CONTROL_IP = "controlip";
    public static final String CONTROL_MAP_IP = "controlmapip";
    public static final String CONTROL_MAP_PORT = "controlmapport";
	private Context context;
	/**
	 * Shared by listBuild, listFloor and listRoom, which all clear and return this same instance,
	 * so a list a caller got earlier is emptied and refilled by the next of those calls.
	 */
	private List<ClassRoom> classRooms=new ArrayList<ClassRoom>();
	/**
	 * Reused by listDevice in the same way: each call clears and refills this one list.
	 */
	private List<DeviceInfo> deviceInfos=new ArrayList<DeviceInfo>();
	/**
	 * Reused by listDeviceMap: each call clears and refills this one list.
	 */
	private List<DeviceMapInfo> deviceMapInfos=new ArrayList<DeviceMapInfo>();
	/**
	 * Builds a new helper on every call, so the list fields above are shared only among calls made
	 * on one instance.
	 */
	public static TouPingDbHelper getInstance(Context context) {
		return new TouPingDbHelper(context, DATABASE_NAME, null, 1);
	}


	private TouPingDbHelper(Context context, String name,SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	/**
	 * No table has a key or unique constraint, so inserting the same row twice stores it twice.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//楼栋表 
		String createUserTable = "create table if not exists " + BUILD_TABLE
				+ " (" + BUILD_ID + " varchar,"+ BUILD_NAME + " varchar)";
		//楼层表 
		String createFloorTable = "create table if not exists " + FLOOR_TABLE
				+ " (" + BUILD_ID + " varchar,"+ FLOOR_ID + " varchar,"+FLOOR_NAME + " varchar)";
		//教室表 
		String createRoomTable = "create table if not exists " + ROOM_TABLE
				+ " (" + FLOOR_ID + " varchar,"+ ROOM_ID + " varchar,"+ ROOM_NAME + " varchar)";
		//设备表 
		String createDeviceTable = "create table if not exists " + DEVICE_TABLE
				+ " (" + ROOM_ID + " varchar,"+ DEVICE_ID + " varchar,"+ DEVICE_MAC + " varchar,"
				+ DEVICE_IP + " varchar,"+ DEVICE_NAME + " varchar,"+ DEVICE_TYPE + " varchar,"
				+ DEVICE_SORT + " varchar)";
		//控制端映射表
		String createDeviceMapTable = "create table if not exists " + CONTROL_TABLE
				+ " (" + ROOM_ID + " varchar,"+ CONTROL_IP + " varchar,"+ CONTROL_MAP_IP + " varchar,"
				+ CONTROL_MAP_PORT + " varchar)";		

		//执行建表
		db.execSQL(createUserTable);
		db.execSQL(createFloorTable);
		db.execSQL(createRoomTable);
		db.execSQL(createDeviceTable);
		db.execSQL(createDeviceMapTable);

	}
	/**
	 * Runs when the stored version is lower than the requested one; all five tables are dropped,
	 * which discards every cached row, and then rebuilt empty by onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + BUILD_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + FLOOR_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + ROOM_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + DEVICE_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + CONTROL_TABLE);
		onCreate(db);
	}


	// 数据库是否存在教学楼栋信息
	public boolean isCache() {

		SQLiteDatabase db = getWritableDatabase();
		String sql = "select * from " + BUILD_TABLE;
		Cursor c = db.rawQuery(sql, null);
		// True as soon as the building table holds at least one row; the floor, room and device
		// tables are not checked.
		boolean isCache = c.getCount() == 0 ? false : true;
		c.close();
		db.close();
		return isCache;

	}

	// 先删除所有表，再重新建立
	public void resettable() {

		// Does the same drop and rebuild as onUpgrade, but on demand, leaving all five tables
		// empty.
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("DROP TABLE IF EXISTS " + BUILD_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + FLOOR_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + ROOM_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + DEVICE_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + CONTROL_TABLE);
		onCreate(db);
		db.close();
	}
		
	// 插入教学楼栋信息
	public void insertBuild(ClassRoom collegeData) {
		SQLiteDatabase db = getWritableDatabase();
		// 使用参数绑定，null 仍按 "null" 文本写入
		db.execSQL("insert into " + BUILD_TABLE +" values (?, ?)",
                new Object[]{String.valueOf(collegeData.getId()), String.valueOf(collegeData.getName())});
		db.close();
	}	
	
	// 插入教学楼栋信息
	public void insertBuild2(List<ClassRoom> collegeDatas) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();  // 手动设置开始事务
		for(ClassRoom collegeData:collegeDatas){
			// Every row here goes through one transaction, so the batch is committed together when
			// endTransaction runs after setTransactionSuccessful.
			db.execSQL("insert into " + BUILD_TABLE +" values (?, ?)",
                    new Object[]{String.valueOf(collegeData.getId()), String.valueOf(collegeData.getName())});
		}
		db.setTransactionSuccessful();  // 设置事务处理成功，不设置会自动回滚不提交
		db.endTransaction();  // 处理完成
		db.close();
	}	
	
	
	// 插入楼层信息
	public void insertFloor(String id,ClassRoom collegeData) {
		SQLiteDatabase db = getWritableDatabase();
		// The id argument is the parent building id and goes first, ahead of the floor's own id
		// and name, matching the floor table's column order.
		db.execSQL("insert into " + FLOOR_TABLE +" values (?, ?, ?)",
                new Object[]{String.valueOf(id), String.valueOf(collegeData.getId()), String.valueOf(collegeData.getName())});
		db.close();
	}
	
	// 插入楼层信息
	public void insertFloor2(String id,List<ClassRoom> collegeDatas) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();  // 手动设置开始事务
		for(ClassRoom collegeData:collegeDatas){
			// As with single floors, each row gets the same parent building id passed in, followed
			// by that item's own id and name.
			db.execSQL("insert into " + FLOOR_TABLE +" values (?, ?, ?)",
                    new Object[]{String.valueOf(id), String.valueOf(collegeData.getId()), String.valueOf(collegeData.getName())});
		}
		db.setTransactionSuccessful();  // 设置事务处理成功，不设置会自动回滚不提交
		db.endTransaction();            // 处理完成
		db.close();
	}	
	
	// 插入教室信息
	public void insertRoom(String id,ClassRoom collegeData) {
		SQLiteDatabase db = getWritableDatabase();
		// The id argument is the parent floor id; listRoom later finds these rows by matching that
		// value.
		db.execSQL("insert into " + ROOM_TABLE +" values (?, ?, ?)",
                new Object[]{String.valueOf(id), String.valueOf(collegeData.getId()), String.valueOf(collegeData.getName())});
		db.close();
	}	
		
	// 插入教室信息
	public void insertRoom2(String id,List<ClassRoom> collegeDatas) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();  // 手动设置开始事务
		for(ClassRoom collegeData:collegeDatas){
			// Every room in the batch is stored under the single floor id passed in.
			db.execSQL("insert into " + ROOM_TABLE +" values (?, ?, ?)",
                    new Object[]{String.valueOf(id), String.valueOf(collegeData.getId()), String.valueOf(collegeData.getName())});
		}
		db.setTransactionSuccessful();  // 设置事务处理成功，不设置会自动回滚不提交
		db.endTransaction();            // 处理完成
		db.close();
	}	
	
	// 插入设备信息
	public void insertDevice(String id,DeviceInfo deviceInfo) {
		SQLiteDatabase db = getWritableDatabase();
		// The id argument is the parent room id; the remaining six values follow the device
		// table's column order, which listDevice reads back by position.
		db.execSQL("insert into " + DEVICE_TABLE +" values (?, ?, ?, ?, ?, ?, ?)",
                new Object[]{String.valueOf(id), String.valueOf(deviceInfo.getDevice_id()), String.valueOf(deviceInfo.getDevice_mac()),
                String.valueOf(deviceInfo.getDevice_ip()), String.valueOf(deviceInfo.getDevice_name()),
				String.valueOf(deviceInfo.getDevice_type()), String.valueOf(deviceInfo.getDevice_sort())});
		db.close();
	}	
	
	// 插入设备信息
	public void insertDevice2(String id,List<DeviceInfo> deviceInfoList) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();  // 手动设置开始事务
		for(DeviceInfo deviceInfo:deviceInfoList){
			// Every device in the batch is stored under the single room id passed in.
			db.execSQL("insert into " + DEVICE_TABLE +" values (?, ?, ?, ?, ?, ?, ?)",
                    new Object[]{String.valueOf(id), String.valueOf(deviceInfo.getDevice_id()), String.valueOf(deviceInfo.getDevice_mac()),
                    String.valueOf(deviceInfo.getDevice_ip()), String.valueOf(deviceInfo.getDevice_name()),
					String.valueOf(deviceInfo.getDevice_type()), String.valueOf(deviceInfo.getDevice_sort())});
		}
		db.setTransactionSuccessful();  // 设置事务处理成功，不设置会自动回滚不提交
		db.endTransaction();            // 处理完成
		db.close();
	}	
	
	
	
	/**
	 * Adds one control mapping row under a room id; all four arguments are stored as text in
	 * create order.
	 */
	public void insertDeviceMap(String id,String controlip,String controlmapip,String controlmapport) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("insert into " + CONTROL_TABLE +" values (?, ?, ?, ?)",
                new Object[]{String.valueOf(id), String.valueOf(controlip), String.valueOf(controlmapip),
                String.valueOf(controlmapport)});
		db.close();
	}	
	
	// 查询教学楼栋信息
	public List<ClassRoom> listBuild() {
		// Clearing first keeps rows from an earlier call on this list out of the result.
		classRooms.clear();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + BUILD_TABLE, null);

		// moveToNext starts before the first row, so an empty table gives an empty list without
		// extra checks.
		while (cursor.moveToNext()) {
			String buildid = cursor.getString(0);
			String buildname = cursor.getString(1);
				
			ClassRoom deviceInfo = new ClassRoom();
			deviceInfo.setId(buildid);
			deviceInfo.setName(buildname);
			classRooms.add(deviceInfo);
		}
		cursor.close();
		db.close();
		return classRooms;
	}
	public List<ClassRoom> listFloor(String build) {
		classRooms.clear();
		SQLiteDatabase db = getReadableDatabase();
		// Only floors stored with this exact build id are returned, as id and name pairs.
		Cursor cursor = db.rawQuery("select floorid,floorname from " + FLOOR_TABLE +" where buildid=?",new String[]{build});

		while (cursor.moveToNext()) {
			String floorid = cursor.getString(0);
			String floorname = cursor.getString(1);
				
			ClassRoom deviceInfo = new ClassRoom();
			deviceInfo.setId(floorid);
			deviceInfo.setName(floorname);
			classRooms.add(deviceInfo);
		}
		cursor.close();
		db.close();
		return classRooms;
	}
	public List<ClassRoom> listRoom(String floor) {
		classRooms.clear();
		SQLiteDatabase db = getReadableDatabase();
		// Only rooms stored with this exact floor id are returned.
		Cursor cursor = db.rawQuery("select roomid,roomname from " + ROOM_TABLE +" where floorid=?",new String[]{floor});

		while (cursor.moveToNext()) {
			String roomid = cursor.getString(0);
			String roomname = cursor.getString(1);
				
			ClassRoom deviceInfo = new ClassRoom();
			deviceInfo.setId(roomid);
			deviceInfo.setName(roomname);
			classRooms.add(deviceInfo);
		}
		cursor.close();
		db.close();
		return classRooms;
	}
	

	public List<DeviceInfo> listDevice(String room) {
		deviceInfos.clear();
		SQLiteDatabase db = getReadableDatabase();
		// The select names its columns, so positions 0 to 5 below follow this list and not the
		// table layout.
		Cursor cursor = db.rawQuery("select deviceid,devicemac,deviceip,devicename,devicetype,devicesort from " + DEVICE_TABLE +" where roomid=?",new String[]{room});

		while (cursor.moveToNext()) {
			String deviceid = cursor.getString(0);
			String devicemac = cursor.getString(1);
			String deviceip = cursor.getString(2);
			String devicename = cursor.getString(3);
			String devicetype = cursor.getString(4);
			String devicesort = cursor.getString(5);
			DeviceInfo deviceInfo = new DeviceInfo();
			deviceInfo.setDevice_mac(devicemac);
			deviceInfo.setDevice_id(deviceid);
			deviceInfo.setDevice_ip(deviceip);
			deviceInfo.setDevice_name(devicename);
			deviceInfo.setDevice_type(devicetype);
			deviceInfo.setDevice_sort(devicesort);
			deviceInfos.add(deviceInfo);
		}
		cursor.close();
		db.close();
		return deviceInfos;
	}
	
	public List<DeviceMapInfo> listDeviceMap(String room) {
		deviceMapInfos.clear();
		SQLiteDatabase db = getReadableDatabase();
		// Returns every control mapping stored for the room; several rows come back if the same
		// room was inserted more than once.
		Cursor cursor = db.rawQuery("select controlip,controlmapip,controlmapport from "+ CONTROL_TABLE +" where roomid=?",new String[]{room});

		while (cursor.moveToNext()) {
			String controlip = cursor.getString(0);
			String controlmapip = cursor.getString(1);
			String controlmapport = cursor.getString(2);
			DeviceMapInfo deviceInfo = new DeviceMapInfo();
			deviceInfo.setControlip(controlip);
			deviceInfo.setControlmapip(controlmapip);
			deviceInfo.setControlmapport(controlmapport);
			deviceMapInfos.add(deviceInfo);
		}
		cursor.close();
		db.close();
		return deviceMapInfos;
	}
		
}
