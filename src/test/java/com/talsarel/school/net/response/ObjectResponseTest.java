/*
 * Feeds a JSON body straight to ObjectResponse.parseInputStream, with null for the other
 * arguments, and checks the result. The flags at the top level end up on the response object, and
 * the result object is mapped into a SocketInfo in data.
 */
package com.talsarel.school.net.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talsarel.school.entitys.SocketInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The classroom info reply that opens the class socket: flags at the top, the entity in "result". */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ObjectResponseTest {

	@Test
	public void objectReplyFillsTheClassroomSocketInfo() throws Exception {
		ObjectResponse<SocketInfo> response = new ObjectResponse<SocketInfo>(SocketInfo.class);
		// A null return means the parse raised no error.
		assertNull(response.parseInputStream(null, null, "{\"STATUS\":\"0\",\"playerType\":\"2\",\"result\":{\"host\":\"classroom.local\","
				+ "\"port\":\"8001\",\"courseSchedId\":\"cs1\",\"classRoomGateWay\":\"gw-1\",\"courseSchedUUId\":\"uu-1\"}}", 0, null));
		assertEquals("2", response.playerType);
		SocketInfo info = response.data;
		assertEquals("classroom.local", info.getHost());
		// The port arrives as the string 8001 and is read as an int.
		assertEquals(8001, info.getPort());
		assertEquals("cs1", info.getCourseSchedId());
		assertEquals("gw-1", info.getClassRoomGateWay());
		assertEquals("uu-1", info.getCourseSchedUUId());
	}
}
