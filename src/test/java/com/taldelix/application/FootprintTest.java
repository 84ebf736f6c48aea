/*
 * Tests the application's footprint history, which is stored as JSON under cacheData in its cache.
 * A repeated pid is kept only once, and the list is trimmed from the oldest end.
 */
package com.taldelix.application;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.taldelix.model.BannerBean;
import com.taldelix.model.BannerCacheBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FootprintTest {

	private static BannerBean bean(int pid) {
		// Builds a bean from JSON that has only pid, as a string, and title.
		return new Gson().fromJson("{\"pid\":\"" + pid + "\",\"title\":\"t" + pid + "\"}", BannerBean.class);
	}

	private static BannerCacheBean history(AiJiWuApplication app) {
		return new Gson().fromJson(app.mCache.getAsString("cacheData"), BannerCacheBean.class);
	}

	@Test
	public void aKnownPidIsNotAddedTwiceAndTheOldestGoesPastTwenty() throws Exception {
		AiJiWuApplication app = (AiJiWuApplication) RuntimeEnvironment.getApplication();
		app.setFootPrintS(bean(0));
		app.setFootPrintS(bean(0));
		assertEquals(1, history(app).getData().size());
		for (int i = 1; i < 25; i++) {
			app.setFootPrintS(bean(i));
		}
		BannerCacheBean cache = history(app);
		// After pid 0 and pids 1 to 24, 25 distinct entries are cut to 21. The four oldest, 0 to
		// 3, are dropped, which leaves 4 first and 24 last.
		assertEquals(21, cache.getData().size());
		assertEquals("4", cache.getData().get(0).getPid());
		assertEquals("24", cache.getData().get(20).getPid());
	}
}
