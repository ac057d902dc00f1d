/*
 * Mutable holder for the four text fields of one grid app. Each field starts null and changes only
 * through its setter, and the rating is kept as text that the adapter shows unchanged.
 */
package com.quanonor.feed.data;

/**
 * One app of a featured grid: its name, developer, rating and icon URL.
 */
public class FeedItemForAppList {
	private String appName, appDeveloper, appRating, imgURL;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppDeveloper() {
		return appDeveloper;
	}

	public void setAppDeveloper(String appDeveloper) {
		this.appDeveloper = appDeveloper;
	}

	public String getAppRating() {
		return appRating;
	}

	public void setAppRating(String appRating) {
		this.appRating = appRating;
	}

	public String getImgURL() {
		return imgURL;
	}

	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}
}
