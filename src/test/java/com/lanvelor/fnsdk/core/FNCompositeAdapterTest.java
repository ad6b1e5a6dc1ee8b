package com.lanvelor.fnsdk.core;

import android.app.Activity;

import com.lanvelor.fnsdk.backend.FNBackendStub;
import com.renroto.tsb2.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The server switches and guest rules that login and pay rest on, with the config fetched at the game's start. */
@RunWith(RobolectricTestRunner.class)
public class FNCompositeAdapterTest {
	@Before
	public void backend() throws Exception {
		StandIns.start();
	}

	@After
	public void reopen() throws Exception {
		FNBackendStub.setConfig("pay", "enable", "1");
		FNBackendStub.setConfig("pay", "startTime", 0);
		FNBackendStub.setConfig("tempUser", "enable", "0");
	}

	@Test
	public void payClosedOnlyOnceItsStartTimeHasPassed() throws Exception {
		FNBackendStub.setConfig("pay", "enable", "0");
		FNBackendStub.setConfig("pay", "startTime", 1);
		StandIns.startGame();
		assertTrue(SsjjFNConfig.getInstance().isDisabled(2));
		FNBackendStub.setConfig("pay", "startTime", System.currentTimeMillis() / 1000 + 3600);
		StandIns.startGame();
		assertFalse(SsjjFNConfig.getInstance().isDisabled(2));
	}

	@Test
	public void guestLoginButtonHiddenOnceNormalLoginIsFlagged() throws Exception {
		FNBackendStub.setConfig("tempUser", "enable", "1");
		Activity a = StandIns.startGame();
		assertTrue(FNGuestManager.getInstance().canShowGuestLoginButton(a));
		SsjjFNTempManager.getInstance().saveEverNormalLoginFlag(a, true);
		assertFalse(FNGuestManager.getInstance().canShowGuestLoginButton(a));
	}
}
