package com.quanonor.feed.data;

/**
 * One app of a featured grid: its name, developer, rating and icon URL.
 */
public class FeedItemForAppList {
	private String nTitle, nRStatus, appRating, imgURL;

	public String getNTitle() {
		return nTitle;
	}

	public void setNTitle(String nTitle) {
		this.nTitle = nTitle;
	}

	public String getNRStatus() {
		return nRStatus;
	}

	public void setNRStatus(String nRStatus) {
		this.nRStatus = nRStatus;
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
