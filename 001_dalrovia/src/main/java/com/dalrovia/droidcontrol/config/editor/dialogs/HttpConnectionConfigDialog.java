package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.ConnectionConfig;
import com.dalrovia.droidcontrol.config.HttpConnectionConfig;
import com.dalrovia.droidcontrol.config.UrlConnectionConfig;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.validation.UrlValidator;

import java.net.URL;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.e4.core.contexts.IEclipseContext;

/** <p>A dialog with which the user can configure an HTTP connection. */
public final class HttpConnectionConfigDialog extends AbstractUrlConnectionDialog {
	/**
	 * <p>Creates the dialog to edit an HTTP connection description.</p>
	 *
	 * @param e4ServiceContext The Eclipse context of the dialog.
	 * @param station The connection to edit.
	 */
        public HttpConnectionConfigDialog(IEclipseContext e4ServiceContext, final HttpConnectionConfig station) {
		// The station passed in is the connection being edited.
		super(e4ServiceContext, ConnectionConfig.Protocol.HTTP, station);
	}

	/**
	 * With no existing config, the dialog creates a new HTTP connection.
	 */
	public HttpConnectionConfigDialog(IEclipseContext e4ServiceContext) {
		super(e4ServiceContext, ConnectionConfig.Protocol.HTTP, null);
	}

	@Override
    protected final boolean ignoresAddressNames() {
	    // Always reports false; the base class decides what that status means.
	    return false;
	}

    @Override
    protected final String getDefaultUrl() {
        // The URL field starts out with the scheme already typed in.
        return "http://";
    }

    @Override
    protected final UrlConnectionConfig createConfig(final String label, final String connectionId, final URL url) {
		return new HttpConnectionConfig(label, connectionId, url);
	}

    @Override
    protected final IValidator createUrlValidator() {
        return new UrlValidator(Messages.EditHttpConnectionConfigDialog_ErrorInvalidUrl);
    }
}
