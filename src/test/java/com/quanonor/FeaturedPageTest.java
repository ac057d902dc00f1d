package com.quanonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.quanonor.feed.data.FeedItemForAppList;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import np.sc.quanonor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class FeaturedPageTest {
	StoreServer store;

	@Before
	public void startStore() throws Exception {
		store = new StoreServer("stubs/catalog.txt");
	}

	@After
	public void stopStore() {
		store.stop();
	}

	/** Runs the main looper until done holds, for at most 10 s. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
		}
	}

	static boolean shown(MainActivity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Starts the launcher activity and waits until the three lists have been answered. */
	static MainActivity open() throws InterruptedException {
		final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		waitFor(() -> !shown(activity, R.id.linlaRecentProgress)
				&& !shown(activity, R.id.linlaMostProgress)
				&& (shown(activity, R.id.dynamic) || !shown(activity, android.R.id.list)));
		return activity;
	}

	/** The names of a grid's apps, in order. */
	static String names(MainActivity activity, int grid) {
		GridView view = (GridView) activity.findViewById(grid);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			names.append(i == 0 ? "" : ", ").append(
					((FeedItemForAppList) view.getAdapter().getItem(i)).getNTitle());
		}
		return names.toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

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

	@Test
	public void bannersShowTheFeaturedImagesAndFlipEveryFourSeconds() throws Exception {
		final MainActivity activity = open();
		final int[] banners = { R.id.featured_first, R.id.featured_second, R.id.featured_third };
		waitFor(() -> {
			for (int id : banners) {
				if (((FeedImageViewForBanner) activity.findViewById(id)).getDrawable() == null) {
					return false;
				}
			}
			return true;
		});
		for (int id : banners) {
			BitmapDrawable image = (BitmapDrawable) ((FeedImageViewForBanner) activity
					.findViewById(id)).getDrawable();
			assertEquals(360, image.getBitmap().getWidth());
			assertTrue(shown(activity, id));
		}
		ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.view_flipper);
		// Robolectric's window manager never shows the window; the flipper runs only in a shown one.
		activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		int shown = flipper.getDisplayedChild();
		shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
		assertEquals((shown + 1) % 3, flipper.getDisplayedChild());
	}

	@Test
	public void recentlyViewedShowsTheThreeNewestWithDeveloperAndRating() throws Exception {
		MainActivity activity = open();
		assertEquals("Maps, Clock, Notes", names(activity, R.id.recent));
		GridView grid = (GridView) activity.findViewById(R.id.recent);
		View cell = grid.getAdapter().getView(1, null, grid);
		assertEquals("Clock", text(cell, R.id.name));
		assertEquals("Tick", text(cell, R.id.developer));
		assertEquals("3.5", text(cell, R.id.rating));
		assertFalse(shown(activity, R.id.no_recent_views));
	}

	@Test
	public void mostViewedShowsSixMostViewsFirst() throws Exception {
		assertEquals("Chess, Maps, Games, Notes, Clock, Radio", names(open(), R.id.list1));
	}

	@Test
	public void dynamicListIsTitledByItsName() throws Exception {
		MainActivity activity = open();
		assertEquals("Editor's Picks", text(activity.getWindow().getDecorView(), R.id.dynamic));
		assertEquals("Notes, Chess, Maps, Games", names(activity, android.R.id.list));
	}

	@Test
	public void reopeningShowsTheFeedsFromTheCacheWithoutAsking() throws Exception {
		open();
		MainActivity again = Robolectric.setupActivity(MainActivity.class);
		assertEquals("Maps, Clock, Notes", names(again, R.id.recent));
		assertEquals("Chess, Maps, Games, Notes, Clock, Radio", names(again, R.id.list1));
		assertEquals("Notes, Chess, Maps, Games", names(again, android.R.id.list));
		for (String feed : new String[] { "feat_apps", "recent_apps", "daily_top", "dynamic_link" }) {
			assertEquals(feed, 1, store.hits("/android_api/" + feed + ".php"));
		}
	}

	@Test
	public void failedRequestShowsUnableToFetch() throws Exception {
		store.stop();
		final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		waitFor(() -> shown(activity, R.id.no_recent_views));
		assertEquals("Unable to fetch data.", text(activity.getWindow().getDecorView(),
				R.id.no_recent_views));
	}

	@Test
	public void emptyStoreShowsMessagesAndHidesTheDynamicList() throws Exception {
		store.stop();
		File empty = File.createTempFile("catalog", ".txt");
		store = new StoreServer(empty.getPath());
		MainActivity activity = open();
		View page = activity.getWindow().getDecorView();
		assertEquals("No Apps Viewed Recently.", text(page, R.id.no_recent_views));
		assertEquals("No Apps Viewed Today. Why don't you become the first one? ;)",
				text(page, R.id.no_most_views));
		assertTrue(shown(activity, R.id.no_most_views));
		assertFalse(shown(activity, R.id.dynamic));
		assertFalse(shown(activity, android.R.id.list));
		assertEquals(0, ((GridView) activity.findViewById(R.id.recent)).getCount());
	}
}
