/*
 * Static entry points for showing ads and opening a browser, all working through the shared
 * objects that Status.init stores. Each ad method wraps its SDK call in a Runnable posted to
 * Status.HANDLER, so the call runs later on the thread whose Looper that Handler was built on, not
 * on the caller's thread. Status.init must therefore run before any method here.
 */
package psl;

import android.content.Intent;
import android.net.Uri;

import com.revolabinc.goodad.goodADSDK;
import com.unity3d.ads.android.UnityAds;

import java.util.HashMap;
import java.util.Map;

public class StaticCall {
	
	/**
	 * Density is the display scale factor, for example 2.0 on a screen at twice the baseline
	 * density.
	 */
	static public float GetDensity() {
		return Status.CONTEXT.getResources().getDisplayMetrics().density;
	}
	
	/* ************************************************** */
	// 外部ブラウザを開く
	static public void openBrowser( String url ) {
		// Uri.parse does not check the string, so the system picks the handling app from whatever
		// scheme the url carries.
		Status.ACTIVITY.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
    /* ************************************************** */
	
	/* ************************************************** */
	// インタースティシャル
	static public void NendInterstitialOpen() {
		Status.HANDLER.post(new Runnable(){
			public void run(){
			}
		});
	}
	static public boolean IsUnityInterstitialOpen() {
		return UnityAds.canShowAds();
	}
	/**
	 * canShowAds is checked again inside the posted Runnable because the ad may stop being
	 * available between posting and running; when it is not ready, nothing is shown.
	 */
	static public void UnityInterstitialOpen() {
		Status.HANDLER.post(new Runnable(){
			public void run(){
				if ( UnityAds.canShowAds() )
				{
					Map<String,Object> optionsMap = new HashMap<String, Object>();
					optionsMap.put("noOfferScreen", true);
					optionsMap.put("openAnimated", false);
					optionsMap.put("sid", "gom");
					optionsMap.put("muteVideoSounds", false);
					optionsMap.put("useDeviceOrientationForVideo", false);
					UnityAds.show(optionsMap);
				}
			}
		});
	}
    /* ************************************************** */
	
	
	/* ************************************************** */
	// Good_Ad インタースティシャル
	static public void GoodAdInterstitialOpen() {
		Status.HANDLER.post(new Runnable(){
			public void run(){
				goodADSDK.showInterstitial(Status.ACTIVITY);
			}
		});
	}
	// Good_Ad フルスクリーン
	static public void GoodAdFullScreenOpen() {
		Status.HANDLER.post(new Runnable(){
			public void run(){
				// Same show call with null and the flags true, false; the dialog variant below
				// passes false, true instead.
				goodADSDK.showInterstitial(Status.ACTIVITY, null, true, false);
			}
		});
	}
	// Good_Ad ダイアログ
	static public void GoodAdDialogOpen() {
		Status.HANDLER.post(new Runnable(){
			public void run(){
				goodADSDK.showInterstitial(Status.ACTIVITY, null, false, true);
			}
		});
	}
    /* ************************************************** */
}
