/*
 * Process-wide static state shared by the rest of the program: Activity, Context, display metrics,
 * Handler, paths, preference storage, file opening and a virtual-to-screen coordinate mapping.
 * Status.init must run first, since almost every method reads CONTEXT, APPINFO or METRICS. Init
 * also calls setGrView, so the coordinate mapping starts at 1:1 with the display pixels.
 * setGrViewChange can later shrink the drawn area to keep an aspect ratio, and
 * correctionMotionEvent then rescales touches into the virtual space. playCount keeps a persistent
 * id and play counter, and sendPlayStatus posts them together with device details.
 */
package psl;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.UUID;

import psl.net.HttpConnect;

public class Status {
	/***************************************************************
	 * 端末情報
	 ***************************************************************/
	static public Activity ACTIVITY = null;
	static public Context CONTEXT = null;
	static public ApplicationInfo APPINFO = null;
	static public AssetManager ASSET = null;
	static public DisplayMetrics METRICS = null;
	static public Display DISP = null;
	
	
	/**
	 * Only stored by setRenderViewSize; nothing in this class reads them.
	 */
	static public float RENDER_SW;
	static public float RENDER_SH;
	
	// 乱数
	static public Random RAND = new Random();
	
	// パス
	static public String RES_DIR;
	static public String DATA_DIR;
	static public String WORK_DIR;
	
	// 値
	public static final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	public static final int FP = ViewGroup.LayoutParams.FILL_PARENT;
	
	/***************************************************************
	 * ハンドラ
	 ***************************************************************/
	static public Handler HANDLER;
	
	/**
	 * The no-argument Handler binds to the Looper of the calling thread, so Runnables posted to
	 * HANDLER run on that thread. The seed comes from uptime, so RAND differs between launches.
	 * METRICS is filled from the default display before setGrView, which reads its pixel sizes.
	 */
	static public void init( Activity ac ) {
		HANDLER = new Handler();
		
		ACTIVITY = ac;
		CONTEXT = ac;
		ASSET = CONTEXT.getAssets();
		APPINFO = ac.getApplicationInfo();
		RAND.setSeed(SystemClock.uptimeMillis());
		
		METRICS = new DisplayMetrics();
		DISP = ac.getWindowManager().getDefaultDisplay();
		ac.getWindowManager().getDefaultDisplay().getMetrics(METRICS);
		setGrView();
	}
	
	
	static public void setRenderViewSize( float sw, float sh ) {
		RENDER_SW = sw;
		RENDER_SH = sh;
	}
	
	static public void setResDir() {
		// sourceDir is the path of the installed package file.
		RES_DIR = APPINFO.sourceDir;
	}
	static public void setDataDir( String dir ) {
		DATA_DIR = dir;
	}
	static public void setWorkDir( String dir ) {
		WORK_DIR = dir;
	}
	
	/***************************************************************
	 * 文字列系
	 ***************************************************************/
	static public String getString( int id ){
		return ACTIVITY.getString( id );
	}
	
	/***************************************************************
	 * 【保存】 とりあえず設定ファイルに全て保存系で使う
	 ***************************************************************/
	static public String loadData( String key, String def ) {
		// All load and save overloads use the default shared preferences of CONTEXT. Each load
		// returns def when the key is absent. Each save commits synchronously and ignores the
		// returned success flag.
		return PreferenceManager.getDefaultSharedPreferences(CONTEXT).getString(key, def); 
	}
	static public int loadData( String key, int def ) {
		return PreferenceManager.getDefaultSharedPreferences(CONTEXT).getInt(key, def); 
	}	
	static public float loadData( String key, float def ) {
		return PreferenceManager.getDefaultSharedPreferences(CONTEXT).getFloat(key, def); 
	}
	static public boolean loadData( String key, boolean def ) {
		return PreferenceManager.getDefaultSharedPreferences(CONTEXT).getBoolean(key, def); 
	}
	
	
	static public void saveData( String key, String val ) {
		PreferenceManager.getDefaultSharedPreferences(CONTEXT).edit().putString(key, val).commit();
	}
	static public void saveData( String key, int val ) {
		PreferenceManager.getDefaultSharedPreferences(CONTEXT).edit().putInt(key, val).commit();
	}
	static public void saveData( String key, float val ) {
		PreferenceManager.getDefaultSharedPreferences(CONTEXT).edit().putFloat(key, val).commit();
	}
	static public void saveData( String key, boolean val ) {
		PreferenceManager.getDefaultSharedPreferences(CONTEXT).edit().putBoolean(key, val).commit();
	}

	
	
