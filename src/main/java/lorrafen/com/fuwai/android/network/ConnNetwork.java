/*
 * Builds an unsent HttpURLConnection for one JSON request; Operation.send writes the body and then
 * reads the reply through it.
 */
package lorrafen.com.fuwai.android.network;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the HTTP connection for one server call: a JSON body is written, then the reply is read.
 * Returns null when the address cannot be opened.
 */
public class ConnNetwork {
	
	/**
	 * Operation.send uses this POST form.
	 */
	public HttpURLConnection getConn(String url){
		return getConn(url, "POST");
	}
	
	public HttpURLConnection getConn(String url, String method){
		try {
			// openConnection does no network I/O yet; a malformed address fails here and is caught
			// below.
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			// Ten seconds to connect and twenty to read; an expiry shows up later as an
			// IOException from the streams.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			return connection;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
