/*
 * Checks under Robolectric that starting MainActivity fills Status with the same activity object,
 * a context for this package and a view size equal to the display's pixel size.
 */
package jp.ralsavan.motenai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import psl.Status;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startSetsStatusGoing() {
		MainActivity activity = Robolectric.buildActivity( MainActivity.class ).setup().get();
		
		assertSame( activity, Status.ACTIVITY );
		assertEquals( "jp.ralsavan.motenai", Status.CONTEXT.getPackageName() );
		DisplayMetrics metrics = new DisplayMetrics();
		// The expected size is read from the emulated display itself, so the test holds for any
		// configured screen.
		activity.getWindowManager().getDefaultDisplay().getMetrics( metrics );
		assertEquals( metrics.widthPixels, Status.getViewWidth() );
		assertEquals( metrics.heightPixels, Status.getViewHeight() );
	}
}
