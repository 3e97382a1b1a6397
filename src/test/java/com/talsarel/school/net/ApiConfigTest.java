/*
 * Checks that ApiConfig rebuilds its static addresses from the domain given to setDomain, and that
 * a LoginRequest takes its address and post parameters from ApiConfig, ClientSession and
 * ConfigManager. It runs under a plain Application, so none of the app's startup runs. ApiConfig's
 * static addresses are shared state, so each test sets what it reads.
 */
package com.talsarel.school.net;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.talsarel.school.h.account.LoginRequest;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.utils.ConfigManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiConfigTest {

	@Test
	public void addressesFollowTheDomainSetAtStart() {
		Context context = RuntimeEnvironment.getApplication();
		// With this domain, baseUrl becomes domain plus /app/ and loginUrl extends it with
		// account/login.action.
		ApiConfig.getInstance().setDomain("http://school.test:8910");
		assertEquals("http://school.test:8910/app/account/login.action", ApiConfig.loginUrl);
		assertEquals("http://school.test:8910/app/", ApiConfig.baseUrl);

		// Another school: the static addresses and the requests built afterwards follow it.
		ApiConfig.getInstance().setDomain("http://other.test");
		// A request built after the second setDomain already uses the new domain.
		assertEquals("http://other.test/app/account/login.action", new LoginRequest(context, "1").getAbsoluteURI());
		assertEquals("http://other.test/app/classroom/socket_info.action", ApiConfig.socketInfoUrl);
	}

	@Test
	public void loginPostsTrimmedPhoneAndStoredSettings() {
		Context context = RuntimeEnvironment.getApplication();
		// The padding shows that the phone is trimmed while the password is sent exactly as given.
		ClientSession.getInstance().setUserName(" 13800000000 ");
		ClientSession.getInstance().setPassword(" pw ");
		ConfigManager.getInstance(context).putString("userLevel", "2");

		List<NameValuePair> params = new LoginRequest(context, "0").getPostParams();
		assertEquals("13800000000", value(params, "phone"));
		assertEquals(" pw ", value(params, "password"));
		assertEquals("0", value(params, "verificationType"));
		assertEquals("2", value(params, "userLevel"));
	}

	/**
	 * Returns the value of the first pair with that name, or null when no pair has it.
	 */
	private static String value(List<NameValuePair> params, String name) {
		for (NameValuePair pair : params) {
			if (pair.getName().equals(name)) {
				return pair.getValue();
			}
		}
		return null;
	}
}
