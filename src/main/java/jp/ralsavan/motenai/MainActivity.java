/*
 * Starts the app's only screen and passes this activity to Status.init during creation.
 */
package jp.ralsavan.motenai;

import android.app.Activity;
import android.os.Bundle;

import psl.Status;

public class MainActivity extends Activity {
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		Status.init( this );
	}
}
