/*
 * Parses classroom socket pushes with ClassStatusResponse and maps SUBJECT onto a given type with
 * getSubject; each test expects parseInputStream to return null for its push.
 */
package com.talsarel.school.h.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talsarel.school.entitys.QuickResponseRecord;
import com.talsarel.school.entitys.socket.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Classroom socket pushes as SchoolApplication reads them: FLAG picks the event, SUBJECT carries it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ClassStatusResponseTest {

	@Test
	public void showFilePushCarriesTheFileAndPage() throws Exception {
		ClassStatusResponse push = new ClassStatusResponse();
		assertNull(push.parseInputStream("{\"FLAG\":\"2\",\"GID\":\"g1\",\"SUBJECT\":{\"id\":\"f1\","
				+ "\"playUrl\":\"http://files.example/a.pdf\",\"resExtName\":\"pdf\",\"pageNo\":3}}"));
		// FLAG arrives as the string "2" yet reads back as the number 2.
		assertEquals(2, push.flag);
		assertEquals("g1", push.gid);
		File file = push.getSubject(File.class);
		assertEquals("http://files.example/a.pdf", file.getPlayUrl());
		assertEquals("pdf", file.getResExtName());
		assertEquals(3, file.getPageNo());
	}

	@Test
	public void quickResponsePushStartsWithCmdOne() throws Exception {
		ClassStatusResponse push = new ClassStatusResponse();
		// Here FLAG and cmd arrive as JSON numbers rather than strings, and they are read just the
		// same.
		assertNull(push.parseInputStream("{\"FLAG\":10,\"SUBJECT\":{\"cmd\":1,\"quickResponseId\":\"q7\",\"startTime\":\"08:01\"}}"));
		QuickResponseRecord record = push.getSubject(QuickResponseRecord.class);
		// SUBJECT maps onto QuickResponseRecord, with its numeric cmd and its id read back as
		// sent.
		assertEquals(1, record.getCmd());
		assertEquals("q7", record.getQuickResponseId());
	}
}
