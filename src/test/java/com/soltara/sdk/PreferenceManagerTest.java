/*
 * Checks that PreferenceManager keeps values in the shared preferences file
 * "com.soltara.Preferences", so that a second instance reads them back. It also checks the
 * defaults returned for keys never written, and that values stored under preference_store_version
 * 2 are not returned.
 */
package com.soltara.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceManagerTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void savedValuesAreReadBackByANewInstanceAndUnsavedOnesReadAsDefaults() {
		// Defaults when nothing is saved: empty location, generic time 0, null token, test flag
		// false and last IP time -1.
		PreferenceManager fresh = new PreferenceManager(context);
		assertEquals("", fresh.getPrefLocationData());
		assertEquals(0L, fresh.getLastGenericTime());
		assertNull(fresh.getAppToken());
		assertFalse(fresh.getPrefIsTest());
		assertEquals(-1L, fresh.getPrefLastIpTime());

		fresh.setAppToken("token-1");
		fresh.setPrefIsTest(true);
		fresh.setLastGenericTime(1234L);
		fresh.setPrefLocationData("51.5,-0.1");

		// A separate instance sees the values, so they live in preferences rather than in the
		// first object.
		PreferenceManager other = new PreferenceManager(context);
		assertEquals("token-1", other.getAppToken());
		assertTrue(other.getPrefIsTest());
		assertEquals(1234L, other.getLastGenericTime());
		assertEquals("51.5,-0.1", other.getPrefLocationData());
	}

	@Test
	public void dataSavedUnderAnotherVersionIsNotReadBack() {
		// commit writes synchronously, so the version-2 data is stored before the manager is
		// built. Its app_token still reads as null.
		context.getSharedPreferences("com.soltara.Preferences", Context.MODE_PRIVATE).edit()
				.putInt("preference_store_version", 2).putString("app_token", "old").commit();

		assertNull(new PreferenceManager(context).getAppToken());
	}
}
