/*
 * Holds the connection settings of a remote-control control: host, port, user name and password,
 * with no variables, since it extends StatelessControlConfig. The short constructor delegates to
 * the full one with empty strings and port zero. The copy constructor takes all four fields from
 * the source. No setter here fires a property-change event, so listeners are not told of edits.
 */
package com.dalrovia.droidcontrol.config.control;

import com.dalrovia.droidcontrol.config.LocalizedString;

public class SqueezeBoxRemoteConfig extends StatelessControlConfig
{
	private String host;
	private int port;
	private String userName;
	private String password;

	public SqueezeBoxRemoteConfig( final String name, final LocalizedString label )
	{
		// Defaults are empty strings and port 0, so none of the string fields start out null.
		this( name, label, "", 0, "", "" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	public SqueezeBoxRemoteConfig( final String name, final LocalizedString label,
								   final String host, final int port,
			                       final String userName, final String password )
	{
		super( name, label );
		this.host = host;
		this.port = port;
		this.userName = userName;
		this.password = password;
	}

	/**
	 * Copy a {@link SqueezeBoxRemoteConfig}.
	 *
	 * @param name
	 *            the new name.
	 * @param config
	 *            the original config.
	 */
	public SqueezeBoxRemoteConfig( final String name, final SqueezeBoxRemoteConfig config )
	{
		super( name, config );
		// Sharing the source's strings is enough for an independent copy, because Java strings are
		// immutable.
		this.host = config.host;
		this.port = config.port;
		this.userName = config.userName;
		this.password = config.password;
	}

	@Override
	public ControlType getControlType()
	{
		return ControlType.SQUEEZE_BOX_REMOTE;
	}

	@Override
	public final < V > V accept( final ControlVisitor< V > visitor ) { return visitor.visit( this ); }

	@Override
	public String toString() { return "SqueezeBox remote " + super.toString(); } //$NON-NLS-1$

	/**
	 * Plain accessors follow; none validates its input, so a null host or an out-of-range port is
	 * stored as given.
	 */
	public String getHost() { return host; }

	public void setHost( final String host ) { this.host = host; }

	public int getPort() { return port; }

	public void setPort( final int port ) { this.port = port; }

	public String getUserName() { return userName; }

	public void setUserName( final String userName ) { this.userName = userName; }

	public String getPassword() { return password; }

	public void setPassword( final String password ) { this.password = password; }
}
