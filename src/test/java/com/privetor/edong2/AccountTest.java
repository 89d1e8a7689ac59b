package com.privetor.edong2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.privetor.edong2.utils.Settings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The account jobs: log in, register, third-party login, forgotten and changed passwords. */
public class AccountTest extends AppTest {

	@Test
	public void registerSignsInWithToken() {
		String phone = signUp("小明");
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(phone, Settings.loadUserInfo(app).getPhoneNumber());
		assertNotNull(backend.tokens.get(Settings.loadToken(app)));
	}
}
