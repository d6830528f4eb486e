package dorvetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderTest {

	@Test
	public void loadConfigFillsWhatPrefReaderReads() {
		Context context = RuntimeEnvironment.getApplication();
		new ConfigLoader(context).loadConfig();
		assertEquals(100, PrefReader.getRemoveCoins(context));
		assertEquals(30, PrefReader.getRemoveDays(context));
		assertEquals(1, PrefReader.getCheckDelay(context));
		assertFalse(PrefReader.isTopBanner(context));
	}
}
