/*
 * Pins down the small helpers under Robolectric: the MD5 digest, the phone-number and blank-text
 * checks, the JSON result wrapper and the BSSID list built from a Wi-Fi scan. The tests share no
 * state. The Wi-Fi test first loads scan results into the shadow WifiManager, and WifiAdmin then
 * reads them back through the application context.
 */
package com.talsarel.school.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Rules of the small helpers that requests and screens rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilRulesTest {

	@Test
	public void md5IsLowercaseHexOfUtf8() {
		// The SMS code and repair requests send this digest of the password or key.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.MD5Encode("abc"));
		// The empty string still yields a full 32-digit digest, not null or empty text.
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Util.MD5Encode(""));
		// Non-ASCII input gives the same digest whether MD5Encode is reached through the class or
		// through an instance.
		assertEquals(Md5Util.MD5Encode("密码"), new Md5Util().MD5Encode("密码"));
		assertEquals(32, Md5Util.MD5Encode("密码").length());
	}

	@Test
	public void phoneNumbersAndBlankComments() {
		assertTrue(StringUtils2.isPhoneNumberValid("13812345678"));
		// A number starting with 12 is rejected where 138 passes, ten digits are too few, and null
		// gives false rather than throwing.
		assertFalse(StringUtils2.isPhoneNumberValid("12812345678"));
		assertFalse(StringUtils2.isPhoneNumberValid("1381234567"));
		assertFalse(StringUtils2.isPhoneNumberValid(null));

		assertTrue(StringUtils2.isStringSpacing("  \n "));
		assertFalse(StringUtils2.isStringSpacing(" ok "));
		// Empty text does not count as blank; only text made entirely of whitespace does.
		assertFalse(StringUtils2.isStringSpacing(""));
	}

	@Test
	public void resultWrapperReadsStatusAndMessage() throws JSONException {
		// The result field holds a JSON string, not an object, so it is read with getString and
		// wrapped again to reach signAssistantId.
		JsonResultWrapper ok = new JsonResultWrapper("{\"STATUS\":\"0\",\"result\":\"{\\\"signAssistantId\\\":\\\"s9\\\"}\"}");
		assertEquals("0", ok.getStatus());
		assertNull(ok.getErrMsg());
		assertEquals("s9", new JsonResultWrapper(ok.getString("result")).getString("signAssistantId"));
		assertEquals("已过期", new JsonResultWrapper("{\"STATUS\":\"1\",\"ERRMSG\":\"已过期\"}").getErrMsg());
	}

	@Test(expected = JSONException.class)
	public void resultWrapperThrowsOnlyWhenRead() throws JSONException {
		// The constructor accepts text that is not JSON; the JSONException comes only from the
		// first read.
		new JsonResultWrapper("<html>").getStatus();
	}

	@Test
	public void autoSignSendsTheTenStrongestNetworks() {
		// The automatic sign-in sends these BSSIDs as the router information.
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> results = new ArrayList<ScanResult>();
		for (int i = 0; i < 12; i++) {
			ScanResult result = new ScanResult();
			result.SSID = "net" + i;
			result.BSSID = "b" + i;
			// Even indices get -90, -88 … -80 and odd ones get -69, -67 … -59, so the odd networks
			// are all stronger.
			result.level = -90 + (i % 2 == 0 ? i : 20 + i);
			results.add(result);
		}
		shadowOf(wifi).setScanResults(results);

		// Strongest first, b11 at -59 down to b4 at -86, comma-joined; the two weakest, b2 and b0,
		// fall outside the ten.
		assertEquals("b11,b9,b7,b5,b3,b1,b10,b8,b6,b4", new WifiAdmin(RuntimeEnvironment.getApplication()).getScanResult());
	}
}
