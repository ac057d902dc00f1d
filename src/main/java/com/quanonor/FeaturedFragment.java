/*
 * Builds a featured page: the activity puts CountingFragment on screen, which fills three banners
 * and three app grids (recently viewed, most viewed, dynamic links). Each feed is parsed from the
 * Volley cache when an entry for its URL exists; otherwise it is fetched through sendURLRequest,
 * whose numeric tag routes the reply to a parse method. Each parse method clears and refills an
 * item list and a parallel list of package names, which the grid click handlers index by position.
 * Swipe-to-refresh reissues the three grid requests; a banner click queues a two-step count
 * request and opens that app's store page.
 */
package com.quanonor;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quanonor.adapters.FeedListAdapterForFeatured;
import com.quanonor.controller.AppController;
import com.quanonor.feed.data.FeedItemForAppList;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import np.sc.quanonor.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts CountingFragment in R.id.simple_fragment and carries mStackLevel across recreation under
 * the "level" key.
 */
public class FeaturedFragment extends SherlockFragmentActivity {

	/**
	 * Starts at 1 and changes only when onCreate restores it from saved state; nothing here
	 * increments it.
	 */
	int mStackLevel = 1;


    // simply sets which fragment to display as the default	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_stack);

		// Only a fresh start adds the fragment; after recreation the fragment manager restores the
		// one already added, so adding it again would stack a second copy.
		if (savedInstanceState == null) {
			Fragment newFragment = new CountingFragment();

			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();

			ft.add(R.id.simple_fragment, newFragment).commit();

		} else {
			mStackLevel = savedInstanceState.getInt("level");

		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so that the else branch of onCreate can read it back after recreation.
		outState.putInt("level", mStackLevel);

	}

	/**
	 * Owns the featured views and every list behind them; all of these are set in onCreateView, so
	 * the parse and click methods assume it has already run.
	 */
	public static class CountingFragment extends SherlockFragment {

		private static final String TAG = MainActivity.class.getSimpleName();
		private ViewFlipper mViewFlipper;
		private String imgURL;
		private ExpandableHeightGridView recentView, mostView, dynamicView;
		/**
		 * Each adapter is built over the item list with the same prefix; the parse methods call
		 * notifyDataSetChanged after changing that list.
		 */
		FeedListAdapterForFeatured dynamicAdapter, recentAdapter, mostAdapter;
		List<FeedItemForAppList> feedItemsForRecent, feedItemsForMost,
				feedItemsForDynamic;
		TextView noRecentViews, dynamic;
		/**
		 * Zero-based banner index, set by openBannerApp just before it reads bannerPackage.
		 */
		int bannerToLoad;
		/**
		 * Taken from AppController when the fragment object is constructed, and shared by all
		 * three banners.
		 */
		ImageLoader bannerLoader = AppController.getInstance().getImageLoader();
		FeedImageViewForBanner banner1, banner2, banner3;
		/**
		 * recentID, mostID and dynamicID hold package names at the same positions as their item
		 * lists; action and urlFromBanner get one entry per banner feed entry; bannerPackage gets
		 * one entry per banner shown.
		 */
		ArrayList<String> recentID, action, urlFromBanner, bannerPackage, mostID,
				dynamicID;
		private Animation.AnimationListener mAnimationListener;
		private TextView mostToday, noMostViews;
		SwipeRefreshLayout swipelayout;
		private String Count;
		LinearLayout linlaRecentProgress, linlaMostProgress;

		// Labels
		String URL_IP = "http://jsonip.com/";
		String URL_RECENTLY_VIEWED = "http://store.example/android_api/recent_apps.php";
		String URL_MOST_VIEWED = "http://www.store.example/android_api/daily_top.php";
		String URL_DYNAMIC = "http://www.store.example/android_api/dynamic_link.php";
		String URL_COUNTER = "http://store.example/android_api/cpp_new.php";