	/***************************************************************
	 * 保存先系
	 ***************************************************************/
	static String[] getTargetStorage( String path ) {
		// Splits "prefix:name" on colons. StringTokenizer skips empty tokens, so "in::a.txt"
		// yields {"in","a.txt"}. An empty string gives null, and a bare "a.png" becomes
		// {"as","a.png"}, so asset storage is the default. Three or more tokens are returned as
		// they are.
		List<String> listStr = new ArrayList<String>();
		StringTokenizer tok = new StringTokenizer( path, ":" );
		while ( tok.countTokens() > 0 ) {
			listStr.add( tok.nextToken() );
		}
		
		if ( listStr.size() == 0 ) {
			return null;
		}
		if ( listStr.size() == 1 ) {
			return new String[]{ "as", listStr.get( 0 ) }; 
		}
		return listStr.toArray( new String[0] );
	}
	
	
	/***************************************************************
	 * ファイルの読み込み用
	 ***************************************************************/
	static public InputStream openReadFile( String path ) {
		String[] file = getTargetStorage( path );
		InputStream in = null;
		try {
			// The prefix "in" opens an app-private file, "as" an asset and "sd" a path under
			// external storage. Any other prefix leaves in null. An IOException is logged and also
			// returns null, so callers must check for null.
			if ( file[0].equals( "in" ) ) {
				in = CONTEXT.openFileInput( file[1] );
			}else if ( file[0].equals( "as" ) ) {
				in = CONTEXT.getAssets().open( file[1] );
			}else if ( file[0].equals( "sd" ) ) {
				in = new FileInputStream( new File( Environment.getExternalStorageDirectory(), file[1] ) );
			}
		} catch ( IOException e ) {
			Log.w( "pml", "openReadFile " + path, e );
		}
		
		return in;
	}

