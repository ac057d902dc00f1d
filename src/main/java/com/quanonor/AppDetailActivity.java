package com.quanonor;

import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Shows the app whose package name comes in the "pkgname" extra.
 */
public class AppDetailActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView pkgname = new TextView(this);
		pkgname.setText(getIntent().getStringExtra("pkgname"));
		setContentView(pkgname);
	}
}
