/*
 * Holds a webcam viewer's image URL, refresh interval and motion-JPEG flag, with no variables,
 * since it extends StatelessControlConfig. Only setUrl fires a property-change event; the other
 * setters assign silently.
 */
package com.dalrovia.droidcontrol.config.control;

import com.dalrovia.droidcontrol.config.LocalizedString;

public class WebcamViewerConfig extends StatelessControlConfig
{
	private String url;
	private int refreshInterval;
	private boolean motionJpeg;

	public WebcamViewerConfig( final String name, final LocalizedString label )
	{
		// The label argument is dropped; the defaults are an empty URL, refresh interval 5000 and
		// motion JPEG off.
		this( name, "", 5000, false ); //$NON-NLS-1$
	}

	public WebcamViewerConfig( final String name, final String url, final int refreshInterval, final boolean motionJpeg )
	{
		// The cast is needed because a bare null would match both base constructors and fail to
		// compile; every viewer built this way has a null label.
		super( name, (LocalizedString)null );
		this.url = url;
		this.refreshInterval = refreshInterval;
		this.motionJpeg = motionJpeg;
	}

	/**
	 * Copy a {@link WebcamViewerConfig}.
	 *
	 * @param name
	 *            the new name.
	 * @param config
	 *            the original config.
	 */
	public WebcamViewerConfig( final String name, final WebcamViewerConfig config )
	{
		super( name, config );
		this.url = config.url;
		this.refreshInterval = config.refreshInterval;
		this.motionJpeg = config.motionJpeg;
	}

	@Override
	public ControlType getControlType()
	{
		return ControlType.WEBCAM_VIEWER;
	}

	@Override
	public final < V > V accept( final ControlVisitor< V > visitor ) { return visitor.visit( this ); }

	@Override
	public String toString() { return "Webcam viewer (" + url + ")" ; } //$NON-NLS-1$

	public String getUrl() { return url; }

	/**
	 * Fires "url" with the old and new values so listeners see the change.
	 */
	public void setUrl( final String url ) { final String oldUrl = this.url; this.url = url; firePropertyChange( "url", oldUrl, url ); } //$NON-NLS-1$

	public int getRefreshInterval() { return refreshInterval; }

	public void setRefreshInterval( final int refreshInterval ) { this.refreshInterval = refreshInterval; }

	public boolean isMotionJpeg() { return motionJpeg; }

	public void setMotionJpeg( final boolean motionJpeg ) { this.motionJpeg = motionJpeg; }
}
