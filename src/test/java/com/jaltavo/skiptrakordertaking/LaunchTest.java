package com.jaltavo.skiptrakordertaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jaltavo.skiptrakordertaking.configuration.ConfigDBHandler;

import org.junit.Test;

public class LaunchTest extends AppTestBase {

	@Test
	public void freshInstallOpensOptionsThenOrderScreen() throws Exception {
		ConfigDBHandler.freshInstall = false;
		Activity first = launch();
		assertTrue(first instanceof Options);
		pointAtStub();
		sampleBackOffice();
		fetchTables();
		Activity next = launch();
		assertEquals(SkiptrakOrderTaking.class, next.getClass());
	}
}
