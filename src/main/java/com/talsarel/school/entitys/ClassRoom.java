/*
 * Holds a classroom's id, name, build_id and floor_id as Strings and makes them Parcelable, so
 * Android can pass them between components. writeToParcel flattens the fields, and CREATOR
 * rebuilds the object through the private Parcel constructor.
 */
package com.talsarel.school.entitys;

import android.os.Parcel;
import android.os.Parcelable;

/**教室*/
public class ClassRoom implements Parcelable {
	private String id;
	private String name;
	private String build_id;
	private String floor_id;

	public String getBuild_id() {
		return build_id;
	}

	public String getFloor_id() {
		return floor_id;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setBuild_id(String build_id) {
		this.build_id = build_id;
	}

	public void setFloor_id(String floor_id) {
		this.floor_id = floor_id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Android looks up this public static field by the name CREATOR when rebuilding the object;
	 * newArray returns an array of nulls.
	 */
	public static final Creator<ClassRoom> CREATOR = new Creator<ClassRoom>() {
		@Override
		public ClassRoom createFromParcel(Parcel source) {
			return new ClassRoom(source);
		}

		@Override
		public ClassRoom[] newArray(int size) {
			return new ClassRoom[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 means the parcel carries no special objects such as file descriptors.
		return 0;
	}

	/**
	 * 将用户数据写到当前包中的内存对象中
	 *
	 * @param dest
	 *            表示一个容器，写到容器中的数据是临时存在到容器中的不会做持久化处理（内存 中）
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// 解用户对象 加入到 用户对象容器中
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(build_id);
		dest.writeString(floor_id);

	}

	public ClassRoom() {
	}

	/**
	 * 构造方法，从包对象（存储的位置是内存）中获取你需要的数据并转成对应
	 *
	 * @param in
	 *            表示当前包对象
	 */
	private ClassRoom(Parcel in) {
		// Reads in the same order writeToParcel wrote them: id, name, build_id, floor_id. Swapping
		// any two would put values in the wrong fields.
		id = in.readString();
		name = in.readString();
		build_id = in.readString();
		floor_id = in.readString();
	}

}
