/*
 * Removes the selected profile from the recent-profiles list when Delete or Backspace is pressed
 * in the InfoPart's profile table, then refreshes the table.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.editor.profiles.ProfileInfo;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

final class ProfileDeleteKeyListener extends KeyAdapter {
  private InfoPart part;

  ProfileDeleteKeyListener(InfoPart part2) {
    this.part = part2;
  }

  @Override
  public final void keyPressed(KeyEvent e) {
    switch (e.keyCode) {
    case SWT.DEL:
    // Both keys share one block. Removal happens only when exactly one profile is selected, so
    // empty and multiple selections are ignored.
    case SWT.BS: {
      IStructuredSelection selection = (IStructuredSelection) this.part.profileTable.getSelection();
      if (selection.size() == 1) {
        ProfileInfo profile = (ProfileInfo) selection.getFirstElement();
        this.part.recentProfiles.removeRecentProfile(profile);
        this.part.profileTable.refresh();
      }
    }
    }
  }
}
