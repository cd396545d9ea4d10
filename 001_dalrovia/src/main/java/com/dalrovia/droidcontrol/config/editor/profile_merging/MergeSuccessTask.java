/*
 * Runs after a successful merge. It shows a success dialog naming the merged profile, refreshes
 * the profile tabs and schedules a connection state check. It shows a layouts hint when the
 * handler reports that layouts are missing. It then adds the first imported connection and shows
 * the connections hint. A connection counts as imported when it is absent from
 * existingConnections, the connections present before the merge.
 */
package com.dalrovia.droidcontrol.config.editor.profile_merging;

import com.dalrovia.droidcontrol.config.ConnectionConfig;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.editor.driver.ConnectionUpdateCheckJob;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

import java.util.HashSet;

import org.eclipse.jface.dialogs.MessageDialog;

final class MergeSuccessTask implements Runnable {

  private MergeProfileHandler handler;

  private final Profile profile;

  /**
   * Connections of the target before merging; the check uses contains, so the connections'
   * equality decides what counts as new.
   */
  private final HashSet existingConnections;

  MergeSuccessTask(MergeProfileHandler handler, Profile profile, HashSet connections) {
    this.handler = handler;
    this.profile = profile;
    this.existingConnections = connections;
  }

  @Override
  public final void run() {
    MessageDialog.openInformation(this.handler.shell, Messages.MergeProfileHandler_TitleSuccessfullyMerged,
                                  String.format(Messages.MergeProfileHandler_MessageSuccessfullyMerged,
                                                this.profile.getLabel()));

    MergeProfileHandler.LOGGER.debug("Successfully merged profile");

    this.handler.profilePart.refreshTabs();

    // check connection states
    new ConnectionUpdateCheckJob(this.handler.eclipseContext, this.handler.shell.getDisplay(),
                                 this.handler.profileConfig).schedule();

    if (!this.handler.containsAllLayouts(this.profile)) {
      this.handler.showAddLayoutsHint();
    }

    // if we imported any connections, add the first one and show a hint about that
    for (ConnectionConfig conn : this.handler.profileConfig.getConnectionConfigs()) {
      // Only the first new connection, in getConnectionConfigs order, is added, and the hint is
      // shown once; the break stops after it.
      if (!this.existingConnections.contains(conn)) {
        this.handler.addConnection(conn);
        // we only want to show hint if we imported at least one connection
        this.handler.showConfigureConnectionsHint();
        break;
      }
    }
  }
}
