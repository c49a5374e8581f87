/*
 * Exercises the static Status helpers under Robolectric. A MainActivity is set up before every
 * test, so Status.init has already stored the activity and context. The tests cover saved
 * settings, file opening by storage prefix, the play counter and its upload to a local HTTP
 * server, network and debug checks, toasts, resources, density units, hex digests, and the fitted
 * view size with its touch and perspective mapping.
 */
package psl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.MotionEvent;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.ralsavan.motenai.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StatusTest {
	@Before
	public void start() {
		Robolectric.buildActivity( MainActivity.class ).setup();
	}
	
	/**
	 * Returns only the first line, so the trailing newline the files were written with is dropped
	 * before comparing.
	 */
	static String read( InputStream in ) throws Exception {
		return new BufferedReader( new InputStreamReader( in ) ).readLine();
	}
	
	@Test
	public void savedSettingsComeBack() {
		Status.saveData( "s", "text" );
		Status.saveData( "i", 7 );
		Status.saveData( "f", 1.5f );
		Status.saveData( "b", true );
		
		assertEquals( "text", Status.loadData( "s", "none" ) );
		assertEquals( 7, Status.loadData( "i", 0 ) );
		assertEquals( 1.5f, Status.loadData( "f", 0f ), 0 );
		assertTrue( Status.loadData( "b", false ) );
		// A key that was never saved gives back the default passed in.
		assertEquals( 3, Status.loadData( "missing", 3 ) );
	}
	
	@Test
	public void openReadFileReadsEachStorage() throws Exception {
		FileOutputStream out = Status.CONTEXT.openFileOutput( "inner.txt", Context.MODE_PRIVATE );
		out.write( "inner text\n".getBytes() );
		out.close();
		out = new FileOutputStream( new File( Environment.getExternalStorageDirectory(), "card.txt" ) );
		out.write( "card text\n".getBytes() );
		out.close();
		
		assertEquals( "inner text", read( Status.openReadFile( "in:inner.txt" ) ) );
		assertEquals( "asset text", read( Status.openReadFile( "as:note.txt" ) ) );
		// A name with no prefix is read the same way as "as:", from the assets.
		assertEquals( "asset text", read( Status.openReadFile( "note.txt" ) ) );
		assertEquals( "card text", read( Status.openReadFile( "sd:card.txt" ) ) );
		// Each missing file gives null rather than an exception. The three misses leave three
		// "pml" log entries, and the first carries its FileNotFoundException.
		assertNull( Status.openReadFile( "in:missing.txt" ) );
		assertNull( Status.openReadFile( "as:missing.txt" ) );
		assertNull( Status.openReadFile( "sd:missing.txt" ) );
		assertEquals( 3, ShadowLog.getLogsForTag( "pml" ).size() );
		assertTrue( ShadowLog.getLogsForTag( "pml" ).get( 0 ).throwable instanceof FileNotFoundException );
	}
	
	@Test
	public void playCountKeepsIdAndCounts() {
		// The first call creates pemo_id. The second call keeps that id and brings pemo_num to 2.
		Status.playCount();
		String id = Status.loadData( "pemo_id", (String)null );
		Status.playCount();
		
		assertTrue( id != null );
		assertEquals( id, Status.loadData( "pemo_id", (String)null ) );
		assertEquals( 2, Status.loadData( "pemo_num", 0 ) );
	}
	
	/**
	 * Status.isNetwork reads a cleared active network info on the shadow as having no connection.
	 */
	static void offline() {
		ConnectivityManager cm = (ConnectivityManager)Status.CONTEXT.getSystemService( Context.CONNECTIVITY_SERVICE );
		shadowOf( cm ).setActiveNetworkInfo( null );
	}
	
	@Test
	public void isNetworkFollowsActiveNetwork() {
		assertTrue( Status.isNetwork() );
		offline();
		assertFalse( Status.isNetwork() );
	}
	
	@Test
	public void sendPlayStatusPostsStatistics() throws Exception {
		List<String> got = new ArrayList<String>();
		// Port 0 lets the system pick a free port, which is read back below to build the URL. The
		// handler records the method and body, then answers with the two bytes "ok".
		HttpServer server = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
		server.createContext( "/", exchange -> {
			got.add( exchange.getRequestMethod() );
			got.add( new String( exchange.getRequestBody().readAllBytes(), "UTF-8" ) );
			exchange.sendResponseHeaders( 200, 2 );
			exchange.getResponseBody().write( "ok".getBytes() );
			exchange.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			// A model containing '&' and a space checks the URL encoding: decoded field by field,
			// it must come back whole as "hard=A&B 7".
			ShadowBuild.setModel( "A&B 7" );
			Status.playCount();
			Status.playCount();
			Status.sendPlayStatus( url, "unity" );
			
			assertEquals( 2, got.size() );
			assertEquals( "POST", got.get( 0 ) );
			List<String> fields = new ArrayList<String>();
			for ( String field : got.get( 1 ).split( "&" ) ) {
				fields.add( URLDecoder.decode( field, "UTF-8" ) );
			}
			assertTrue( fields.contains( "pemoid=" + Status.loadData( "pemo_id", (String)null ) ) );
			assertTrue( fields.containsAll( Arrays.asList( "plnum=2", "ap=jp.ralsavan.motenai", "hard=A&B 7", "ver=1.0", "ext=unity" ) ) );
			// These values depend on the emulated device, so only their keys are checked.
			for ( String key : new String[]{ "lang=", "scw=", "sch=", "os=" } ) {
				assertTrue( key, got.get( 1 ).contains( key ) );
			}
			
			// With no network, sendPlayStatus must not post anything, so got stays at two entries.
			offline();
			Status.sendPlayStatus( url, "unity" );
			assertEquals( 2, got.size() );
		} finally {
			server.stop( 0 );
		}
	}
	
	@Test
	public void logWritesOnlyWhenDebuggable() {
		Status.Log( "quiet" );
		assertTrue( ShadowLog.getLogsForTag( "pml" ).isEmpty() );
		
		// Setting the debuggable flag on the stored ApplicationInfo is what lets Log write.
		Status.APPINFO.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		Status.Log( "loud" );
		assertEquals( "loud", ShadowLog.getLogsForTag( "pml" ).get( 0 ).msg );
	}
	
	@Test
	public void msgShowsToast() {
		Status.Msg( "hello" );
		assertEquals( "hello", ShadowToast.getTextOfLatestToast() );
	}
	
	@Test
	public void getStringReadsResource() {
		assertEquals( Status.CONTEXT.getString( android.R.string.ok ), Status.getString( android.R.string.ok ) );
	}
	
	@Test
	@Config(qualifiers = "xxhdpi")
	public void unitsFollowDensity() {
		// xxhdpi gives density 3, so 300 px is 100 dip and 100 dip is 300 px.
		assertEquals( 3f, StaticCall.GetDensity(), 0 );
		assertEquals( 100f, Status.PxToDip( 300 ), 0.001f );
		assertEquals( 300f, Status.DipToPx( 100 ), 0.001f );
		assertEquals( 20f, Status.DispSc( 10 ), 0.001f );
	}
	
	@Test
	public void digestsArePaddedHex() {
		assertEquals( "900150983cd24fb0d6963f7d28e17f72", Status.DigestMD5( "abc" ) );
		// The inputs "168" and "286" give digests that start with zeros, which checks that every
		// byte is padded to two hex digits.
		assertEquals( "006f52e9102a8d3be2fe5614f42ba989", Status.DigestMD5( "168" ) );
		assertEquals( "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", Status.DigestSHA256( "abc" ) );
		assertEquals( "00328ce57bbc14b33bd6695bc8eb32cdf2fb5f3a7d89ec14a42825e15d39df60", Status.DigestSHA256( "286" ) );
	}
	
	@Test
	public void setGrViewChangeFitsAndScalesTouch() {
		// Each result keeps the source aspect ratio inside the bounds. 1920x1080 into 800x1280 is
		// width-limited, giving 800x450. 1080x1920 into 540x960 halves exactly. 1080x1920 into
		// 800x1280 is height-limited: 1280/1920 gives a width of 720.
		assertArrayEquals( new int[]{ 800, 450 }, Status.setGrViewChange( 1920, 1080, 800, 1280 ) );
		assertArrayEquals( new int[]{ 540, 960 }, Status.setGrViewChange( 1080, 1920, 540, 960 ) );
		assertArrayEquals( new int[]{ 720, 1280 }, Status.setGrViewChange( 1080, 1920, 800, 1280 ) );
		assertEquals( 720, Status.getViewWidth() );
		
		// Touch points scale by 1080/720 = 1.5, so y 200 becomes 300. x 101 is expected as 151,
		// not 151.5, so the fraction is dropped.
		MotionEvent event = MotionEvent.obtain( 0, 0, MotionEvent.ACTION_DOWN, 101, 200, 0 );
		Status.correctionMotionEvent( event );
		assertEquals( 151f, event.getX(), 0 );
		assertEquals( 300f, event.getY(), 0 );
	}
	
	@Test
	public void perspectiveSqueezesTowardCentre() {
		Status.setGrView( 1000, 800 );
		// With 0.5 as the second argument, x moves halfway toward the centre 500 (0 to 250, 1000
		// to 750), and y moves halfway toward 400 (0 to 200).
		assertEquals( 250f, Status.getPosX( 0, 0.5f ), 0.001f );
		assertEquals( 750f, Status.getPosX( 1000, 0.5f ), 0.001f );
		assertEquals( 200f, Status.getPosY( 0, 0.5f ), 0.001f );
		assertEquals( 0.875f, Status.getDistancePer( 10, 5 ), 0.0001f );
	}
}
