/*
 * Checks the click-count reply for an integer "success" field; a null reply is skipped, and a
 * missing or non-integer field only prints a stack trace.
 */
package com.quanonor;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class CountResponseListener implements Response.Listener<JSONObject> {
	@Override
	public void onResponse(JSONObject countResponse) {
		if (countResponse != null) {
			try {
				countResponse.getInt("success");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
