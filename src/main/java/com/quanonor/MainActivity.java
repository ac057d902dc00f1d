package com.quanonor;

/**
 * The launcher activity: it shows the featured page.
 */
public class MainActivity extends FeaturedFragment {
}
