/*
 * Settles a clash between a connection already in the target profile and a duplicate in the
 * incoming profile by dropping the incoming connection and pointing the incoming profile's
 * addresses at the existing one. resolve must run first: it stores the incoming profile, which
 * replaceOne and redirectAddresses read, before the base class shows the dialog and calls
 * replaceOne or replaceAll.
 */
package com.dalrovia.droidcontrol.config.editor.profile_merging;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.ConnectionConfig;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

import java.util.Iterator;

import org.eclipse.swt.widgets.Shell;

/**
 * Clash resolver for connection definition clashes.
 * 
 *
 */
public final class ConnectionClashResolver extends ConflictResolver {
	private final ConnectionConfig existing;
	/**
	 * Not final: replaceAll reuses it as its loop variable, so afterwards it holds the last
	 * incoming connection visited.
	 */
	private ConnectionConfig incoming;
	private Profile targetProfile;

	
	/**
	 * Instantiates the profile connection clash resolver.
	 * @param shell the shell for interacting with the user.
	 * @param profileConfig the profile being merged into.
	 * @param existing the existing profile connection.
	 * @param incoming the incoming profile connection clashing with the existing one.
	 */
	public ConnectionClashResolver(final Shell shell, 
			final Profile profileConfig,
			final ConnectionConfig existing, final ConnectionConfig incoming) {
		super(shell, profileConfig);
		this.existing = existing;
		this.incoming = incoming;
	}
	
	@Override
	protected String getTitle() {
		return String.format(Messages.ConnectionClashResolver_TitleFormatString, incoming.getName());
	}

	@Override
	protected String getMessage() {
		return String.format(Messages.ConnectionClashResolver_MessageFormatString, incoming.getName());
	}

	@Override
	protected String getCheckboxText() {
		return Messages.IdClashResolver_CheckboxText;
	}

	@Override
	public boolean resolve(final Profile incoming) {
		this.targetProfile = incoming;
		return super.resolve(incoming);
	}
	
	@Override
	protected void replaceAll(final Profile incoming) {
		// Checks every existing connection against every incoming one; each duplicate has its
		// addresses redirected and is then removed through the iterator, so the loop can go on
		// over the same collection.
		for (ConnectionConfig connCfg : profileConfig.getConnectionConfigs()) {
			for (final Iterator<ConnectionConfig> it = incoming.getConnectionConfigs().iterator(); it.hasNext(); ) {
				this.incoming = it.next();
				if (connCfg.isDuplicateOf(this.incoming)) {
					redirectAddresses(connCfg, this.incoming);
					it.remove();
				}
			}
		}
	}

	@Override
	protected void replaceOne() {
		redirectAddresses(existing, incoming);
		targetProfile.getConnectionConfigs().remove(incoming);
	}
	
	private void redirectAddresses(final ConnectionConfig newConnection, final ConnectionConfig oldConnection) {
		for (Address addr : targetProfile.getAddresses()) {
			// Identity check: only addresses bound to that very connection object move.
			if (addr.getConnectionConfig() == oldConnection) {
				addr.setConnectionConfig(newConnection);
			}
		}
	}
}
