package com.talsarel.school.modules.classroom.lineofclass.g;

import com.talsarel.school.entitys.ResearchUser;

/**
 * 远程视频监听
 */
public interface RemoteRoomVideoListener {
	/**
	 * 回调
	 *
	 * @param user
	 * @param roomID
	 */
	public void onEventRemoteRoomVideoChange(ResearchUser user, String roomID);
}
