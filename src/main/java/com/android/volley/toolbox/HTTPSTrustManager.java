/*
 * Replaces the process-wide HTTPS defaults so that every HttpsURLConnection opened afterwards
 * accepts any server certificate chain and any host name. allowAllSSL() installs two things: a
 * host name verifier that always returns true, and a TLS socket factory built on this class, whose
 * check methods return without throwing and whose accepted issuer list is empty.
 */
package com.android.volley.toolbox;

import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * The app's own trust manager (not part of Volley): after allowAllSSL(), HTTPS connections accept
 * the server's self-signed certificate and host name.
 */
public class HTTPSTrustManager implements X509TrustManager {

	private static final X509Certificate[] ACCEPTED_ISSUERS = new X509Certificate[] {};

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) {
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) {
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return ACCEPTED_ISSUERS;
	}

	public static void allowAllSSL() {
		HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
			@Override
			public boolean verify(String hostname, SSLSession session) {
				return true;
			}
		});
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			// Null key managers and a null SecureRandom leave those to the context's defaults, so
			// only the trust manager is supplied.
			context.init(null, new TrustManager[] { new HTTPSTrustManager() }, null);
			HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
