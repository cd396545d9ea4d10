/*
 * Dialog that edits a LabelStyle: text size, one of nine alignment positions, and bold and italic.
 * createDialogArea builds the controls and loads them from the initial style, which is an empty
 * LabelStyle when none is given. okPressed reads the controls back into a new LabelStyle, and
 * getResult returns it. Validation always passes, so OK is never blocked.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.control.LabelStyle;
import com.dalrovia.droidcontrol.config.control.LabelStyle.HorizontalAlignment;
import com.dalrovia.droidcontrol.config.control.LabelStyle.Size;
import com.dalrovia.droidcontrol.config.control.LabelStyle.VerticalAlignment;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.parts.Images;

import java.util.ArrayList;

import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public final class LabelStyleDialog extends ValidatedDialog<LabelStyle> {

    private final String title;
    /**
     * Holds the size chosen in the enum combo. The combo is given this value when it is created.
     */
    private final WritableValue<Size> sizeValue = new WritableValue<>();
    /**
     * The nine alignment buttons in row-major order: top row left to right, then middle, then
     * bottom. Their list index encodes both alignments.
     */
    private final ArrayList<Button> alignmentButtons = new ArrayList<>();
    private final LabelStyle initialStyle;
    private Button boldButton;
    private Button italicButton;
    /**
     * Stays null until OK is pressed, so a cancelled dialog's getResult returns null.
     */
    private LabelStyle resultStyle;

    public LabelStyleDialog(IEclipseContext context, LabelStyle labelStyle) {
        this(context, labelStyle, Messages.LabelStyleDialog_ShellTitle);
    }

    private LabelStyleDialog(IEclipseContext context, LabelStyle labelStyle, String title) {
        super(context);
        // A null style is replaced by a default LabelStyle, so createDialogArea can read it
        // without null checks.
        this.initialStyle = labelStyle == null ? new LabelStyle() : labelStyle;
        this.title = title;
    }

    @Override
    protected final Control createDialogArea(Composite parent) {
        // The shell's minimum size is set before the dialog area is built.
        getShell().setMinimumSize(300, 300);
        Composite container = (Composite) super.createDialogArea(parent);
        getShell().setText(Messages.LabelStyleDialog_Title);
        setTitle(title);
        setMessage(Messages.LabelStyleDialog_Message);
        setTitleImage(Images.getImage("wizban/extstr_wiz.png")); //$NON-NLS-1$

        Composite grid = controlFactory.createGridContainer2(container, 3);
        ((GridData) grid.getLayoutData()).widthHint = 300;
        ((GridData) controlFactory.createEnumCombo(
                grid,
                Messages.LabelStyleDialog_LabelLabelSize,
                Messages.LabelStyleDialog_ToolTipLabelSize,
                Size.class,
                sizeValue, false).getCombo().getLayoutData()).widthHint = 100;

        ControlFactory.createFieldLabel(grid, Messages.LabelStyleDialog_LabelAlignment, Messages.LabelStyleDialog_ToolTipAlignment);
        Composite alignmentPanel = controlFactory.createPanel(grid, 3);
        alignmentPanel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 2, 1));
        // The list is cleared in case the dialog area is built again, so indexes 0 to 8 always
        // refer to the current buttons.
        alignmentButtons.clear();
        alignmentButtons.add(ControlFactory.createButton(alignmentPanel, null, Images.getImage("alignment/arrow-up-left.png"), 1));//$NON-NLS-1$
        alignmentButtons.add(ControlFactory.createButton(alignmentPanel, null, Images.getImage("alignment/arrow-up.png"), 1));//$NON-NLS-1$
        alignmentButtons.add(ControlFactory.createButton(alignmentPanel, null, Images.getImage("alignment/arrow-up-right.png"), 1));//$NON-NLS-1$
        alignmentButtons.add(ControlFactory.createButton(alignmentPanel, null, Images.getImage("alignment/arrow-left.png"), 1));//$NON-NLS-1$
        alignmentButtons.add(ControlFactory.createButton(alignmentPanel, null, Images.getImage("alignment/arrow-in.png"), 1));//$NON-NLS-1$
        alignmentButtons.add(ControlFactory.createButton(alignmentPanel, null, Images.getImage("alignment/arrow-right.png"), 1));//$NON-NLS-1$
        alignmentButtons.add(ControlFactory.createButton(alignmentPanel, null, Images.getImage("alignment/arrow-down-left.png"), 1));//$NON-NLS-1$
        alignmentButtons.add(ControlFactory.createButton(alignmentPanel, null, Images.getImage("alignment/arrow-down.png"), 1));//$NON-NLS-1$
        alignmentButtons.add(ControlFactory.createButton(alignmentPanel, null, Images.getImage("alignment/arrow-down-right.png"), 1));//$NON-NLS-1$

        ControlFactory.createFieldLabel(grid, Messages.LabelStyleDialog_LabelStyle, Messages.LabelStyleDialog_ToolTipStyle);
        Composite stylePanel = controlFactory.createPanel(grid, 3);
        GridData layoutData = new GridData(SWT.FILL, SWT.BEGINNING, true, false, 2, 1);
        stylePanel.setLayoutData(layoutData);
        GridData gridData = new GridData();
        gridData.widthHint = 35;
        Display display = getShell().getDisplay();
        boldButton = new Button(stylePanel, SWT.TOGGLE | SWT.FLAT);
        boldButton.setText(Messages.LabelStyleDialog_ButtonBold);
        // The bold button's font is a new Font built from the first FontData of its current font,
        // with only the style changed.
        FontData[] fontData = boldButton.getFont().getFontData();
        if (fontData != null && fontData.length > 0) {
            FontData data = boldButton.getFont().getFontData()[0];
            data.setStyle(SWT.BOLD);
            boldButton.setFont(new Font(display, data));
        }
        // Both style toggles share one layout data object, 35 pixels wide.
        boldButton.setLayoutData(gridData);

        italicButton = new Button(stylePanel, SWT.TOGGLE | SWT.FLAT);
        italicButton.setText(Messages.LabelStyleDialog_ButtonItalic);
        fontData = boldButton.getFont().getFontData();
        if (fontData != null && fontData.length > 0) {
            FontData data = italicButton.getFont().getFontData()[0];
            data.setStyle(SWT.ITALIC);
            italicButton.setFont(new Font(display, data));
        }
        italicButton.setLayoutData(gridData);

        sizeValue.setValue(initialStyle.getSize());
        // Column comes from the horizontal ordinal mod 3 and row from the vertical ordinal times
        // 3. For example, horizontal ordinal 2 and vertical ordinal 1 give 2 + 3 = 5, the
        // arrow-right button.
        int indx = initialStyle.getHorizontalAlignment().ordinal() % 3 + initialStyle.getVerticalAlignment().ordinal() * 3;
        alignmentButtons.get(indx).setSelection(true);

        boldButton.setSelection(initialStyle.isBold());
        italicButton.setSelection(initialStyle.isItalic());
        return container;
    }

    @Override
    protected final IStatus validate() {
        return ValidationStatus.ok();
    }

    @Override
    protected final void okPressed() {
        HorizontalAlignment horizontal = null;
        // Column index ii % 3 maps to LEFT, CENTER or RIGHT. Only the first selected button
        // counts; with none selected, horizontal stays null.
        for (int ii = 0; ii < alignmentButtons.size(); ii++) {
            Button button = alignmentButtons.get(ii);
            if (button.getSelection()) {
                switch (ii % 3) {
                case 0:
                    horizontal = HorizontalAlignment.LEFT;
                    break;
                case 1:
                    horizontal = HorizontalAlignment.CENTER;
                    break;
                case 2:
                    horizontal = HorizontalAlignment.RIGHT;
                    break;
                default:
                    break;
                }
                break;
            }
        }
        VerticalAlignment vertical = null;
        // Row index ii / 3 maps to TOP, CENTER or BOTTOM. For example, button 7 (arrow-down) gives
        // BOTTOM here and CENTER above.
        for (int ii = 0; ii < alignmentButtons.size(); ii++) {
            Button button = alignmentButtons.get(ii);
            if (button.getSelection()) {
                switch (ii / 3) {
                case 0:
                    vertical = VerticalAlignment.TOP;
                    break;
                case 1:
                    vertical = VerticalAlignment.CENTER;
                    break;
                case 2:
                    vertical = VerticalAlignment.BOTTOM;
                    break;
                default:
                    break;
                }
                break;
            }
        }
        Size size = sizeValue.getValue();
        boolean bold = boldButton.getSelection();
        boolean italic = italicButton.getSelection();

        // The result is built before super.okPressed closes the dialog, while the widgets can
        // still be read.
        resultStyle = new LabelStyle(horizontal, vertical, size, bold, italic);
        super.okPressed();
    }

    @Override
    protected final LabelStyle getResult() {
        return resultStyle;
    }
}
