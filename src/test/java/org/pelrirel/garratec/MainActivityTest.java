package org.pelrirel.garratec;

import static org.junit.Assert.assertTrue;

import com.garratec.screens.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.garratec.device.Device;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void theGameStartsAndReachesTheTitleScreen() {
		Device device = Device.start();
		assertTrue(device.screen(), device.runUntil(60, () -> device.currentScreen() instanceof MainScreen));
		assertTrue(device.errors.isEmpty());
	}
}
