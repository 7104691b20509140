/*
 * Starts the backend on the port named in test.server.port, or on a free port the system picks
 * when the setting is 0, and points both app address settings at it.
 */
package host;

import com.sun.net.httpserver.HttpServer;

/**
 * Starts the replacement server from stubs/ on 127.0.0.1 and points both address settings of the app
 * (soldenia.api, soldenia.web) at it. One port for the whole JVM, so that the app's static address stays right.
 */
public final class Server {
	private static HttpServer sServer;

	public static void start() throws java.io.IOException {
		String port = System.getProperty("test.server.port", "0");
		sServer = backend.BackendServer.start(Integer.parseInt(port));
		String url = "http://127.0.0.1:" + sServer.getAddress().getPort();
		// Writing the chosen port back means a later start after stop binds the same port.
		System.setProperty("test.server.port", String.valueOf(sServer.getAddress().getPort()));
		System.setProperty("soldenia.api", url);
		System.setProperty("soldenia.web", url);
	}

	public static void stop() {
		sServer.stop(0);
	}
}
