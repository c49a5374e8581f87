/*
 * Drives StaticCall's browser and ad entry points against a MainActivity built before each test,
 * and reads the results from Robolectric shadows. The browser call is checked through the started
 * intent, and the ads through log lines from the ad SDK stubs, which log what they are asked to
 * show. Each ad test first finds the log empty and only sees the show call after idling the main
 * looper, so those calls are posted to the main thread rather than run at once.
 */
package psl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.List;

import jp.ralsavan.motenai.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StaticCallTest {
	MainActivity activity;
	
	@Before
	public void start() {
		activity = Robolectric.buildActivity( MainActivity.class ).setup().get();
	}
	
	@Test
	public void openBrowserStartsView() {
		StaticCall.openBrowser( "https://example.com/page" );
		Intent intent = shadowOf( activity ).getNextStartedActivity();
		assertEquals( Intent.ACTION_VIEW, intent.getAction() );
		assertEquals( "https://example.com/page", intent.getDataString() );
	}
	
	@Test
	public void unityInterstitialShowsOnLooper() {
		StaticCall.UnityInterstitialOpen();
		assertTrue( ShadowLog.getLogsForTag( "UnityAds" ).isEmpty() );
		
		shadowOf( Looper.getMainLooper() ).idle();
		String shown = ShadowLog.getLogsForTag( "UnityAds" ).get( 0 ).msg;
		// Each option is matched as a substring, so the order of entries in the logged map does
		// not matter.
		for ( String option : new String[]{ "noOfferScreen=true", "openAnimated=false", "sid=gom", "muteVideoSounds=false", "useDeviceOrientationForVideo=false" } ) {
			assertTrue( shown, shown.contains( option ) );
		}
	}
	
	@Test
	public void goodAdShowsEachKindOnLooper() {
		StaticCall.GoodAdInterstitialOpen();
		StaticCall.GoodAdFullScreenOpen();
		StaticCall.GoodAdDialogOpen();
		assertTrue( ShadowLog.getLogsForTag( "goodADSDK" ).isEmpty() );
		
		shadowOf( Looper.getMainLooper() ).idle();
		List<ShadowLog.LogItem> shown = ShadowLog.getLogsForTag( "goodADSDK" );
		// The log order follows the call order, so the looper runs the three posted tasks first-in
		// first-out. The last two calls differ only in the fullScreen and dialog flags.
		assertEquals( "showInterstitial " + activity, shown.get( 0 ).msg );
		assertEquals( "showInterstitial " + activity + ", null, true, false", shown.get( 1 ).msg );
		assertEquals( "showInterstitial " + activity + ", null, false, true", shown.get( 2 ).msg );
	}
}
