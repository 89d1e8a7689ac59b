package com.privetor.edong2;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.privetor.edong2.activity.LoadingActivity;
import com.privetor.edong2.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start: the launcher shows the splash, then the login screen when no user is saved. */
public class StartTest extends AppTest {

	@Test
	public void splashWithoutUserOpensLogin() throws Exception {
		LoadingActivity splash = Robolectric.setupActivity(LoadingActivity.class);
		Intent next = nextStarted(splash);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		Activity screen = open(next);
		System.out.println("screen: " + screen.getClass().getSimpleName());
		System.out.println("texts: " + texts(screen.getWindow().getDecorView()));
	}
}
