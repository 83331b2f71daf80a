/*
 * Opens the welcome activity through Host and checks the text dump of its views. It also checks
 * that the shared UtilConstants.typeFace is set and used on the sex-choice label. Then it clicks
 * log in and register and checks which activity each click starts.
 */
package com.evvitor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evvitor.constants.UtilConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
	@Before
	public void host() throws Exception {
		Host.start();
	}

	@Test
	public void welcomeScreenShowsSexChoiceAndAccountButtons() {
		MainActivity welcome = Host.open(MainActivity.class);
		String screen = Host.screen(welcome);
		assertTrue(screen, screen.contains("#choicesex: Choose your sex"));
		assertTrue(screen, screen.contains("ImageView #male_img") && screen.contains("ImageView #female_img"));
		assertTrue(screen, screen.contains("#log_in: Log in") && screen.contains("#register: Register"));
		assertNotNull(UtilConstants.typeFace);
		assertEquals(UtilConstants.typeFace, ((TextView) welcome.findViewById(R.id.choicesex)).getTypeface());

		// Each click is followed at once by its own check of the activity it started, before the
		// next click.
		welcome.findViewById(R.id.log_in).performClick();
		assertEquals(Login.class, Host.next(welcome).getClass());
		welcome.findViewById(R.id.register).performClick();
		assertEquals(Register.class, Host.next(welcome).getClass());
	}
}
