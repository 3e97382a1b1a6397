/*
 * Feeds JSON bodies to PagedListResponse.parseInputStream and checks that the paging fields at the
 * top level land in the response's own fields. The entries under result become typed items.
 */
package com.talsarel.school.net.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talsarel.school.entitys.gaojiao.Classmate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** List replies as the screens read them: paging fields beside "result", and the entities inside it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PagedListResponseTest {

	@Test
	public void pagingFieldsAndItemsComeFromTheBody() throws Exception {
		PagedListResponse<Classmate> response = new PagedListResponse<Classmate>(Classmate.class);
		// total comes as the string 2 and is stored as an int, zfip is stored in serverIp, and
		// count stays a string.
		assertNull(response.parseInputStream(null, null, "{\"STATUS\":\"0\",\"total\":\"2\",\"zfip\":\"zf-host\",\"count\":\"2\","
				+ "\"result\":[{\"id\":\"u1\",\"nickName\":\"Li\",\"friendAuth\":0,\"friendStatus\":1},"
				+ "{\"id\":\"u2\",\"nickName\":\"Wang\",\"friendStatus\":\"0\"}]}", 0, null));
		assertEquals(2, response.total);
		assertEquals("zf-host", response.serverIp);
		assertEquals("2", response.count);
		assertEquals(2, response.items.size());
		Classmate first = response.items.get(0);
		assertEquals("u1", first.getId());
		assertEquals("Li", first.getNickName());
		// friendStatus given as the number 1 and as the string 0 both become ints.
		assertEquals(1, first.getFriendStatus());
		assertEquals(0, response.items.get(1).getFriendStatus());
	}

	@Test
	public void bodyWithoutResultKeepsPagingFieldsAndGivesEmptyItems() throws Exception {
		PagedListResponse<Classmate> response = new PagedListResponse<Classmate>(Classmate.class);
		// With no result key the parse still succeeds, keeps total and timeNow, and leaves items
		// as an empty list rather than null.
		assertNull(response.parseInputStream(null, null, "{\"total\":5,\"timeNow\":\"2024-03-01 08:00:00\"}", 0, null));
		assertEquals(5, response.total);
		assertEquals("2024-03-01 08:00:00", response.timeNow);
		assertTrue(response.items.isEmpty());
	}
}
