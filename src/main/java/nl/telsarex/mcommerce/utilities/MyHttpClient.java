/*
 * Registers plain and TLS socket factories on an existing HttpClient so that it can reach both
 * http and https URLs; the client is changed in place and returned for chaining.
 */
package nl.telsarex.mcommerce.utilities;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Prepares an HttpClient for both http and https URLs. The client keeps its own params, so the
 * timeouts the caller set stay in force; https certificates are verified.
 */
public class MyHttpClient {

	public HttpClient sslClient(HttpClient client) {
		// The registry belongs to the client's connection manager; registering a scheme name again
		// replaces the earlier entry.
		SchemeRegistry registry = client.getConnectionManager().getSchemeRegistry();
		// Ports 80 and 443 apply when a URL names no port.
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		return client;
	}
}
