package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;

/**
 * Double-clicking an element opens it in the main editor.
 */
final class NavigateDoubleClickListener implements IDoubleClickListener {

  /** The profile details editor. */
  private ProfileDetailsEditor editor;

  /**
   * Create listener that navigates to the double-clicked element.
   * @param editor the profile details editor
   */
  NavigateDoubleClickListener(ProfileDetailsEditor editor) {
    this.editor = editor;
  }

  /** {@inheritDoc} */
  public final void doubleClick(DoubleClickEvent event) {
    // The whole selection is passed on unchanged.
    editor.mainEditorNavigation.navigateTo(event.getSelection());
  }

}
