/*
 * Starts a fresh host, opens the welcome screen, prints its visible texts and buttons and whether
 * the shared typeface got set, then stops the account server.
 */
package com.evvitor.main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android would (the README's start command) and prints what the welcome screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		Host.start();
		MainActivity welcome = Host.open(MainActivity.class);
		System.out.println(Host.screen(welcome));
		System.out.println("typeface loaded from assets: " + (com.evvitor.constants.UtilConstants.typeFace != null));
		Host.server.stop();
	}
}
