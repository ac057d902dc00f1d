/*
 * Receives Volley errors for the banner click-count request and ignores them.
 */
package com.quanonor;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class CountErrorListener implements Response.ErrorListener {
	@Override
	public void onErrorResponse(VolleyError errorCount) {
	}
}
