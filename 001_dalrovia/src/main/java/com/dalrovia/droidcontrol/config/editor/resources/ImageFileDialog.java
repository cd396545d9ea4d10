package com.dalrovia.droidcontrol.config.editor.resources;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * File dialog to choose image resources.
 */
public final class ImageFileDialog extends FileDialog {

    /**
     * Creates a new image file dialog and configures it to filter image files
     */
    public ImageFileDialog(Shell parent) {
        // SWT.OPEN makes this a single-file open dialog.
        super(parent, SWT.OPEN);
        //Filter file extensions
        final String extensionsFilterString = buildFilterExtensions();
        // One filter holds all extensions, e.g. "*.jpg; *.jpeg; *.png", so every supported format
        // shows at once.
        setFilterExtensions(new String[]{extensionsFilterString});
        // The label's format string receives the same extension list as the filter.
        setFilterNames(new String[]{String.format(Messages.ImageChooserForm_LabelFilterImageFiles, buildFilterExtensions())});
    }

    /**
     * Builds a list of image file filtering extensions
     */
    private static String buildFilterExtensions() {
        String extensionsFilterString = "";
        // The order of SUPPORTED_EXTENSIONS sets the order shown in the dialog.
        for (String ext : ImageResource.SUPPORTED_EXTENSIONS) {
            if ( extensionsFilterString.length() > 0 ) {
                extensionsFilterString = extensionsFilterString + "; ";
            }
            extensionsFilterString = extensionsFilterString + "*" + ext;
        }
        return extensionsFilterString;
    }

    /**
     * FileDialog rejects subclasses unless this check is overridden to do nothing.
     */
    @Override
    protected final void checkSubclass() {
        // disable the check that prevents subclassing of SWT components
    }

}
