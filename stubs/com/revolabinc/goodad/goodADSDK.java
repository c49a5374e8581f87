// Stand-in for the goodAD SDK, which is not rebuilt here: it logs what it is asked to show.
package com.revolabinc.goodad;

import android.app.Activity;
import android.util.Log;

/**
 * Only logs each request; unlike the real goodAD SDK, no interstitial is shown.
 */
public class goodADSDK {
	static public void showInterstitial( Activity activity ) {
		Log.i( "goodADSDK", "showInterstitial " + activity );
	}
	static public void showInterstitial( Activity activity, Object listener, boolean fullScreen, boolean dialog ) {
		Log.i( "goodADSDK", "showInterstitial " + activity + ", " + listener + ", " + fullScreen + ", " + dialog );
	}
}
