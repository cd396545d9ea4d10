/*
 * Builds a labelled icon picker: a bordered image preview with 70 by 70 hints and a choose-image
 * button, bound to an observable enum value. Clicking the button opens an ImageGalleryDialog
 * through IconChooserSelectionListener, seeded with the current value or the fallback in selected,
 * and a chosen value is written back and previewed. An outside change to the observable also
 * redraws the preview through IconChooserValueListener, and IconDisposeListener releases the shown
 * image along with the label. updateImage is the common path for every redraw and owns the label's
 * image.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.control.MediaButtonType;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.editor.dialogs.ImageGalleryDialog;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.util.ResourceImages;

import java.util.EnumSet;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The icon chooser widget.
 */
public class IconChooser<E extends Enum<E>> {
    private final static Logger logger = LoggerFactory.getLogger(IconChooser.class);

    final IEclipseContext context;
    private final Composite container;
    final Button button;
    private final Label label;
    final IObservableValue<E> value;
    /**
     * Fallback offered to the gallery dialog when value is null or holds null; it starts as the
     * observable's value and changes through setSelected.
     */
    E selected;
    private final Color background;
    private final EnumSet<E> enumValues;
    private final int dialogWidth;
    private final int dialogHeight;

    public IconChooser(IEclipseContext context, final ControlFactory controls, Composite composite, String labelName,
                       String labelText, IObservableValue<E> chosenValue, final int size, Color background,
                       String defaultFileName, EnumSet<E> enums, int dWidth, int dHeight) {
        this.context = context;
        this.value = chosenValue;
        this.background = background;
        this.enumValues = enums;
        this.dialogWidth = dWidth;
        this.dialogHeight = dHeight;

        label = ControlFactory.createFieldLabel(composite, labelName, labelText);

        E chosen = null;
        if(chosenValue != null) {
            chosen = chosenValue.getValue();
        }
        selected = chosen;

        Composite buttonWithFileName = controls.createPanel(composite, 2);
        GridData gridData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1);
        buttonWithFileName.setLayoutData(gridData);

        container = new Composite(buttonWithFileName, SWT.BORDER);
        GridLayout imageContainerLayout = new GridLayout();
        imageContainerLayout.marginWidth = 0;
        imageContainerLayout.marginHeight = 0;
        container.setLayout(imageContainerLayout);

        // Preview label; updateImage replaces its 70 by 70 hints with the size of the image it
        // shows.
        final Label imageLabel = ControlFactory.createLabel(container, SWT.NONE, "", null);
        gridData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1);
        gridData.widthHint = 70;
        gridData.heightHint = 70;
        imageLabel.setLayoutData(gridData);
        imageLabel.setBackground(background);

        button = controls.createButton(buttonWithFileName, Messages.ControlFactory_ButtonChooseImage);
        logger.info("IconChooser: Adding SelectionAdapter. this: {}", this);
        button.addSelectionListener(new IconChooserSelectionListener(this, chosenValue, composite, 70, imageLabel));
        // The button's data holds the default file name, which updateImage loads as the icon for
        // MediaButtonType.CUSTOM.
        button.setData(defaultFileName);
        chosenValue.addValueChangeListener(new IconChooserValueListener(this, composite, 70, imageLabel));

        imageLabel.addDisposeListener(new IconDisposeListener(imageLabel));
        // With no initial value the preview stays empty at its 70 by 70 hints.
        E ovalue = chosenValue.getValue();
        if(ovalue != null) {
            updateImage(composite, 70, imageLabel, button, ovalue);
        }
    }

    /**
     * Seeds the gallery with the observable's current value when there is one, otherwise with
     * selected.
     */
    ImageGalleryDialog<E> createDialog() {
        E initialValue = null;
        if(value != null && value.getValue() != null) {
            initialValue = value.getValue();
        }
        else {
            initialValue = selected;
        }
        return new ImageGalleryDialog<E>(context, enumValues, initialValue, dialogWidth, dialogHeight, background);
    }

    public final Label getLabel() {
        return label;
    }

    public final Composite getContainer() {
        return container;
    }

    public final Button getButton() {
        return button;
    }

    public final void setSelected(E selected) {
        this.selected = selected;
    }

    /**
     * Shows the icon for ovalue in imageLabel, scaled to size when taller. The label owns its
     * image: the one it showed before is disposed once it has been replaced.
     */
    final <T extends Enum<E>> void updateImage(Composite composite, int size, Label imageLabel, Button imgButton, T ovalue) {
        Image image = null;
        // Identity check: only the CUSTOM constant loads an icon from the button's file name, and
        // every other value maps to a built-in symbol image.
        if(ovalue == MediaButtonType.CUSTOM) {
            image = ResourceImages.loadIcon(context, (String) imgButton.getData());
        }
        else {
            image = Images.getSymbolImage(ovalue);
        }
        // Returning when this image is already shown keeps it from being disposed further down as
        // the old image.
        if(image == imageLabel.getImage()) {
            return;
        }
        if(image != null && image.isDisposed()) {
            image = null;
        }
        // With size 70, an image 140 px tall is passed to scaleImageToHeight, while one 48 px tall
        // is shown as is.
        if(image != null && image.getImageData().height > size) {
            image = EditorUtils.scaleImageToHeight(image, size);
        }
        Image oldImage = imageLabel.getImage();
        imageLabel.setImage(image == null || image.isDisposed() ? null : image);
        if(oldImage != null && !oldImage.isDisposed()) {
            oldImage.dispose();
        }

        // Layout hints follow the shown image's bounds and fall back to 70 when there is none;
        // composite.layout() then reflows the form.
        int width = image == null || image.isDisposed() ? 70 : image.getBounds().width;
        ((GridData)imageLabel.getLayoutData()).widthHint = width;
        int height = image == null || image.isDisposed() ? 70 : image.getBounds().height;
        ((GridData)imageLabel.getLayoutData()).heightHint = height;
        composite.layout();
    }
}
