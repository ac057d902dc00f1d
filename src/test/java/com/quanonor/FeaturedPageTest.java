/*
 * Robolectric tests of the featured page that MainActivity shows, run against a local StoreServer
 * that answers the app's HTTP calls from stubs/catalog.txt. Each test gets a fresh server, and
 * some tests stop or replace it to produce failed or empty answers. Volley delivers its results
 * onto the main looper, so the helpers poll with waitFor until the progress views are hidden or
 * the banners hold drawables. The assertions check grid contents through adapter items, server hit
 * counts and started intents.
 */
package com.quanonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.quanonor.feed.data.FeedItemForAppList;

import java.io.File;
import java.util.Arrays;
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
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class FeaturedPageTest {
	StoreServer store;

	@Before
	public void startStore() throws Exception {
		// The server must be up before any activity starts, so the first feed requests find a
		// listener; StoreServer binds the port given by the http.proxyPort system property.
		store = new StoreServer("stubs/catalog.txt");
	}

	@After
	public void stopStore() {
		store.stop();
	}

	/** Runs the main looper until done holds, for at most 10 s. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Sleeping lets Volley's network threads make progress in real time, while idleFor runs
		// the deliveries posted to the paused main looper. done is checked first, so a condition
		// that already holds returns at once.
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
			// The deadline is checked before each idle step, so a condition that never holds fails
			// after about 10 s instead of hanging.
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
		// The page is done when both progress spinners are hidden and the dynamic section either
		// shows its title or hides its grid, which is how an empty catalog ends.
		waitFor(() -> !shown(activity, R.id.linlaRecentProgress)
				&& !shown(activity, R.id.linlaMostProgress)
				&& (shown(activity, R.id.dynamic) || !shown(activity, android.R.id.list)));
		return activity;
	}

	static final int[] BANNERS = { R.id.featured_first, R.id.featured_second, R.id.featured_third };

	static void waitForBanners(final MainActivity activity) throws InterruptedException {
		// A banner counts as loaded once its ImageView has any drawable.
		waitFor(() -> Arrays.stream(BANNERS).allMatch(
				id -> ((ImageView) activity.findViewById(id)).getDrawable() != null));
	}

	/** The names of a grid's apps, in order. */
	static String names(MainActivity activity, int grid) {
		GridView view = (GridView) activity.findViewById(grid);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			names.append(i == 0 ? "" : ", ").append(
					((FeedItemForAppList) view.getAdapter().getItem(i)).getAppName());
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
		// Only the first instance gets the level, so reading 4 after recreate shows the value is
		// carried over to the new instance.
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
		MainActivity activity = open();
		waitForBanners(activity);
		for (int id : BANNERS) {
			BitmapDrawable image = (BitmapDrawable) ((FeedImageViewForBanner) activity
					.findViewById(id)).getDrawable();
			// Each banner must hold a decoded bitmap 360 pixels wide.
			assertEquals(360, image.getBitmap().getWidth());
			assertTrue(shown(activity, id));
		}
		ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.view_flipper);
		// Robolectric's window manager never shows the window; the flipper runs only in a shown one.
		activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		int shown = flipper.getDisplayedChild();
		// Advancing the main looper by 4 s fires one flip, and the index wraps after the third
		// child: from 2 it goes to (2 + 1) % 3 = 0.
		shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
		assertEquals((shown + 1) % 3, flipper.getDisplayedChild());
	}

	@Test
	public void recentlyViewedShowsTheThreeNewestWithDeveloperAndRating() throws Exception {
		MainActivity activity = open();
		// StoreServer.list orders recently viewed apps by their VIEWED column, highest first,
		// which gives this order.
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
		// The six apps come in descending order of the catalog's TODAY column.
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
		// Waiting for the banners as well lets the first activity finish every feed request,
		// feat_apps included, before the second one opens.
		waitForBanners(open());
		// The second activity is read at once, without waitFor, so its grids can only have been
		// filled from what the first run cached.
		MainActivity again = Robolectric.setupActivity(MainActivity.class);
		assertEquals("Maps, Clock, Notes", names(again, R.id.recent));
		assertEquals("Chess, Maps, Games, Notes, Clock, Radio", names(again, R.id.list1));
		assertEquals("Notes, Chess, Maps, Games", names(again, android.R.id.list));
		for (String feed : new String[] { "feat_apps", "recent_apps", "daily_top", "dynamic_link" }) {
			// One hit per feed shows that the second activity sent no request of its own.
			assertEquals(feed, 1, store.hits("/android_api/" + feed + ".php"));
		}
	}

	@Test
	public void failedRequestShowsUnableToFetch() throws Exception {
		// With the server stopped, the proxied connection is refused and the feed request fails
		// instead of returning an empty answer.
		store.stop();
		final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		waitFor(() -> shown(activity, R.id.no_recent_views));
		assertEquals("Unable to fetch data.", text(activity.getWindow().getDecorView(),
				R.id.no_recent_views));
	}

	@Test
	public void emptyStoreShowsMessagesAndHidesTheDynamicList() throws Exception {
		store.stop();
		// An empty catalog makes every list answer success 0 and makes feat_apps answer an empty
		// array.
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

	@Test
	public void bannerClickCountsItAndOpensTheStorePageOfItsApp() throws Exception {
		MainActivity activity = open();
		waitForBanners(activity);
		activity.findViewById(R.id.featured_second).performClick();
		Intent storePage = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, storePage.getAction());
		assertEquals("market://details?id=org.example.chess", storePage.getDataString());
		// The count request is sent asynchronously, so it is awaited. The path / counts IP
		// lookups, and exactly one is expected.
		waitFor(() -> store.hits("/android_api/cpp_new.php") == 1);
		assertEquals(1, store.hits("/"));
	}

	@Test
	public void tappingAnAppInEachGridOpensItsDetails() throws Exception {
		MainActivity activity = open();
		// Each pair is a grid id and the position tapped in it, matched by index with the package
		// that the details intent must carry.
		int[][] taps = { { R.id.recent, 1 }, { R.id.list1, 2 }, { android.R.id.list, 0 } };
		String[] packages = { "org.example.clock", "org.example.games", "org.example.notes" };
		Intent details = null;
		for (int i = 0; i < taps.length; i++) {
			((GridView) activity.findViewById(taps[i][0])).performItemClick(null, taps[i][1], 0);
			details = shadowOf(activity).getNextStartedActivity();
			assertEquals(AppDetailActivity.class.getName(), details.getComponent().getClassName());
			assertEquals(packages[i], details.getStringExtra("pkgname"));
		}
		// Only the last intent, for the dynamic list's first app, is used to start
		// AppDetailActivity and check what it displays.
		ViewGroup content = (ViewGroup) Robolectric.buildActivity(AppDetailActivity.class, details)
				.setup().get().findViewById(android.R.id.content);
		assertEquals("org.example.notes", ((TextView) content.getChildAt(0)).getText().toString());
	}

	/** A finger pulls the page down from its top. */
	static void pullDown(ViewGroup swipe) {
		// Scrolling the content to its top lets SwipeRefreshLayout take the pull, because it
		// intercepts only when its child cannot scroll up.
		swipe.getChildAt(0).scrollTo(0, 0);
		long time = SystemClock.uptimeMillis();
		// Seven events go out, a down at y 10 and then moves at 110 through 610, 600 px in all,
		// and they share one timestamp.
		for (int y = 0; y <= 600; y += 100) {
			swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, y == 0 ? MotionEvent.ACTION_DOWN
					: MotionEvent.ACTION_MOVE, 100, 10 + y, 0));
		}
		swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 610, 0));
	}

	@Test
	public void pullToRefreshAsksAgainOnlineAndWarnsOffline() throws Exception {
		final MainActivity activity = open();
		final SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity
				.findViewById(R.id.swipe_container);
		pullDown(swipe);
		// The refresh starts synchronously from the pull, and the grids are emptied before the new
		// answers arrive, so both name lists are empty at this point.
		assertTrue(swipe.isRefreshing());
		assertEquals("", names(activity, R.id.recent) + names(activity, R.id.list1));
		waitFor(() -> !swipe.isRefreshing() && names(activity, R.id.recent).length() > 0
				&& shown(activity, R.id.dynamic));
		assertEquals("Maps, Clock, Notes", names(activity, R.id.recent));
		assertEquals("Chess, Maps, Games, Notes, Clock, Radio", names(activity, R.id.list1));
		assertEquals("Notes, Chess, Maps, Games", names(activity, android.R.id.list));
		// Each list feed is asked twice, once during open and once by this refresh.
		for (String feed : new String[] { "recent_apps", "daily_top", "dynamic_link" }) {
			assertEquals(feed, 2, store.hits("/android_api/" + feed + ".php"));
		}
		// With the network still connected but the server stopped, the refresh must still end and
		// hide both spinners after its requests fail.
		store.stop();
		pullDown(swipe);
		waitFor(() -> !swipe.isRefreshing() && !shown(activity, R.id.linlaRecentProgress)
				&& !shown(activity, R.id.linlaMostProgress));

		// Clearing the active network makes ConnectionDetector report offline, so this pull shows
		// a dialog instead of sending requests.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		pullDown(swipe);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Internet Connection Error. Cannot Refresh Data.", shadowOf(dialog)
				.getMessage());
		assertFalse(swipe.isRefreshing());
		assertEquals("Ok", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// The count is still 2: the pull against the stopped server and the offline pull added no
		// hits.
		assertEquals(2, store.hits("/android_api/recent_apps.php"));
	}
}
