// Stand-in for the Unity Ads SDK, which is not rebuilt here: it always has an ad ready and logs
// what it is asked to show.
package com.unity3d.ads.android;

import android.util.Log;

import java.util.Map;

/**
 * canShowAds is fixed at true and show only logs, unlike Unity Ads, which reports whether an ad is
 * ready and plays it.
 */
public class UnityAds {
	static public boolean canShowAds() {
		return true;
	}
	static public void show( Map<String,Object> options ) {
		Log.i( "UnityAds", "show " + options );
	}
}
