package com.quanonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import np.sc.quanonor.R;

@RunWith(RobolectricTestRunner.class)
public class FeaturedPageTest {

	@Test
	public void startShowsOnePageAndRecreateKeepsItAndTheLevel() {
		ActivityController<MainActivity> controller = Robolectric
				.buildActivity(MainActivity.class).setup();
		controller.get().mStackLevel = 4;
		controller.recreate();
		MainActivity activity = controller.get();
		assertEquals(4, activity.mStackLevel);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(
				R.id.simple_fragment) instanceof FeaturedFragment.CountingFragment);
		ViewGroup page = (ViewGroup) activity.findViewById(R.id.simple_fragment);
		assertEquals(1, page.getChildCount());
		assertNotNull(page.findViewById(R.id.swipe_container));
	}
}