		/**
		 * Fetched only by the inline request in onCreateView, not through sendURLRequest, so a
		 * swipe refresh does not reload the banners.
		 */
		private String URL_BANNER = "http://store.example/android_api/feat_apps.php";
		SharedPreferences settings;

		int mNum;
		/**
		 * When creating, retrieve this instance's number from its arguments.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Defaults to 1 when there are no arguments; FeaturedFragment adds this fragment
			// without arguments, so there mNum is 1.
			mNum = getArguments() != null ? getArguments().getInt("num") : 1;
		}

		/**
		 * Builds the featured page: banners, recently viewed, most viewed and
		 * dynamic link lists, loaded from cache or from the server.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Inflates the layout, wires the refresh, banner and grid listeners, then loads each
			// of the four feeds from cache or network; the lists must exist before any parse call
			// below, because parsing writes into them.
			View v = inflater.inflate(R.layout.dummy, container, false);
			linlaRecentProgress = (LinearLayout) v
					.findViewById(R.id.linlaRecentProgress);
			linlaMostProgress = (LinearLayout) v
					.findViewById(R.id.linlaMostProgress);

			swipelayout = (SwipeRefreshLayout) v
					.findViewById(R.id.swipe_container);

			swipelayout
					.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
						public void onRefresh() {
							// View triggers refresh
							ConnectionDetector cd = new ConnectionDetector(
									getActivity());

							// Check if Internet present
							Boolean isInternetPresent = cd
									.isConnectingToInternet();
							// With a connection, each grid is emptied and its request reissued;
							// tags 1, 2 and 3 select parseRecentFeed, parseMostFeed and
							// parseDynamicFeed.
							if (isInternetPresent) {
								noRecentViews.setVisibility(View.GONE);

								// Only the item list is cleared here; recentID keeps its entries
								// until parseRecentFeed clears it.
								feedItemsForRecent.clear();
								recentAdapter.notifyDataSetChanged();
								linlaRecentProgress
										.setVisibility(LinearLayout.VISIBLE);
								sendURLRequest(URL_RECENTLY_VIEWED, 1);
								feedItemsForMost.clear();
								mostAdapter.notifyDataSetChanged();
								linlaMostProgress
										.setVisibility(LinearLayout.VISIBLE);
								// The swipe indicator ends when the most-viewed response is
								// parsed or fails.
								sendURLRequest(URL_MOST_VIEWED, 2);
								feedItemsForDynamic.clear();
								dynamicAdapter.notifyDataSetChanged();
								// The dynamic header stays hidden until parseDynamicFeed shows it
								// again on success.
								dynamic.setVisibility(View.GONE);
								sendURLRequest(URL_DYNAMIC, 3);
							} else {
								// internet connection not present
								AlertDialog.Builder builder = new AlertDialog.Builder(
										getActivity());
								builder.setMessage(
										"Internet Connection Error. Cannot Refresh Data.")
										.setCancelable(false)
										.setPositiveButton(
												"Ok",
												new DialogInterface.OnClickListener() {
													// No action is needed; the positive button closes
													// the dialog by itself.
													public void onClick(
															DialogInterface dialog,
															int id) {
													}
												});

								AlertDialog alert = builder.create();
								alert.show();
								// No request was sent, so nothing else would end the refresh
								// indicator.
								swipelayout.setRefreshing(false);

							}
						}
					});

			// Featured Banner Beginnings
			banner1 = (FeedImageViewForBanner) v
					.findViewById(R.id.featured_first);
			banner2 = (FeedImageViewForBanner) v
					.findViewById(R.id.featured_second);
			banner3 = (FeedImageViewForBanner) v
					.findViewById(R.id.featured_third);

			// Banner for features starts here
			mViewFlipper = (ViewFlipper) v.findViewById(R.id.view_flipper);
			mViewFlipper
					.setInAnimation(getActivity(), R.anim.banner_in);
			mViewFlipper.setOutAnimation(getActivity(),
					R.anim.banner_out);

			mViewFlipper.setAutoStart(true);
			// Flips to the next child every 4000 ms, i.e. every 4 seconds.
			mViewFlipper.setFlipInterval(4000);
			mViewFlipper.startFlipping();

			// Animation listener
			mAnimationListener = new Animation.AnimationListener() {

				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}

				public void onAnimationStart(Animation animation) {
				}
			};

			Typeface gothicFont = Typeface.createFromAsset(getActivity().getAssets(), "gothic.ttf");
			settings = getActivity().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);

			noMostViews = (TextView) v.findViewById(R.id.no_most_views);
			noRecentViews = (TextView) v.findViewById(R.id.no_recent_views);

			mostToday = (TextView) v.findViewById(R.id.most_viewed_of_day);
			dynamic = (TextView) v.findViewById(R.id.dynamic);
			TextView recent = (TextView) v
					.findViewById(R.id.recently_viewed_of_day);

			// These lists are made anew on each onCreateView, so a recreated view starts with
			// empty package and banner lists.
			recentID = new ArrayList<String>();
			action = new ArrayList<String>();
			urlFromBanner = new ArrayList<String>();
			bannerPackage = new ArrayList<String>();

			mostID = new ArrayList<String>();
			dynamicID = new ArrayList<String>();

			// Dynamic links on featured
			dynamicView = (ExpandableHeightGridView) v
					.findViewById(android.R.id.list);
			feedItemsForDynamic = new ArrayList<FeedItemForAppList>();
			dynamicAdapter = new FeedListAdapterForFeatured(feedItemsForDynamic,
					getActivity());
			dynamicView.setAdapter(dynamicAdapter);
			dynamicView.setExpanded(true);

			// Recently viewed apps on featured
			recentView = (ExpandableHeightGridView) v.findViewById(R.id.recent);
			feedItemsForRecent = new ArrayList<FeedItemForAppList>();
			recentAdapter = new FeedListAdapterForFeatured(feedItemsForRecent,
					getActivity());
			recentView.setAdapter(recentAdapter);
			recentView.setExpanded(true);

			// Getting the most viewed apps on featured
			mostView = (ExpandableHeightGridView) v.findViewById(R.id.list1);
			feedItemsForMost = new ArrayList<FeedItemForAppList>();
			mostAdapter = new FeedListAdapterForFeatured(feedItemsForMost,
					getActivity());
			mostView.setAdapter(mostAdapter);
			mostView.setExpanded(true);

			// Banner Link on click
			banner1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Banner numbers are one-based; openBannerApp subtracts 1 to index
					// bannerPackage.
					openBannerApp(1);

				}
			});
			banner2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openBannerApp(2);

				}
			});
			banner3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openBannerApp(3);

				}
			});

			// Recent apps details
			recentView.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent myIntent = new Intent(getActivity(),
							AppDetailActivity.class);
					// The position maps into recentID because parseRecentFeed appends to recentID and
					// feedItemsForRecent in the same loop.
					myIntent.putExtra("pkgname", recentID.get(position));
					startActivity(myIntent);
				}
			});

			// Most apps details
			mostView.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent myIntent = new Intent(getActivity(),
							AppDetailActivity.class);
					// mostID is filled in the same loop as feedItemsForMost, so position maps
					// straight to a package name.
					myIntent.putExtra("pkgname", mostID.get(position));
					startActivity(myIntent);
				}
			});

			// Dynamic apps details
			dynamicView.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent myIntent = new Intent(getActivity(),
							AppDetailActivity.class);
					// dynamicID holds each entry's "pn" value, added in the same loop as
					// feedItemsForDynamic.
					myIntent.putExtra("pkgname", dynamicID.get(position));
					startActivity(myIntent);
				}
			});

			/**
			 * Cache layer reads from cache for second hit
			 */
			Cache cache = AppController.getInstance().getRequestQueue()
					.getCache();
			// Volley keys GET responses by URL, so a hit here parses the stored body at once and
			// sends no request; the data is as old as the cache entry.
			Cache.Entry entryBanner = cache.get(URL_BANNER);
			if (entryBanner != null) {
				// fetch the data from cache
				try {
					// UTF-8 is always supported, so the encoding catch does not trigger in
					// practice; a malformed body only prints a JSONException and leaves the
					// banners unset.
					String bannerData = new String(entryBanner.data, "UTF-8");
					try {
						parseBannerFeed(new JSONObject(bannerData));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				// On a cache miss the banner feed is fetched directly; failures are ignored, so
				// the banners keep their layout state.
				JsonObjectRequest bannerReq = new JsonObjectRequest(
						Request.Method.GET, URL_BANNER, null,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject responseBanner) {
								if (responseBanner != null) {
									parseBannerFeed(responseBanner);
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError errorBanner) {
							}
						});

				// Adding request to volley request queue
				AppController.getInstance().addToRequestQueue(bannerReq);

			}
			/**
			 * Cache request for Recently Viewed
			 */

			Cache.Entry entryRecentlyViewed = cache.get(URL_RECENTLY_VIEWED);
			// Same cache-or-network choice as for the banners, but a miss goes through
			// sendURLRequest with tag 1, so an error shows a message and hides the spinner.
			if (entryRecentlyViewed != null) {
				// fetch the data from cache
				try {
					String data = new String(entryRecentlyViewed.data, "UTF-8");
					try {
						parseRecentFeed(new JSONObject(data));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				sendURLRequest(URL_RECENTLY_VIEWED, 1);

				
			}

			// Most viewed file
			Cache.Entry entryMostViewed = cache.get(URL_MOST_VIEWED);
			// A cache hit parses immediately, which also ends the refresh indicator and hides the
			// most-viewed spinner.
			if (entryMostViewed != null) {
				// fetch the data from cache
				try {
					String data = new String(entryMostViewed.data, "UTF-8");
					try {
						parseMostFeed(new JSONObject(data));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {

				sendURLRequest(URL_MOST_VIEWED, 2);
			}
			
			/**
		     * Dynamic Links
		     * */
			
			Cache.Entry entryDynamicViewed = cache.get(URL_DYNAMIC);
			// On a miss, tag 3 routes the network reply to parseDynamicFeed.
			if (entryDynamicViewed != null) {
				// fetch the data from cache
				try {
					String data = new String(entryDynamicViewed.data, "UTF-8");
					try {
						parseDynamicFeed(new JSONObject(data));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				sendURLRequest(URL_DYNAMIC, 3);
	    		}

			// Network replies arrive later on Volley callbacks and fill the views already returned
			// here.
			return v;
		}

		/**
		 * Sends a GET request to the server; num selects which parser
		 * handles the response.
		 * @param URL - URL of the server
		 * @param num - Number of request 
		 */

		final void sendURLRequest(String URL, final int num) {
			// Each call builds a fresh request whose listeners capture num, so one method serves
			// all three grids.
			JsonObjectRequest jsonReq = new JsonObjectRequest(
					Request.Method.GET, URL, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							if (response != null) {
								switch (num) {
								case 1:
									parseRecentFeed(response);
									break;
								case 2:
									parseMostFeed(response);
									break;
								// Case 3 falls through to default, which only breaks, so the
								// result matches a break here.
								case 3:
									parseDynamicFeed(response);
								default:
									break;

								}

							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Every failure, whatever num is, shows this text in the
							// recently-viewed empty-state view.
							noRecentViews.setVisibility(View.VISIBLE);
							noRecentViews.setText("Unable to fetch data.");
							// Only the spinner of the failed feed is hidden; the dynamic feed has
							// no spinner.
							if (num == 1)
								linlaRecentProgress.setVisibility(LinearLayout.GONE);
							if (num == 2) {
								// The most-viewed request is the one that ends the swipe
								// indicator, so only its failure stops it here.
								swipelayout.setRefreshing(false);
								linlaMostProgress.setVisibility(LinearLayout.GONE);
							}
						}
					});

			// Adding request to volley request queue
			AppController.getInstance().addToRequestQueue(jsonReq);
		}

		/**
		 * This function parses the data for the featured banners
		 * @param responseBanner - This is the response from the server
		 */
		final void parseBannerFeed(JSONObject responseBanner) {
			// Walks every entry of "app_details": each entry appends to action and urlFromBanner,
			// and the first three also fill banners 1 to 3; later entries set no banner.
			try {
				JSONArray feedBanner = responseBanner
						.getJSONArray("app_details");
				for (int i = 0; i < feedBanner.length(); i++) {
					JSONObject feedObj = (JSONObject) feedBanner.get(i);
					int bannerAction = feedObj.getInt("action");

					action.add(Integer.toString(bannerAction));
					// Action 2 stores the entry's package_name with backslashes removed; any other
					// action stores a fixed site URL. For example, actions 2 then 1 give [that
					// package, site URL].
					if (bannerAction == 2) {
						urlFromBanner.add(feedObj.getString("package_name")
								.replace("\\", ""));
					} else {
						urlFromBanner.add("http://store.example");
					}

					// Backslash characters are stripped from the image path before loading.
					String bannerImgPath = feedObj.getString("img").replace(
							"\\", "");
					// Setting banner images if only that particular banner
					// image exists
					if (i == 0) {
						if (bannerImgPath != null) {

							// bannerPackage index i matches banner i+1, which is the index
							// openBannerApp reads.
							bannerPackage.add(feedObj
									.getString("package_name"));

							// Loads through the shared Volley ImageLoader; the empty observer
							// ignores both success and failure.
							banner1.setImageUrl(bannerImgPath, bannerLoader);
							banner1.setVisibility(View.VISIBLE);
							banner1.setResponseObserver(new FeedImageViewForBanner.ResponseObserver() {
								@Override
								public void onError() {
								}

								@Override
								public void onSuccess() {
								}
							});
						} else {
							banner1.setVisibility(View.GONE);
						}
					} else if (i == 1) {
						if (bannerImgPath != null) {

							bannerPackage.add(feedObj
									.getString("package_name"));

							banner2.setImageUrl(bannerImgPath, bannerLoader);
							banner2.setVisibility(View.VISIBLE);
							banner2.setResponseObserver(new FeedImageViewForBanner.ResponseObserver() {
								@Override
								public void onError() {
								}

								@Override
								public void onSuccess() {
								}
							});
						} else {
							banner2.setVisibility(View.GONE);
						}
					} else if (i == 2) {
						if (bannerImgPath != null) {

							bannerPackage.add(feedObj
									.getString("package_name"));

							banner3.setImageUrl(bannerImgPath, bannerLoader);
							banner3.setVisibility(View.VISIBLE);
							banner3.setResponseObserver(new FeedImageViewForBanner.ResponseObserver() {

								public void onError() {
								}

								@Override
								public void onSuccess() {
								}
							});
						} else {
							banner3.setVisibility(View.GONE);
						}

					}

				}
			} catch (JSONException e) {
				// A JSONException ends the loop; banners already set stay visible, and the lists
				// keep the entries added so far.
				e.printStackTrace();
			}
		}


		/**
		 * This function parses recently viewed apps
		 * @param response - Response from the server
		 */
		final void parseRecentFeed(JSONObject response) {
			try {
				int resultSuccess;

				// Clearing first means a refresh replaces entries instead of appending duplicates;
				// recentID and the item list are cleared together to stay aligned.
				recentID.clear();

				feedItemsForRecent.clear();
				recentAdapter.notifyDataSetChanged();

				noRecentViews.setVisibility(View.GONE);

				// The spinner is hidden before any reading, so it also goes away when the reply
				// turns out to be malformed.
				linlaRecentProgress.setVisibility(LinearLayout.GONE);

				// A missing "success" key throws and jumps to the catch; a value of zero means
				// there are no recent apps.
				resultSuccess = response.getInt("success");

				if (resultSuccess != 0) {

					noRecentViews.setVisibility(View.GONE);

					JSONArray feedArray = response.getJSONArray("recent_apps");
					int length;
					// At most three entries are shown: 7 entries give length 3, 2 give 2, and 0
					// gives an empty grid.
					if (feedArray.length() > 2) {
						length = 3;
					} else {
						length = feedArray.length();
					}
					for (int i = 0; i < length; i++) {
						JSONObject feedObj = (JSONObject) feedArray.get(i);

						FeedItemForAppList item = new FeedItemForAppList();
						item.setAppName(feedObj.getString("app_name"));

						// Added in step with the item, so recentID position i names the app in
						// grid cell i.
						recentID.add(feedObj.getString("package_name"));

						item.setAppDeveloper(feedObj.getString("app_developer"));

						item.setAppRating(feedObj.getString("app_rating"));
						// imgURL is a field overwritten on every pass; each item receives the
						// value current at its own step.
						imgURL = feedObj.getString("app_icon").replace("\\", "");
						item.setImgURL(imgURL);

						feedItemsForRecent.add(item);

					}
					recentAdapter.notifyDataSetChanged();

				} else {
					// A zero success shows the empty message in place of the grid.
					noRecentViews.setVisibility(View.VISIBLE);

					noRecentViews.setText("No Apps Viewed Recently.");

				}
			} catch (JSONException e) {
				// A failure midway leaves the items added so far in the list, without the final
				// notifyDataSetChanged.
				e.printStackTrace();
			}
		}

		/**
		 * This function parses most viewed apps
		 * @param response - Response from the server
		 */
		final void parseMostFeed(JSONObject response) {
			// Ends the swipe indicator first, outside the try, so any reply that reaches here
			// stops it: cache hit, success or malformed.
			swipelayout.setRefreshing(false);
			int resultSuccess;

			// Clearing happens before the try, so a malformed reply leaves the grid empty rather
			// than showing old entries.
			mostID.clear();
			feedItemsForMost.clear();
			mostAdapter.notifyDataSetChanged();
			linlaMostProgress.setVisibility(LinearLayout.GONE);
			try {

				resultSuccess = response.getInt("success");

				if (resultSuccess != 0) {
					noMostViews.setVisibility(View.GONE);

					JSONArray mostArray = response.getJSONArray("app_details");
					int length;
					// Capped at six: 10 entries give length 6, and 4 give 4.
					if (mostArray.length() > 5) {
						length = 6;
					} else {
						length = mostArray.length();
					}
					for (int i = 0; i < length; i++) {
						JSONObject mostObj = (JSONObject) mostArray.get(i);

						FeedItemForAppList item = new FeedItemForAppList();
						item.setAppName(mostObj.getString("app_name"));

						// mostID stays position-aligned with feedItemsForMost for the click
						// handler.
						mostID.add(mostObj.getString("package_name"));

						item.setAppDeveloper(mostObj.getString("app_developer"));

						item.setAppRating(mostObj.getString("app_rating"));
						imgURL = mostObj.getString("app_icon").replace("\\", "");
						item.setImgURL(imgURL);

						feedItemsForMost.add(item);

					}
					mostAdapter.notifyDataSetChanged();

				} else {
					// A zero success shows the invitation text; the grid stays empty from the
					// clearing above.
					noMostViews.setVisibility(View.VISIBLE);

					noMostViews
							.setText("No Apps Viewed Today. Why don't you become the first one? ;)");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		 /**
	     * This function parses the dynamic link data
	     * of the json response
	     *
	     * @param response - Response from the server
	     */
		
		final void parseDynamicFeed(JSONObject response) {
			// Unlike the other parsers, it touches no spinner and no refresh indicator.
			int resultSuccess;

			dynamicID.clear();
			feedItemsForDynamic.clear();
			dynamicAdapter.notifyDataSetChanged();
			try {

				resultSuccess = response.getInt("success");

				if (resultSuccess != 0) {

					// The section title comes from the reply's "name" field; header and grid are
					// shown only on success.
					dynamic.setText(response.getString("name"));
					dynamic.setVisibility(View.VISIBLE);
					dynamicView.setVisibility(View.VISIBLE);

					JSONArray dynamicArray = response.getJSONArray("dlink");
					int length;
					// Same six-entry cap as the most-viewed feed: 8 links give 6.
					if (dynamicArray.length() > 5) {
						length = 6;
					} else {
						length = dynamicArray.length();
					}
					for (int i = 0; i < length; i++) {
						JSONObject dynamicObj = (JSONObject) dynamicArray.get(i);

						FeedItemForAppList dynamicItem = new FeedItemForAppList();
						dynamicItem.setAppName(dynamicObj.getString("app_name"));

						// Here the package name comes from the "pn" key, not from "package_name"
						// as in the other feeds.
						dynamicID.add(dynamicObj.getString("pn"));

						dynamicItem.setAppDeveloper(dynamicObj
								.getString("app_developer"));

						dynamicItem.setAppRating(dynamicObj
								.getString("app_rating"));

						imgURL = dynamicObj.getString("app_icon").replace("\\",
								"");

						dynamicItem.setImgURL(imgURL);

						feedItemsForDynamic.add(dynamicItem);

					}
					dynamicAdapter.notifyDataSetChanged();

				} else {
					// A zero success hides both header and grid, so the whole section disappears.
					dynamic.setVisibility(View.GONE);
					dynamicView.setVisibility(View.GONE);

				}
			} catch (JSONException e) {
				// A JSONException after the header is shown leaves it visible with whatever items
				// were added.
				e.printStackTrace();
			}
		}
		
		

		// When a featured banner is clicked, the store page of its app is
		// opened
		
		final void openBannerApp(int bannerNumber) {
			
			// Banner 1 maps to index 0 of bannerPackage, and banner 3 to index 2.
			bannerToLoad = bannerNumber - 1;
			
			try {
				
				// The IP lookup only sequences the counter call: its reply body is not read, and
				// the counter request is queued only after the lookup succeeds.
				JsonObjectRequest jsonIP = new JsonObjectRequest(
						Request.Method.GET, URL_IP, null,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject ipResponse) {
								// Sends the click count request
								JsonObjectRequest countReq = new JsonObjectRequest(
										Request.Method.GET, URL_COUNTER, null,
										new CountResponseListener(),
										new CountErrorListener());
								AppController.getInstance().addToRequestQueue(countReq);
							}
						}, new Response.ErrorListener() {
							// A failed IP lookup is ignored, so no count request is sent for that
							// click.
							@Override
							public void onErrorResponse(VolleyError errorIP) {
							}
						});
				// Both requests run asynchronously; the store page opens without waiting for them.
				AppController.getInstance().addToRequestQueue(jsonIP);
				
				// Tries the market: scheme first; if no installed app handles it, startActivity
				// throws ActivityNotFoundException and the catch opens the web store page instead.
				startActivity(new Intent(
						Intent.ACTION_VIEW, Uri.parse("market://details?id="
								+ bannerPackage
										.get(bannerToLoad))));

			} catch (ActivityNotFoundException anfe) {
				// Web fallback, built with the same package id as the market link.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("https://play.google.com/store/apps/details?id="
								+ bannerPackage.get(bannerToLoad))));

			}
			
		}		
		
	}

}