	static public boolean isDebug() {
		// Tests the debuggable flag of the installed application, not BuildConfig.DEBUG.
		return (APPINFO.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
	
	static public void Log(final String str) {
		/***************************************************************
		 * デバック用
		 ***************************************************************/
		if ( isDebug() ) {
			Log.d( "pml", str );
		}
	}
	/**
	 * Toast must be shown from a thread with a Looper.
	 */
	static public void Msg(String str) {
		Toast.makeText( CONTEXT, str, Toast.LENGTH_SHORT ).show();
	}
	


	static public void playCount() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(CONTEXT);
		SharedPreferences.Editor edit = pref.edit();
		// The id is created only on the first call and then kept, while the counter rises by one
		// on each call. Both edits go out in one commit, and sendPlayStatus reads the same two
		// keys.
		String id = pref.getString("pemo_id", null);
		int num = pref.getInt("pemo_num", 0);
		
		++num;
		if ( id == null ) {
			id = UUID.randomUUID().toString() + "_" + System.currentTimeMillis();
			edit.putString("pemo_id", id);
		}
		edit.putInt("pemo_num", num);
		edit.commit();
	}
	
	
	static public void sendPlayStatus( String url, String ad ) {
		// Returns without sending when offline. If the package lookup fails, ver stays empty.
		if ( !isNetwork() ){
			return;
		}
		
		String ver = "";
		PackageInfo packageInfo =null;
		try {
			packageInfo = CONTEXT.getPackageManager().getPackageInfo(CONTEXT.getPackageName(), PackageManager.GET_META_DATA);
			ver = packageInfo.versionName;
		} catch ( PackageManager.NameNotFoundException e ) {
			
		}

		WindowManager wm = (WindowManager)CONTEXT.getSystemService( Context.WINDOW_SERVICE );
		Display disp = wm.getDefaultDisplay();
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(CONTEXT);
		String id = pref.getString("pemo_id", null);
		int num = pref.getInt("pemo_num", 0);
		
		
		String language = Locale.getDefault().getLanguage();
		
		// If playCount never ran, string concatenation sends "pemoid=null" and "plnum=0". Each
		// field is passed as a ready "key=value" string, with disp sizes in pixels.
		new HttpConnect().connect( "POST", url, "pemoid="+id, "plnum="+num, "ap="+CONTEXT.getPackageName(), "lang="+language, "scw="+disp.getWidth(), "sch="+disp.getHeight(), "os="+Build.VERSION.RELEASE, "hard="+Build.MODEL, "ver="+ver, "ext="+ad );
	}
	
	static public float PxToDip( float px ) {
		// With density 2.0, 100 px gives 50 dip, and DipToPx reverses it.
		return px / CONTEXT.getResources().getDisplayMetrics().density;
	}
	static public float DipToPx( float dip ) {
		return dip * CONTEXT.getResources().getDisplayMetrics().density;
	}
	static public float DispSc( float val ) {
		// Scales against 240 dpi, so at 480 dpi a val of 10 gives 20.
		return METRICS.densityDpi / 240.0f * val;
	}
	
	
	static public boolean isNetwork() {
		boolean isNet = false;
		ConnectivityManager cm = (ConnectivityManager)CONTEXT.getSystemService( Context.CONNECTIVITY_SERVICE );
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null NetworkInfo means no active network, so false is returned.
		if ( info != null ) {
			isNet = cm.getActiveNetworkInfo().isConnected();
		}
		return isNet;
	}
	
	static public String DigestMD5( String text ) {
	    MessageDigest digest;
		String str = null;
		try {
		    digest = MessageDigest.getInstance("MD5");
		    byte[] resultByte = digest.digest(text.getBytes());
		    // The signum 1 keeps the value positive, but toString(16) drops leading zero digits.
		    // The loop pads the result back to the fixed 32 hex characters, 64 for SHA-256.
		    // getBytes uses the platform default charset, and a missing algorithm returns null.
		    str = new BigInteger(1, resultByte).toString(16);
		    while (str.length() < 32) {
		        str = "0" + str;
		    }
		
		} catch (NoSuchAlgorithmException e) {
		}
		return str;
	}
	
	static public String DigestSHA256( String text ) {
	    MessageDigest digest;
		String str = null;
		try {
		    digest = MessageDigest.getInstance("SHA-256");
		    byte[] resultByte = digest.digest(text.getBytes());
		    str = new BigInteger(1, resultByte).toString(16);
		    while (str.length() < 64) {
		        str = "0" + str;
		    }
		
		} catch (NoSuchAlgorithmException e) {
		}
		return str;
	}
	
	/* ************************************************** */
	// グラフィックの世界の設定
	/* ************************************************** */
	static public float viewW = 0;
	static public float viewH = 0;
	static public float sizeW = 0;
	static public float sizeH = 0;
	static public float sizeWPer = 0;
	static public float sizeHPer = 0;
	
	/**
	 * With the defaults, view and size are both the display pixels, so both ratios are 1.
	 */
	static public void setGrView() {
		setGrView( METRICS.widthPixels, METRICS.heightPixels );
	}
	static public void setGrView( float sw, float sh ) {
		setGrView( sw, sh, sw, sh );
	}
	static public void setGrView( float viewW_, float viewH_, float sizeW_, float sizeH_ ) {
		viewW = viewW_;
		viewH = viewH_;
		sizeW = sizeW_;
		sizeH = sizeH_;
		
		sizeWPer = viewW / sizeW;
		sizeHPer = viewH / sizeH;
	}
	
	static public int getViewWidth() {
		return (int) sizeW;
	}
	static public int getViewHeight() {
		return (int) sizeH;
	}
	
	/**
	 * Fits an sw:sh rectangle inside vw by vh. One candidate keeps vw and scales the height; the
	 * other keeps vh and scales the width. A candidate that overflows is rejected. For sw 480, sh
	 * 800, vw 1080 and vh 1920, the candidates are 1080x1800 and 1152x1920. The width 1152
	 * overflows, so 1080x1800 is returned and sizeWPer becomes 480/1080.
	 */
	static public int[] setGrViewChange( float sw, float sh, float vw, float vh ) {
		int[] ret = null;

		float withToHigh = sh / sw;
		float highToWith = sw / sh;
		float _vw = vw;
		float _vh = _vw * withToHigh;
		float _vw2 = vh * highToWith;
		float _vh2 = vh;
		
		if ( _vh > vh ) {
			// 縦がはみ出る場合
			ret = new int[] { (int)_vw2, (int)_vh2 }; 
			setGrView( sw, sh, _vw2, _vh2 );
		} else if ( _vw2 > vw ) {
			// 横がはみ出る場合
			ret = new int[] { (int)_vw, (int)_vh }; 
			setGrView( sw, sh, _vw, _vh );
		} else if ( (_vw * _vh) > (_vw2 * _vh2) ) {
			ret = new int[] { (int)_vw, (int)_vh }; 
			setGrView( sw, sh, _vw, _vh );
		} else {
			ret = new int[] { (int)_vw2, (int)_vh2 }; 
			setGrView( sw, sh, _vw2, _vh2 );
		}
		
		return ret;
	}
	
	static public float getPosX( float x, float z ) {
		float per = x / viewW;
		// Maps x from 0..viewW onto a band shrunk by z and centred. For viewW 480 and z 0.5, the
		// band is 120..360, and x 240 stays at 240.
		return ( viewW - (viewW *z) ) * per + ( viewW * z * 0.5f);
	}
	static public float getPosY( float y, float z ) {
		float per = y / viewH;
		return ( viewH - (viewH *z) ) * per + ( viewH * z * 0.5f);
	}
	static public float getDistancePer( float maxLow, float low ) {
		// Cubic ease-out from 0 at low 0 to 1 at low maxLow. For maxLow 10 and low 5, the result
		// is 1 - 125/1000 = 0.875.
		return (float)(1.0 - (Math.pow(maxLow - low, 3) / Math.pow( maxLow, 3 )));
	}
	static RectF rectF = new RectF();
	static Rect rect = new Rect();
	
	
	static public void correctionMotionEvent( MotionEvent event ) {
		
		// Converts touch pixels into drawn-area coordinates. After the example above, a touch at
		// 540 becomes 240. The cast to int drops fractions.
		int x = (int)(event.getX() * sizeWPer);
		int y = (int)(event.getY() * sizeHPer);
		event.setLocation( x, y );
	}
	
	
	
	
	
	static Display grDisp;
	
	
	
}
