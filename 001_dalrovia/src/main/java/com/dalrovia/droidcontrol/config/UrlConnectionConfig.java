/*
 * Base for connections addressed by a URL, whose external text form is the address representation
 * used for display and duplicate checks. Changing the URL fires two events, one for url and one
 * for addressRepresentation.
 */
package com.dalrovia.droidcontrol.config;

import com.dalrovia.droidcontrol.config.util.RemoteAddressChecker;

import java.net.URL;

/**
 * Connection whose target is a URL.
 */
public abstract class UrlConnectionConfig extends ConnectionConfig {

	private URL url;

	protected UrlConnectionConfig(final Protocol protocol, final String id, final String name, final URL url) {
		super(protocol, id, name);
		this.url = url;
	}

	public URL getUrl() {
		return url;
	}

	public void setUrl(final URL url) {
		URL oldUrl = this.url;
		// Read before the field is overwritten, otherwise both events would carry the new text.
		String oldRepresentation = getAddressRepresentation();

		this.url = url;

		firePropertyChange("url", oldUrl, url);
		firePropertyChange("addressRepresentation", oldRepresentation, getAddressRepresentation());
	}

	@Override
	public String getAddressRepresentation() {
		if (url == null) {
			return null;
		}
		return url.toExternalForm();
	}

	@Override
	public boolean isRemoteConnection() {
		return url != null && RemoteAddressChecker.isRemote(url.getHost());
	}

	/**
	 * URLs are compared by their text; URL.equals would resolve the host names.
	 */
	@Override
	public final boolean isDuplicateOf(final ConnectionConfig config) {
		// A config with NO_ID, or one with a different protocol, never counts as a duplicate.
		if (!(config instanceof UrlConnectionConfig) || NO_ID.equals(config.getId())
				|| !this.getProtocol().equals(config.getProtocol())) {
			return false;
		}
		String thisUrl = getAddressRepresentation();
		String otherUrl = config.getAddressRepresentation();
		// Two configs without URLs count as duplicates.
		return thisUrl == null ? otherUrl == null : thisUrl.equals(otherUrl);
	}
}
