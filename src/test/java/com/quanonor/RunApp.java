/*
 * Runs the whole app once from MainActivity against a StoreServer loaded from stubs/catalog.txt,
 * using FeaturedPageTest's open and waitForBanners to wait for the feeds and banners. It prints
 * how many banners hold an image, then for each section its title, its empty message when shown,
 * and every app with developer and rating. Last, it draws the window's decor view into a PNG under
 * target. The qualifiers give a 360 x 640 dp screen, which at xhdpi's factor of 2 is 720 x 1280
 * px, and native graphics mode draws real pixels.
 */
package com.quanonor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonor.feed.data.FeedItemForAppList;

import java.io.FileOutputStream;

import np.sc.quanonor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.StoreServer;

/**
 * The start: runs the app from its launcher activity against the stand-in store, prints what the
 * featured page shows and saves a picture of it as target/featured.png.
 * mvn -B test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

	@Test
	public void run() throws Exception {
		StoreServer store = new StoreServer("stubs/catalog.txt");
		MainActivity activity = FeaturedPageTest.open();
		FeaturedPageTest.waitForBanners(activity);
		int shown = 0;
		for (int id : FeaturedPageTest.BANNERS) {
			shown += ((ImageView) activity.findViewById(id)).getDrawable() != null ? 1 : 0;
		}
		System.out.println("Banners: " + shown);
		// Each row holds a title view, an empty-message view and a grid. The dynamic section has
		// no separate message, so its message id repeats the title id and the check below skips
		// it.
		int[][] sections = { { R.id.recently_viewed_of_day, R.id.no_recent_views, R.id.recent },
				{ R.id.most_viewed_of_day, R.id.no_most_views, R.id.list1 },
				{ R.id.dynamic, R.id.dynamic, android.R.id.list } };
		for (int[] section : sections) {
			System.out.println(((TextView) activity.findViewById(section[0])).getText() + ":");
			if (section[1] != section[0] && FeaturedPageTest.shown(activity, section[1])) {
				System.out.println("  " + ((TextView) activity.findViewById(section[1])).getText());
			}
			GridView grid = (GridView) activity.findViewById(section[2]);
			for (int i = 0; i < grid.getCount(); i++) {
				FeedItemForAppList app = (FeedItemForAppList) grid.getItemAtPosition(i);
				System.out.println("  " + app.getAppName() + " by " + app.getAppDeveloper() + ", rated "
						+ app.getAppRating());
			}
		}
		View page = activity.getWindow().getDecorView();
		// ARGB_8888 keeps full colour and alpha. PNG is lossless, so the quality value 100 passed
		// to compress has no effect.
		Bitmap picture = Bitmap.createBitmap(page.getWidth(), page.getHeight(),
				Bitmap.Config.ARGB_8888);
		page.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/featured.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/featured.png");
		store.stop();
	}
}
