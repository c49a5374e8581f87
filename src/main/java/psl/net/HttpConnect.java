/*
 * Posts form-encoded key/value pairs over HTTP and returns the reply body as UTF-8 text, turning
 * any I/O failure into null. Each call opens and closes its own connection, so the class keeps no
 * state between calls.
 */
package psl.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpConnect {
	/**
	 * Sends params, each "key=value", to url as a form body with each value URL-encoded, waits
	 * for the reply and returns its body, or null when the request fails.
	 */
	public String connect( String method, String url, String... params ) {
		HttpURLConnection con = null;
		try {
			StringBuilder body = new StringBuilder();
			for ( String param : params ) {
				// eq is the index just past the first '='. For example, "hard=A&B 7" keeps "hard="
				// and encodes the rest to "A%26B+7". A param without '=' gives eq 0 and is encoded
				// whole, with no key.
				int eq = param.indexOf( '=' ) + 1;
				if ( body.length() > 0 ) {
					body.append( '&' );
				}
				body.append( param, 0, eq ).append( URLEncoder.encode( param.substring( eq ), "UTF-8" ) );
			}
			
			con = (HttpURLConnection)new URL( url ).openConnection();
			con.setRequestMethod( method );
			con.setDoOutput( true );
			con.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded" );
			OutputStream out = con.getOutputStream();
			out.write( body.toString().getBytes( "UTF-8" ) );
			out.close();
			
			// An error status such as 404 makes getInputStream throw, so the method returns null
			// instead of a body.
			InputStream in = con.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int len;
			while ( (len = in.read( b )) > 0 ) {
				buf.write( b, 0, len );
			}
			in.close();
			return buf.toString( "UTF-8" );
		} catch ( IOException e ) {
			return null;
		} finally {
			if ( con != null ) {
				con.disconnect();
			}
		}
	}
}
