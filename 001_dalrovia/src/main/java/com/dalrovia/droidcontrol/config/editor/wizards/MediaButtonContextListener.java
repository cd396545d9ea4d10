package com.dalrovia.droidcontrol.config.editor.wizards;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;

/** Value change listener that passes the command value of the {@link MediaButtonPage} on to the wizard's main page. */
final class MediaButtonContextListener implements IValueChangeListener<String> {
  private MediaButtonPage page;


  /**
   * Constructor.
   *
   * @param page Media button page.
   */
  MediaButtonContextListener(MediaButtonPage page) {
    this.page = page;
  }


  @Override
  public final void handleValueChange(ValueChangeEvent<? extends String> event) {
    // Skips changes made by MediaButtonPage.setText, so the main page's text is not written back
    // to itself.
    if (!page.updatingMessage) {
      ((ConfigWizard) page.getWizard()).getMainPage().setText(page.commandValue.getValue());
    }
  }

}
