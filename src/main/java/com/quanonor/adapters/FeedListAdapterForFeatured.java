/*
 * Binds a list of FeedItemForAppList to grid cells inflated from feed_item_featured. getView
 * reuses a recycled cell when one is given, fills its name, developer and rating text, and hands
 * the icon URL to the shared Volley ImageLoader through a NetworkImageView.
 */
package com.quanonor.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.quanonor.controller.AppController;
import com.quanonor.feed.data.FeedItemForAppList;

import java.util.List;

import np.sc.quanonor.R;

/**
 * Adapter of the featured grids: each cell shows an app's name, developer, rating and icon.
 */
public class FeedListAdapterForFeatured extends BaseAdapter {
	private List<FeedItemForAppList> feedItems;
	private Activity activity;
	/**
	 * Taken from the AppController singleton when the adapter is built, so the Application's
	 * onCreate must already have run or getInstance gives null.
	 */
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();

	public FeedListAdapterForFeatured(List<FeedItemForAppList> feedItems,
			Activity activity) {
		// The list is kept by reference, so changes to it appear in the grid after
		// notifyDataSetChanged.
		this.feedItems = feedItems;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return feedItems.size();
	}

	@Override
	public Object getItem(int location) {
		return feedItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stays stable only while the list order does.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.feed_item_featured, parent, false);
		}
		FeedItemForAppList item = feedItems.get(position);

		((TextView) convertView.findViewById(R.id.name)).setText(item.getAppName());
		((TextView) convertView.findViewById(R.id.developer)).setText(item
				.getAppDeveloper());
		((TextView) convertView.findViewById(R.id.rating)).setText(item
				.getAppRating());
		((NetworkImageView) convertView.findViewById(R.id.icon)).setImageUrl(
				item.getImgURL(), imageLoader);

		return convertView;
	}
}
