/*
 * Info page of the import wizard that shows a wrapped help text and, just before finish, asks for
 * the file to import. beforeFinish opens a file dialog, remembers the chosen folder for the next
 * dialog, checks the file and hands it, or null, to AddressImportWizard.importFile.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.util.DebugFlags;

import java.io.File;

import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;

/**
 * Displays information and help texts on the Import wizard page.
 * <p>
 * When the page is finished, the user is asked for the file to import.
 */
public final class ImportInfoPage extends AbstractWizardPage implements FinishAwarePage {

  public ImportInfoPage(IEclipseContext context, ObservablesManager observables) {
    super(context, observables, Messages.ImportInfoPage_ShellTitle);

    setTitle(Messages.ImportInfoPage_Title);
    setMessage(Messages.ImportInfoPage_Message);
  }

  @Override
  public final void beforeFinish() {
    File importFile;
    String path;
    FileDialog dialog;
    String[] extensions;
    String[] descriptions;
    String[] filterNames;

    // Three filters in matching order: the first accepts both formats at once, then each format
    // alone.
    extensions = new String[] { String.format("%s;%s", "*.knxproj", "*.csv"), "*.knxproj", "*.csv" };
    descriptions = new String[] { Messages.ProfileConnectionsEditor_DescriptionAllSupportedFormats,
      Messages.ProfileConnectionsEditor_DescriptionKnxProj, Messages.ProfileConnectionsEditor_DescriptionCsv };
    filterNames = new String[3];

    // Pairs each description with its pattern, e.g. the second entry becomes the KNX project
    // description followed by " (*.knxproj)".
    for (int i = 0; i < 3; i++) {
      filterNames[i] = String.format("%s (%s)", descriptions[i], extensions[i]);
    }

    dialog = new FileDialog(getControl().getShell(), SWT.OPEN);
    dialog.setFilterPath(DebugFlags.getFileChooserDirectory(getClass()));
    dialog.setFilterNames(filterNames);
    dialog.setFilterExtensions(extensions);

    path = dialog.open();
    // A null path means the dialog was cancelled; the wizard still gets called, with null.
    if (path != null) {
      DebugFlags.setFileChooserDirectory(getClass(), new File(path).getParent());

      importFile = new File(path);
      // A path that is not a readable regular file shows an error and is dropped.
      if (!importFile.isFile() || !importFile.canRead()) {
        MessageDialog.openError(getControl().getShell(), Messages.Common_LabelError,
          String.format(Messages.ProfileConnectionsEditor_ErrorCouldNotOpenFile, path));
        importFile = null;
      }
    } else {
      importFile = null;
    }

    ((AddressImportWizard) getWizard()).importFile(importFile);
  }

  @Override
  protected final void createContents(Composite parent) {
    Label label;

    label = new Label(parent, SWT.WRAP);
    // Spans three grid columns and fills horizontally.
    label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
    label.setText(Messages.ImportInfoPage_LabelInfoText);
    final FontData fontData = label.getFont().getFontData()[0];
    // Enlarges only the first font entry of the label's current font, to height 13.
    fontData.setHeight(13);
    label.setFont(new Font(getShell().getDisplay(), fontData));
  }

}
