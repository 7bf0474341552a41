/*
 * Checks the help list and one topic, the about screen's version text, and account registration.
 * Help and about are reached from the mine tab of MainActivity. Registration runs after
 * StandIns.start(), and its helper waits for a toast to know each attempt has finished. The
 * validation test never calls StandIns.start(); it shows empty and short inputs refused with
 * toasts and no dialog left showing.
 */
package com.gd123.healthtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.concurrent.Callable;

import standin.StandIns;

public class HelpAboutRegisterTest extends AppTest {

	@Test
	public void helpListsNineTopicsAndShowsTheChosenOne() throws Exception {
		addUser("Ann", 170, "1990-05-01", 0, "kg");
		MainActivity main = start(MainActivity.class, null).get();
		tap(main.findViewById(R.id.rb_main_mine));
		tap(main.findViewById(R.id.rl_mine_help));
		HelpActivity help = start(HelpActivity.class, nextStarted(main)).get();
		ListView topics = (ListView) help.findViewById(R.id.lv_help);
		assertEquals(9, topics.getAdapter().getCount());
		// Row 4 is the fifth topic, so the detail gets help_5 as its title and position 4.
		tapRow(topics, 4);
		Intent topic = nextStarted(help);
		assertEquals(R.string.help_5, topic.getIntExtra("title", 0));
		assertEquals(4, topic.getIntExtra("position", -1));
		HelpDetailActivity detail = start(HelpDetailActivity.class, topic).get();
		assertEquals(text(R.string.help_5), ((TextView) detail.findViewById(R.id.tv_basetittle_tittle)).getText().toString());
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		addUser("Ann", 170, "1990-05-01", 0, "kg");
		MainActivity main = start(MainActivity.class, null).get();
		tap(main.findViewById(R.id.rb_main_mine));
		tap(main.findViewById(R.id.rl_mine_about));
		AboutActivity about = start(AboutActivity.class, nextStarted(main)).get();
		// The version text is the app_vision label directly followed by 1.0.
		assertEquals(text(R.string.app_vision) + "1.0", ((TextView) about.findViewById(R.id.tv_about_appvision)).getText().toString());
	}

	private static void register(RegisterActivity screen, String account, String password) throws Exception {
		((EditText) onScreen(screen.findViewById(R.id.et_register_account))).setText(account);
		((EditText) onScreen(screen.findViewById(R.id.et_register_password))).setText(password);
		// The count is taken before the tap so the wait ends only on a toast raised by this
		// attempt.
		final int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
		tap(screen.findViewById(R.id.tv_register_login));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return org.robolectric.shadows.ShadowToast.shownToastCount() > toasts;
			}
		});
	}

	@Test
	public void anAccountIsRegisteredOnceOnTheServer() throws Exception {
		StandIns.start();
		RegisterActivity screen = start(RegisterActivity.class, null).get();
		// System.nanoTime makes each account name new on every run, so accounts from an earlier
		// run cannot make this registration fail.
		register(screen, "ann" + System.nanoTime(), "secret1");
		assertEquals(text(R.string.register_success), toast());
		String account = "bob" + System.nanoTime();
		register(screen, account, "secret1");
		// The same account a second time, even with another password, is refused.
		register(screen, account, "secret2");
		assertEquals(text(R.string.register_fail), toast());
	}

	@Test
	public void registeringChecksTheAccountAndPasswordFirst() throws Exception {
		RegisterActivity screen = start(RegisterActivity.class, null).get();
		register(screen, "", "secret1");
		assertEquals(text(R.string.username_is_empty), toast());
		register(screen, "ann", "");
		assertEquals(text(R.string.password_is_empty), toast());
		// A five-character password is refused as too short.
		register(screen, "ann", "12345");
		assertEquals(text(R.string.password_less), toast());
		assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() == null
				|| !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
	}
}
