package com.dalrovia.droidcontrol.config;

import java.net.URL;

/**
 * HTTP connection; its single address sends a request to the URL.
 */
public class HttpConnectionConfig extends UrlConnectionConfig {

	public HttpConnectionConfig(final String id, final String name, final URL url) {
		// The protocol is always HTTP for this class.
		super(Protocol.HTTP, id, name, url);
	}
}
