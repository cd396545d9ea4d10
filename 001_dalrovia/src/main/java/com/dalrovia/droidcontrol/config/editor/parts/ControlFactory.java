/*
 * Builds the SWT and JFace widgets of a configuration editor and binds each input to an observable
 * model value through the injected DataBindingContext. Most field builders assume a GridLayout
 * form of three columns: a right-aligned label, a field that fills the middle, and an optional
 * button or checkbox in the last cell. Composite parts such as icon choosers, list editors and
 * crop fields get the injected IEclipseContext and this factory, so they build their own widgets
 * the same way. Shared state is small: the binding context, an optional styling engine that sets
 * CSS class names, and editorState. editorState changes how later text fields observe input and
 * whether validation status is reported, so set it before building fields.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.DisplayDensity;
import com.dalrovia.droidcontrol.config.InfraredAddress;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.NavigateToPageEntry;
import com.dalrovia.droidcontrol.config.OpenExternalAppEntry;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.SequenceEntry;
import com.dalrovia.droidcontrol.config.SonosAddress;
import com.dalrovia.droidcontrol.config.SonosCommandType;
import com.dalrovia.droidcontrol.config.control.MediaButtonType;
import com.dalrovia.droidcontrol.config.editor.converter.ConfigToStringConverter;
import com.dalrovia.droidcontrol.config.editor.converter.StringToConfigConverter;
import com.dalrovia.droidcontrol.config.editor.e.ExpressionToTextConverter;
import com.dalrovia.droidcontrol.config.editor.e.TextToExpressionConverter;
import com.dalrovia.droidcontrol.config.editor.help.HelpContext;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.resources.CroppedImageResource;
import com.dalrovia.droidcontrol.config.editor.util.IndexedComparator;
import com.dalrovia.droidcontrol.config.editor.util.SelectAllKeyListener;
import com.dalrovia.droidcontrol.config.editor.validation.ExpressionValidator;
import com.dalrovia.droidcontrol.config.editor.validation.NamedValueValidator;
import com.dalrovia.droidcontrol.config.editor.validation.ValidationListener;
import com.dalrovia.droidcontrol.config.expr.Expression;
import com.dalrovia.droidcontrol.config.expr.Identifier;
import com.dalrovia.droidcontrol.config.res.ScreenConfigKey;
import com.dalrovia.sonos.RadioStationData;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import javax.inject.Inject;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.ValidationStatusProvider;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.property.Properties;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.databinding.swt.IWidgetValueProperty;
import org.eclipse.jface.databinding.swt.typed.WidgetProperties;
import org.eclipse.jface.databinding.viewers.IViewerObservableValue;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.typed.ViewerProperties;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnLayoutData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.Bullet;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GlyphMetrics;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Factory for SWT and JFace controls with DataBindingContext support.
 */
public class ControlFactory {

    static final Logger logger = LoggerFactory.getLogger(ControlFactory.class);

    /**
     * Optional: when no styling engine is injected, setStyleClass does nothing and widgets are
     * built without CSS class names.
     */
    @Inject @Optional
    private IStylingEngine stylingEngine;

    /**
     * Every bind call in this class goes through this context without a null check, so any method
     * that binds a value needs a context to have been injected.
     */
    @Inject @Optional
    private DataBindingContext ctx;

    /**
     * Not used for binding here; it is only handed on to the composite parts this factory creates,
     * such as IconChooser, ImageChooserField, EntryListPart and ImageCropPart.
     */
    @Inject
    IEclipseContext context;

    /**
     * Help contexts are attached to text widgets under the "com.dalrovia.HelpContext" data key,
     * one for expression fields and one for label fields.
     */
    private static final HelpContext expressionHelpContext = HelpContext.CONTROL.child("expressionEditor");
    private static final HelpContext labelHelpContext = HelpContext.CONTROL.child("labelEditor");

    /**
     * Observes text on SWT.Modify, so it reports on every keystroke rather than on focus loss;
     * observeText may add a delay on top of this.
     */
    private static final IWidgetValueProperty<Widget, String> textProperty =
            WidgetProperties.text(SWT.Modify);

    /**
     * When non-null, text fields are observed without delay and each decorated binding also
     * reports its validation status to a BindingStatusListener; when null, text is observed with a
     * 250 ms delay and no status listener is added.
     */
    ValidationListener editorState = null;

    /**
     * The value is read each time a field is created, not stored in the bindings, so fields built
     * before this call keep the old behaviour.
     */
    public final void setEditorState(ValidationListener editorState) {
        this.editorState = editorState;
    }

    /**
     * Fills exactly one grid cell so the next control starts in the following column, for example
     * the checkbox column of a form row.
     */
    public static void addEmptyLabel(Composite parent) {
        new Label(parent, SWT.NONE);
    }

    /**
     * Under a GridLayout the label spans every column, so it takes a whole row; with another
     * layout no layout data is set at all.
     */
    public static Label createLabel(Composite parent, int style, String text, String tooltip) {
        Label label = new Label(parent, style);
        label.setText(text);
        label.setToolTipText(tooltip);
        Layout layout = parent.getLayout();
        if (layout instanceof GridLayout) {
            GridData gridData = new GridData();
            gridData.horizontalSpan = ((GridLayout) layout).numColumns;
            label.setLayoutData(gridData);
        }
        return label;
    }

    /**
     * The text is set only when non-null, while the image is always set, so passing null for the
     * image leaves the button without one.
     */
    public static Button createButton(Composite container, String text, Image image) {
        Button button = new Button(container, SWT.PUSH | SWT.WRAP | SWT.FLAT);
        if (text != null) {
            button.setText(text);
        }
        button.setImage(image);
        return button;
    }

    /**
     * Despite its name this builds a group label, the same as createGroupLabel with no tooltip.
     */
    public final Label createLabel(Composite parent, String text) {
        return createGroupLabel(parent, text, null);
    }

    /**
     * The tooltip is passed as null to the static builder and set afterwards, so a null tooltip
     * here also clears any tooltip.
     */
    public final Label createGroupLabel(Composite parent, String text, String tooltip) {
        Label label = createLabel(parent, SWT.NONE, text, null);
        setStyleClass(label, "groupLabel");
        label.setToolTipText(tooltip);
        return label;
    }

    /**
     * Same full-row label as createGroupLabel but with the "titleLabel" CSS class and no tooltip.
     */
    public final Label createTitleLabel(Composite parent, String text) {
        Label label = createLabel(parent, SWT.NONE, text, null);
        setStyleClass(label, "titleLabel");
        return label;
    }

    /**
     * Same as the two-argument title label, with a tooltip set after the style class.
     */
    public final Label createTitleLabel(Composite parent, String text, String tooltip) {
        Label label = createLabel(parent, SWT.NONE, text, null);
        setStyleClass(label, "titleLabel");
        label.setToolTipText(tooltip);
        return label;
    }

    /**
     * Plain grid container without a border; behaves exactly like createGridContainer2.
     */
    public final Composite createGridContainer(Composite parent, int columns) {
        return createContainer(parent, columns, SWT.NONE);
    }

    /**
     * One-column container with SWT.BORDER, so its children stack vertically inside a visible
     * frame.
     */
    public final Composite createSingleColumnContainer(Composite parent) {
        return createContainer(parent, 1, SWT.BORDER);
    }

    /**
     * Identical to createGridContainer: both call createContainer with SWT.NONE and the given
     * column count.
     */
    public final Composite createGridContainer2(Composite parent, int columns) {
        return createContainer(parent, columns, SWT.NONE);
    }

    /**
     * Shared builder for the container variants: it fills both directions of the parent, leaves
     * columns free to have different widths, and widens the gap between columns to 8 pixels.
     */
    private Composite createContainer(Composite parent, int columns, int style) {
        Composite container = new Composite(parent, style);
        setStyleClass(container, "container");
        container.setLayoutData(new GridData(GridData.FILL_BOTH));
        GridLayout layout = new GridLayout(columns, false);
        layout.horizontalSpacing = 8;
        container.setLayout(layout);
        return container;
    }

    /**
     * Convenience form of createPanel with columns of independent widths.
     */
    public final Composite createPanel(Composite parent, int columns) {
        return createPanel(parent, columns, false);
    }

    /**
     * Panels nest inside forms: they fill the row horizontally but do not grab vertical space, and
     * zero margins keep their children aligned with controls outside the panel.
     */
    public final Composite createPanel(Composite parent, int columns, boolean equalColumns) {
        Composite panel = new Composite(parent, SWT.NONE);
        setStyleClass(panel, "panel");
        panel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        GridLayout layout = new GridLayout(columns, equalColumns);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        panel.setLayout(layout);
        return panel;
    }

    /**
     * Three columns match the form rows built by this factory: a label, the field, and a button or
     * checkbox cell.
     */
    public final Composite createFormContainer(Composite parent) {
        Composite container = createScrollableContainer(parent, 3, false);
        setStyleClass(container, "formContainer");
        return container;
    }

    /**
     * Returns the inner composite, not the ScrolledComposite, so callers add children to the
     * content; updateScrollSize later relies on the content's parent being that scroller.
     */
    public final Composite createScrollableContainer(Composite parent, int columns, boolean equalColumns) {
        ScrolledComposite scrollee = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
        // Children inherit the scroller's background instead of drawing their own default
        // background.
        scrollee.setBackgroundMode(SWT.INHERIT_DEFAULT);
        Composite container = new Composite(scrollee, SWT.NONE);
        setStyleClass(container, "scrollableContainer");
        scrollee.setExpandHorizontal(true);
        scrollee.setExpandVertical(true);
        scrollee.setContent(container);
        // The resize adapter gets both the scroller and its content so it can react to size
        // changes of the scrolled area.
        scrollee.addControlListener(new ScrolledResizeAdapter(scrollee, container));
        // Layout data goes on the scroller because the scroller, not the content, is the child of
        // the caller's composite.
        scrollee.setLayoutData(new GridData(GridData.FILL_BOTH));
        GridLayout layout = new GridLayout(columns, equalColumns);
        layout.horizontalSpacing = 8;
        container.setLayout(layout);
        return container;
    }

    /**
     * Attaches a DeleteKeyListener built from the viewer and the action to the table control.
     */
    public static void addKeyAction(TableViewer viewer, Runnable action) {
        viewer.getControl().addKeyListener(new DeleteKeyListener(viewer, action));
    }

    /**
     * Creates a vertical table with no header and a single column. The table will fill the space available in the
     * container and has multi-selection enabled by default. The content/label providers are not set.
     */
    public final TableViewer createSingleColumnTable(Composite parent) {
        return createSingleColumnTable(parent, SWT.FULL_SELECTION | SWT.MULTI | SWT.BORDER);
    }

    /**
     * Creates a vertical table with no header and a single column. The table will fill the space available in the
     * container. The content/label providers are not set.
     */
    public final TableViewer createSingleColumnTable(Composite parent, int style) {
        // The table sits alone in its own composite because TableColumnLayout lays out the columns
        // of that composite's only table.
        Composite tableContainer = new Composite(parent, SWT.NONE);
        tableContainer.setLayoutData(new GridData(GridData.FILL_BOTH));
        tableContainer.setLayout(new TableColumnLayout());
        TableViewer viewer = new TableViewer(tableContainer, style);
        Control table = viewer.getControl();
        setStyleClass(table, "singleColumnTable");
        table.setLayoutData(new GridData(GridData.FILL_BOTH));
        // addColumn reads the TableColumnLayout from the table's parent, which is why it was set
        // just above; a weight of 1 on the only column makes it take the full width.
        addColumn(viewer, 1, "");
        viewer.getTable().setHeaderVisible(false);
        // Select-all keyboard support is installed only when SWT.MULTI is in the style, since a
        // single-selection table cannot select every row.
        if ((style & SWT.MULTI) != 0) {
            SelectAllKeyListener.install(viewer);
        }
        // Forces black text using the display's system colour rather than leaving the colour to
        // the theme.
        viewer.getTable().setForeground(parent.getShell().getDisplay().getSystemColor(SWT.COLOR_BLACK));
        return viewer;
    }

    /**
     * Creates an empty multi-column table with a visible header, full-row and multi-selection.
     * Content and label providers must be set manually, and columns must be added by calling
     * {@link #addColumn(TableViewer, int, String)}. The table will fill the entire area of the parent.
     */
    public final TableViewer createMultiColumnTable(Composite parent) {
        // Delegates with full-row, multi-selection and border style and checkboxes off.
        return createTable(parent, SWT.FULL_SELECTION | SWT.MULTI | SWT.BORDER, false);
    }

    /**
     * Creates an empty multi-column table with a visible header. Content and label providers must be set manually,
     * and columns must be added by calling {@link #addColumn(TableViewer, int, String)}.
     */
    public final TableViewer createMultiColumnTable(Composite parent, int style) {
        // The caller's style is passed through unchanged, so select-all support depends on whether
        // it contains SWT.MULTI.
        return createTable(parent, style, false);
    }

    public final CheckboxTableViewer createCheckboxTable(Composite parent) {
        // The cast holds because createTable builds a CheckboxTableViewer when its checkboxes flag
        // is true.
        return (CheckboxTableViewer)createTable(
                parent, SWT.FULL_SELECTION | SWT.CHECK | SWT.MULTI | SWT.BORDER, true);
    }

    /**
     * Shared builder for header tables: a wrapper composite with TableColumnLayout holds the
     * viewer, so columns must be added afterwards through addColumn.
     */
    private TableViewer createTable(Composite parent, int style, boolean checkboxes) {
        Composite tableContainer = new Composite(parent, SWT.NONE);
        setStyleClass(tableContainer, "multiColumnTable");
        tableContainer.setLayoutData(new GridData(GridData.FILL_BOTH));
        tableContainer.setLayout(new TableColumnLayout());
        TableViewer viewer;
        if (checkboxes) {
            viewer = CheckboxTableViewer.newCheckList(tableContainer, style);
        } else {
            viewer = new TableViewer(tableContainer, style);
        }
        viewer.getTable().setHeaderVisible(true);
        if ((style & SWT.MULTI) != 0) {
            SelectAllKeyListener.install(viewer);
        }
        viewer.getTable().setForeground(parent.getShell().getDisplay().getSystemColor(SWT.COLOR_BLACK));
        return viewer;
    }

    /**
     * Weights are relative among the table's columns; for example weights 2 and 1 give about two
     * thirds and one third of the width.
     */
    public static TableViewerColumn addColumn(TableViewer viewer, int weight, String title) {
        return addColumn(viewer, new ColumnWeightData(weight), title);
    }

    /**
     * Only works for tables whose parent uses TableColumnLayout, as built by this factory, because
     * the parent's layout is cast without a check.
     */
    private static TableViewerColumn addColumn(TableViewer viewer, ColumnLayoutData layoutData, String title) {
        TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
        TableColumn column = viewerColumn.getColumn();
        column.setText(title);
        // Moveable columns can be dragged into a new order by the user, which changes display
        // order but not column indices.
        column.setMoveable(true);
        TableColumnLayout layout = (TableColumnLayout)viewer.getTable().getParent().getLayout();
        layout.setColumnData(column, layoutData);
        return viewerColumn;
    }

    /**
     * Single-column button panel, so buttons stack vertically.
     */
    public final Composite createButtonPanel(Composite parent) {
        return createButtonPanel(parent, 1);
    }

    /**
     * The panel sits at the bottom of its cell and does not grab space, with zero margins so its
     * buttons line up with neighbouring controls.
     */
    public final Composite createButtonPanel(Composite parent, int columns) {
        Composite composite = new Composite(parent, SWT.NONE);
        setStyleClass(composite, "buttonPanel");
        composite.setLayoutData(new GridData(SWT.FILL, GridData.END, false, false));
        GridLayout layout = new GridLayout(columns, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        composite.setLayout(layout);
        return composite;
    }

    /**
     * Same as createPanelButton with no image.
     */
    public final Button createButton(Composite buttonPanel, String text) {
        return createPanelButton(buttonPanel, text, null);
    }

    /**
     * Button occupying one grid column.
     */
    public final Button createPanelButton(Composite buttonPanel, String text, Image image) {
        return createPanelButton(buttonPanel, text, image, 1);
    }

    /**
     * Uses the static push-button builder, then makes the button fill its cell horizontally across
     * the given number of columns.
     */
    public final Button createPanelButton(Composite buttonPanel, String text, Image image, int span) {
        Button button = createButton(buttonPanel, text, image);
        setStyleClass(button, "panelButton");
        GridData layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false, span, 1);
        // Keeps short labels such as "OK" from producing a narrow button; the grid will not shrink
        // the button below 80 pixels.
        layoutData.minimumWidth = 80;
        button.setLayoutData(layoutData);
        return button;
    }

    /**
     * Single-line text field with no validator or converter, bound in both directions.
     */
    public final Text createTextField(Composite parent, String labelText, String toolTip,
                                      IObservableValue<String> stringValue) {
        return createTextField(parent, labelText, toolTip, stringValue, false);
    }

    public final <T> Text createTextField(Composite parent, String labelText, String toolTip,
                                          IObservableValue<T> modelValue, boolean multiLine) {
        // Passes neither validator nor converter, so text is written back to the model
        // unconverted.
        return bindTextField(
                parent, labelText, toolTip, textProperty, modelValue, null, null, multiLine);
    }

    public final <T> Text createTextField(Composite parent, String labelText, String toolTip,
                                          IObservableValue<T> modelValue, IConverter<T, String> converter) {
        // Supplying a converter makes the field display-only: bindTextField turns off updates from
        // the text back to the model.
        return bindTextField(
                parent, labelText, toolTip, textProperty, modelValue, null, converter, false);
    }

    public final <T> Text createTextField(Composite parent, String labelText, String toolTip,
                                          IObservableValue<T> modelValue, IValidator<T> validator) {
        // Single-line variant of the validated text field.
        return createTextField(parent, labelText, toolTip, modelValue, validator, false);
    }

    public final <T> Text createTextField(Composite parent, String labelText, String toolTip,
                                          IObservableValue<T> modelValue, IValidator<T> validator,
                                          boolean multiLine) {
        // The validator runs before the converted value is set on the model.
        return bindTextField(
                parent, labelText, toolTip, textProperty, modelValue, validator, null, multiLine);
    }

    // Create a text field with support for validation and conversion
    private <T> Text bindTextField(Composite parent, String labelText, String toolTip,
                                   IWidgetValueProperty<Widget, String> textProperty,
                                   IObservableValue<T> modelValue, IValidator<T> validator,
                                   IConverter<T, String> converter, boolean multiLine) {
        // A null label text skips the label cell, so the field starts in the current column.
        if (labelText != null) {
            createFieldLabel(parent, labelText, toolTip);
        }
        // Multi-line fields wrap text and get a vertical scroll bar; single-line fields only get a
        // border.
        int style = multiLine
                ? SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL : SWT.BORDER;
        Text text = new Text(parent, style);
        Layout layout = parent.getLayout();
        if (layout instanceof GridLayout) {
            // The field takes every column but one, leaving the first for its label: in a
            // three-column form the span is 2, and in a one-column layout Math.max keeps it at 1.
            int span = Math.max(1, ((GridLayout) layout).numColumns - 1);
            text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, span, 1));
        }
        if (multiLine) {
            // setTextHeight casts the GridData set just above, so multi-line fields need a
            // GridLayout parent.
            setTextHeight(text);
        }
        addKeyHandler(text);
        // A null strategy lets the binding context use its default model-to-text update; a
        // converter needs an explicit strategy to carry it.
        UpdateValueStrategy modelToTarget = null;
        if (converter != null) {
            modelToTarget = new UpdateValueStrategy();
            modelToTarget.setConverter(converter);
        }
        // A converter only turns the model into text, so such a field is shown and never read back.
        UpdateValueStrategy targetToModel = new UpdateValueStrategy(
                converter == null ? UpdateValueStrategy.POLICY_UPDATE : UpdateValueStrategy.POLICY_NEVER);
        targetToModel.setBeforeSetValidator(validator);
        // The binding is bound against observeText, so editorState at this moment decides between
        // immediate and delayed observation.
        @SuppressWarnings("unchecked")
        Binding binding = ctx.bindValue(observeText(text, textProperty), modelValue, targetToModel, modelToTarget);
        // Stored under the "binding" key so other code can find the binding from the widget.
        text.setData("binding", binding);
        // Decoration is only added when there is a validator, since an unvalidated field has no
        // status to show.
        if (validator != null) {
            addValidationDecoration(binding, parent);
        }
        return text;
    }

    /**
     * Null-safe: a null text is silently ignored, so callers can pass optional fields.
     */
    public static void addKeyHandler(Text text) {
        if (text != null) {
            text.addKeyListener(new TextSelectAllListener(text));
        }
    }

    /**
     * Same null-safe hook for StyledText, which needs its own select-all listener class.
     */
    public static void addKeyHandler(StyledText text) {
        if (text != null) {
            text.addKeyListener(new StyledTextSelectAllListener(text));
        }
    }

    /** Adds line numbering and update listeners to the given StyledText control. */
    public final void addLineNumbering(StyledText styledText) {
        // Bullets are applied once now, and the modify listener passes this factory and the
        // control to StyledTextUpdateListener for later text changes.
        addLineBullets(styledText);
        styledText.addModifyListener(new StyledTextUpdateListener(this, styledText));
    }

    /**
     * Numbers every line with a numbered bullet whose indent grows with the digit count of the
     * line count.
     */
    static void addLineBullets(StyledText styledText) {
        // At least 3 digits of room are reserved, so short documents do not shift as they grow: 42
        // lines give width 3, while 1200 lines give width 4.
        int stringWidth = Math.max(String.valueOf(styledText.getLineCount()).length(), 3);
        StyleRange style = new StyleRange();
        // The bullet indent is 5 pixels plus 8 per digit; for width 3 that is 29 pixels, for width
        // 4 it is 37.
        style.metrics = new GlyphMetrics(0, 0, 5 + (stringWidth * 8));
        Bullet bullet = new Bullet(ST.BULLET_NUMBER, style);
        styledText.setLineBullet(0, styledText.getLineCount(), null);
        styledText.setLineBullet(0, styledText.getLineCount(), bullet);
    }

    /**
     * Password field with the standard show-password checkbox label and tooltip, without
     * validation.
     */
    public final Text createPasswordField(Composite parent, String labelText,
                                          String toolTip, IObservableValue<String> modelValue) {
        return createCheckedTextField(parent,
                labelText, toolTip,
                Messages.ControlFactory_CheckboxShowPassword,
                Messages.ControlFactory_ToolTipShowPassword,
                modelValue, null);
    }

    /**
     * Masked text field with a caller-supplied checkbox label and tooltip and no validator.
     */
    public final Text createCheckedTextField(Composite parent, String labelText, String toolTip,
            String checkboxLabel, String checkboxToolTip, IObservableValue<String> modelValue) {
        return createCheckedTextField(
                parent, labelText, toolTip, checkboxLabel, checkboxToolTip, modelValue, null);
    }

    /**
     * Same as the unvalidated password field, but the validator is checked before each value
     * reaches the model.
     */
    public final Text createPasswordField(
            Composite parent, String labelText, String toolTip, IObservableValue<String> modelValue,
            IValidator<String> validator) {
        return createCheckedTextField(parent,
                labelText, toolTip,
                Messages.ControlFactory_CheckboxShowPassword,
                Messages.ControlFactory_ToolTipShowPassword,
                textProperty, modelValue, validator);
    }

    /**
     * Delegates with the shared textProperty; the private builder takes the property as a
     * parameter.
     */
    private Text createCheckedTextField(Composite parent, String labelText, String toolTip,
            String checkboxLabel, String checkboxToolTip, IObservableValue<String> modelValue,
            IValidator<String> validator) {
        return createCheckedTextField(parent, labelText, toolTip, checkboxLabel, checkboxToolTip,
                textProperty, modelValue, validator);

    }

    /**
     * Builds a row of three cells: label, masked text field, and a one-column checkbox.
     */
    private Text createCheckedTextField(Composite parent, String labelText, String toolTip,
            String checkboxLabel, String checkboxToolTip,
            IWidgetValueProperty<Widget, String> textProperty,
            IObservableValue<String> modelValue, IValidator<String> validator) {
        createFieldLabel(parent, labelText, toolTip);
        // SWT.PASSWORD masks the typed characters; the field is given no span, so it fits in the
        // middle column.
        Text passwordField = new Text(parent, SWT.PASSWORD | SWT.BORDER);
        passwordField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // The checkbox state is held in a local WritableValue rather than in the model, so it is
        // never saved with the configuration.
        WritableValue<Boolean> checkboxValue = new WritableValue<>();
        // Span 1 keeps the checkbox in the third cell next to the field, unlike the public
        // createCheckbox, which spans two columns.
        createCheckbox(parent, checkboxLabel, checkboxToolTip, checkboxValue, 1);
        // The listener gets the password field, so checkbox changes reach the field through it.
        checkboxValue.addChangeListener(new PasswordEchoListener(passwordField));
        // Default text-to-model strategy, with only the optional validator added.
        UpdateValueStrategy targetToModel = new UpdateValueStrategy();
        targetToModel.setBeforeSetValidator(validator);
        // No model-to-text strategy is given, so the binding context uses its default.
        @SuppressWarnings("unchecked")
        Binding binding = ctx.bindValue(
                observeText(passwordField, textProperty), modelValue, targetToModel, null);
        passwordField.setData("binding", binding);
        if (validator != null) {
            addValidationDecoration(binding, parent);
        }
        return passwordField;
    }

    /**
     * Spinner without hint text or validator.
     */
    public final Spinner createSpinner(Composite parent, String labelText, String toolTip,
                                       IObservableValue<Integer> modelValue, int minValue, int maxValue) {
        return createSpinner(parent, labelText, toolTip, null, modelValue, minValue, maxValue, null);
    }

    /**
     * A non-null hint text is shown as a label to the right of the spinner.
     */
    public final Spinner createSpinner(Composite parent, String labelText, String toolTip,
                                       String hintText, IObservableValue<Integer> modelValue,
                                       int minValue, int maxValue) {
        return createSpinner(parent, labelText, toolTip, hintText, modelValue, minValue, maxValue, null);
    }

    /**
     * Builds a field label, then the spinner spanning two columns, either directly or inside a
     * two-column panel with the hint label.
     */
    public final Spinner createSpinner(Composite parent, String labelText, String toolTip,
                                       String hintText, IObservableValue<Integer> modelValue,
                                       int minValue, int maxValue, IValidator<Integer> validator) {
        createFieldLabel(parent, labelText, toolTip);
        Spinner spinner;
        // Both branches give the spinner GridData, which the width hint below relies on.
        if (hintText == null) {
            spinner = new Spinner(parent, SWT.BORDER);
            spinner.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
        } else {
            // The panel takes the two field columns, and the spinner and hint share it side by
            // side.
            Composite outer = createPanel(parent, 2, false);
            outer.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
            spinner = new Spinner(outer, SWT.BORDER);
            spinner.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
            new Label(outer, SWT.NONE).setText(hintText);
        }
        // The maximum is set before the minimum because SWT ignores a minimum that is not below
        // the current maximum; for example with a range of 200 to 500, setting the minimum first
        // would be ignored against the default maximum of 100.
        spinner.setMaximum(maxValue);
        spinner.setMinimum(minValue);
        spinner.setIncrement(1);
        // Page Up and Page Down move by 100 for large ranges and by 10 otherwise: a maximum of
        // 1000 gives 100, a maximum of 999 gives 10.
        spinner.setPageIncrement(maxValue >= 1000 ? 100 : 10);
        ((GridData)spinner.getLayoutData()).widthHint = 50;

        // The optional validator runs before the model is updated; model-to-widget uses the
        // default strategy.
        UpdateValueStrategy targetToModel = new UpdateValueStrategy();
        targetToModel.setBeforeSetValidator(validator);
        Binding binding = ctx.bindValue(
                WidgetProperties.spinnerSelection().observe(spinner), modelValue, targetToModel, null);
        if (validator != null) {
            addValidationDecoration(binding, parent);
        }
        return spinner;
    }

    /**
     * Single-line label field that also gets the non-label validator, since this overload passes
     * false for isLabel.
     */
    public final TextButtonPair createTextWithEditButton(
            Composite parent, String label, String toolTip, IObservableValue<LocalizedString> profile) {
        return createTextWithEditButton(parent, label, toolTip, textProperty, profile, false, false);
    }

    /**
     * Passes true for isLabel, which drops the NamedValueValidator, and lets the caller choose
     * multi-line.
     */
    public final TextButtonPair createTextWithEditButton(
            Composite parent, String label, String toolTip, IObservableValue<LocalizedString> profile, boolean multiLine) {
        return createTextWithEditButton(parent, label, toolTip, textProperty, profile, multiLine, true);
    }

    // Creates a text field with an attached editor button
    private TextButtonPair createTextWithEditButton(
            Composite parent, String label, String toolTip, IWidgetValueProperty<Widget, String> textProperty,
            IObservableValue<LocalizedString> profile, boolean multiLine, boolean isLabel) {
        // One row of three cells: label, text and edit button, matching a three-column form.
        createFieldLabel(parent, label, toolTip);
        Text labelText = createEditText(parent, textProperty, profile, multiLine, isLabel);
        // The button receives the same observable as the text, so dialog edits and typed edits
        // change the same model value.
        Button editButton = createEditButton(parent, label, profile, multiLine, isLabel);
        return new TextButtonPair(labelText, editButton);
    }

    /**
     * Binds a text widget to a LocalizedString through string converters in both directions and
     * tags it with the label help context.
     */
    private Text createEditText(
            Composite parent, IWidgetValueProperty<Widget, String> textProperty,
            IObservableValue<LocalizedString> profile, boolean multiLine, boolean isLabel) {
        int style = multiLine
                ? SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL : SWT.BORDER;
        Text labelText = new Text(parent, style);
        labelText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        if (multiLine) {
            setTextHeight(labelText);
        }
        UpdateValueStrategy targetToModel = new UpdateValueStrategy();
        // Only when isLabel is false does the binding get a NamedValueValidator carrying the
        // empty-label message, checked before the model is set.
        if (!isLabel) {
            targetToModel.setBeforeSetValidator(new NamedValueValidator(Messages.ControlFactory_ErrorLabelEmpty));
        }
        // The string converter receives the same observable it writes to, so it can build the new
        // LocalizedString from the current value.
        targetToModel.setConverter(new StringToConfigConverter(profile));
        // Model-to-text conversion goes through ConfigToStringConverter.
        UpdateValueStrategy modelToTarget = new UpdateValueStrategy();
        modelToTarget.setConverter(new ConfigToStringConverter());
        Binding binding = ctx.bindValue(
                observeText(labelText, textProperty), profile, targetToModel, modelToTarget);
        // Decoration is added even without a validator, so conversion errors from
        // StringToConfigConverter can be shown too.
        addValidationDecoration(binding, parent);
        // Both the binding and the help context are stored on the widget under fixed data keys for
        // later lookup.
        labelText.setData("binding", binding);
        labelText.setData("com.dalrovia.HelpContext", labelHelpContext);
        return labelText;
    }

    /**
     * Push button with the page-edit icon that opens a value dialog for the same observable,
     * passing the label, multi-line and isLabel flags on.
     */
    private Button createEditButton(Composite parent, String label, IObservableValue<LocalizedString> profile,
                                    boolean multiLine, boolean isLabel) {
        Button editButton = createButton(parent, Messages.ControlFactory_ButtonLabelEditor,
                Images.getImage("famfamfam/page_edit.png"));
        // Fills its cell horizontally so it lines up with other buttons in the last column.
        editButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        editButton.addSelectionListener(new ValueDialogOpener(this, profile, label, multiLine, isLabel));
        return editButton;
    }

    /**
     * Like the edit-button row, but always multi-line and validated, and the third cell holds a
     * two-button panel with an edit and a style button.
     */
    public final TextButtonPair createTextWithStyleButton(
            Composite parent, String label, String toolTip, IObservableValue<LocalizedString> profile) {
        createFieldLabel(parent, label, toolTip);
        Text descriptionText = createEditText(parent, textProperty, profile, true, false);
        // Equal columns give the edit and style buttons the same width.
        Composite buttonsPanel = createPanel(parent, 2, true);
        buttonsPanel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        Button editButton = createEditButton(buttonsPanel, label, profile, true, false);
        // The style button uses the same page-edit icon as the edit button.
        Button styleButton = createButton(
                buttonsPanel, Messages.ControlFactory_ButtonLabelStyle, Images.getImage("famfamfam/page_edit.png"));
        styleButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        // The style listener gets this factory and the profile observable to work with.
        styleButton.addSelectionListener(new StyleSelectionListener(this, profile));
        return new ExtendedTextButtonPair(descriptionText, editButton, styleButton);
    }

    /**
     * Enum combo with sorting turned on.
     */
    public final <T extends Enum<T>> ComboViewer createEnumCombo(
            Composite parent, String labelText, String toolTip,
            Class<T> enumClass, IObservableValue<T> enumValue) {
        return createEnumCombo(parent, labelText, toolTip, enumClass, enumValue, true);
    }

    /**
     * Uses the class's enum constants as input; the type bound is only T here, and
     * getEnumConstants returns null for a class that is not an enum.
     */
    public final <T> ComboViewer createEnumCombo(Composite parent, String labelText, String toolTip,
                                                 Class<T> enumClass, IObservableValue<T> enumValue,
                                                 boolean setComparator) {
        createFieldLabel(parent, labelText, toolTip);
        // Span 2 puts the combo after the label in the remaining two cells of a three-column row.
        return createCombo(parent, 2, ArrayContentProvider.getInstance(),
                enumValue, enumClass.getEnumConstants(), setComparator);
    }

    /**
     * Collection combo with sorting turned on.
     */
    public final <T> ComboViewer createCollectionCombo(Composite parent, String labelText, String toolTip,
            Collection<T> enumValues, IObservableValue<T> value) {
        return createCollectionCombo(parent, labelText, toolTip, enumValues, value, true);
    }

    public final <T> ComboViewer createCollectionCombo(Composite parent, String labelText, String toolTip,
                                                       Collection<T> enumValues, IObservableValue<T> value,
                                                       boolean setComparator) {
        createFieldLabel(parent, labelText, toolTip);
        // Uses an ObservableListContentProvider instead of the array provider used for enum
        // classes.
        return createCombo(parent, 2, new ObservableListContentProvider(),
                value, enumValues, setComparator);
    }

    /**
     * One-column enum combo without a label, used where a button follows in the same row.
     */
    public final <T extends Enum<T>> ComboViewer createCombo(
            Composite parent, Collection<T> enumValues, IObservableValue<T> value) {
        return createCombo(parent, 1, ArrayContentProvider.getInstance(), value, enumValues, true);
    }

    /**
     * Shared builder: a read-only combo whose single selection is bound both ways to the model
     * value.
     */
    private <T> ComboViewer createCombo(Composite parent, int span, IContentProvider provider,
                                        IObservableValue<T> value, Object inputElement, boolean setComparator) {
        ComboViewer comboViewer = new ComboViewer(parent, SWT.READ_ONLY);
        // The combo keeps its preferred width and sits at the start of its cell instead of
        // stretching.
        comboViewer.getControl().setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, span, 1));
        comboViewer.setContentProvider(provider);
        comboViewer.setLabelProvider(new EnumLabelProvider());
        // The comparator is installed before setInput, so the first display of the items is
        // already sorted.
        if (setComparator) {
            comboViewer.setComparator(new EnumCategoryComparator());
        }
        comboViewer.setInput(inputElement);
        // Observing single selection means the model always holds one element or none.
        IViewerObservableValue selection = ViewerProperties.singleSelection().observe(comboViewer);
        // Default strategies in both directions: selecting an item sets the model, and changing
        // the model selects the item.
        ctx.bindValue(selection, value);
        return comboViewer;
    }

    /**
     * Uses every constant of the enum, with a popup of 650 by 400.
     */
    public final <E extends Enum<E>> IconChooser<E> createEnumList(Composite parent, String labelText, String toolTip,
            Class<E> enumClass, IObservableValue<E> modelValue,
            Color iconColor, String buttonTooltip) {
        // Converts the class into an EnumSet of all its constants before delegating.
        return createEnumList(parent, labelText, toolTip, EnumSet.allOf(enumClass),
                modelValue, 650,
                400, iconColor, buttonTooltip);
    }

    /**
     * The caller chooses the popup width, while the height is fixed at 640.
     */
    public final <E extends Enum<E>> IconChooser<E> createEnumList(Composite parent, String labelText, String toolTip,
            Class<E> enumClass, IObservableValue<E> modelValue, int popupWidth,
            Color iconColor, String buttonTooltip) {
        return createEnumList(parent, labelText, toolTip, EnumSet.allOf(enumClass),
                modelValue, popupWidth, 640, iconColor, buttonTooltip);
    }

    /**
     * ImageChooserField gets the eclipse context and this factory along with the observables for
     * button type and image path.
     */
    public final ImageChooserField createMediaButtonEditor(Composite parent, String labelText, String toolTip,
            IObservableValue<MediaButtonType> buttonType, IObservableValue<IObservableValue<String>> imagePath,
            Color buttonColor, String buttonTooltip) {
        return new ImageChooserField(
                context, this, parent,
                labelText, toolTip,
                buttonType, imagePath,
                buttonColor, buttonTooltip);
    }
    
    /**
     * The 70 passed to IconChooser is fixed for every enum list built here.
     */
    private <E extends Enum<E>> IconChooser<E> createEnumList(Composite parent, String labelText, String toolTip,
            EnumSet<E> values, IObservableValue<E> modelValue, int popupWidth, int popupHeight,
            Color iconColor, String buttonTooltip) {
        return new IconChooser<E>(context, this, parent,
                labelText, toolTip, modelValue, 70, iconColor, buttonTooltip, values, popupWidth, popupHeight);
    }

    /**
     * In a multi-column grid the label is right-aligned so it sits next to its field; in a single
     * column it is left-aligned above the field.
     */
    public static Label createFieldLabel(Composite container, String labelText, String toolTip) {
        Label label = new Label(container, SWT.NONE);
        label.setText(labelText);
        label.setToolTipText(toolTip);
        Layout layout = container.getLayout();
        if (layout instanceof GridLayout) {
            // For example a three-column form gives SWT.END and a one-column container gives
            // SWT.BEGINNING.
            int align = (((GridLayout) layout).numColumns > 1)
                    ? SWT.END : SWT.BEGINNING;
            label.setLayoutData(new GridData(align, SWT.CENTER, false, false));
        }
        return label;
    }

    /**
     * Just delegates to createComboWithButton2.
     */
    public final <T extends Enum<T>> ComboButtonPair createComboWithButton(
            Composite container, Collection<T> values, IObservableValue<T> selectedValue,
            String buttonString, Image buttonImage, LanguageListener buttonListener) {
        return createComboWithButton2(container, values, selectedValue, buttonString, buttonImage, buttonListener);
    }

    /**
     * EnumSet.copyOf on a plain list throws IllegalArgumentException when the list is empty, so an
     * enum with no constants cannot be used here.
     */
    public final <T extends Enum<T>> ComboButtonPair createComboWithButton(Composite container, Class<T> enumClass,
                                                                           IObservableValue<T> selectedValue, String buttonString,
                                                                           Image buttonImage, LanguageListener buttonListener) {
        return createComboWithButton(container, EnumSet.copyOf(Arrays.asList(enumClass.getEnumConstants())),
                selectedValue, buttonString, buttonImage, buttonListener);
    }

    /**
     * Lays out a one-column combo and then a panel button in the same row, with no field label.
     */
    public final <T extends Enum<T>> ComboButtonPair createComboWithButton2(
            Composite container, Collection<T> values, IObservableValue<T> selectedValue,
            String buttonString, Image buttonImage, LanguageListener buttonListener) {
        ComboViewer viewer = createCombo(container, values, selectedValue);
        // The width is fixed at 100 pixels after createCombo, whose GridData this cast relies on.
        setComboWidth(viewer);
        Button button = createComboButton(container, viewer, buttonString, buttonImage, buttonListener);
        return new ComboButtonPair(viewer, button);
    }

    /**
     * Creates a combo viewer with associated button, bound to the given modelList. The elements of the list must
     * be of enum type for proper comparison.
     */
    public final <T extends Enum<T>> ComboButtonPair createComboWithButton(
            Composite container, IObservableList<T> modelList, IObservableValue<T> selectedValue,
            String buttonString, Image buttonImage, LanguageListener buttonListener) {
        ComboViewer viewer = createCombo(container, modelList, selectedValue);
        setComboWidth(viewer);
        Button button = createComboButton(container, viewer, buttonString, buttonImage, buttonListener);
        return new ComboButtonPair(viewer, button);
    }

    /**
     * Only valid for combos from createCombo, which always set GridData.
     */
    private static void setComboWidth(ComboViewer viewer) {
        ((GridData) viewer.getControl().getLayoutData()).widthHint = 100;
    }

    /**
     * The button is a panel button in the next cell, and its listener gets both the viewer and the
     * caller's listener.
     */
    private Button createComboButton(
            Composite container, ComboViewer viewer, String buttonString, Image buttonImage, LanguageListener buttonListener) {
        Button button = createPanelButton(container, buttonString, buttonImage);
        button.addSelectionListener(new ComboSelectionListener(viewer, buttonListener));
        return button;
    }

    /**
     * Adds the filter once; the listeners attached to the filter text get the viewer, and the
     * filter then decides which rows show.
     */
    public final void bindTableFilter(Text filterControl, TableViewer viewer, ViewerFilter filter) {
        viewer.addFilter(filter);
        filterControl.addModifyListener(new TableRefreshListener(viewer));
        filterControl.addTraverseListener(new TableTraverseListener(viewer));
    }

    /**
     * Picks the first row as shown in the table, after sorting and filtering, rather than the
     * first input element; an empty table leaves the selection unchanged.
     */
    static void selectFirstItem(TableViewer viewer) {
        if (viewer.getTable().getItemCount() > 0) {
            Object firstElement = viewer.getTable().getItem(0).getData();
            viewer.setSelection(new StructuredSelection(firstElement));
        }
    }

    /**
     * List editor with no variable identifiers and the default expression builder.
     */
    public final void createListEditor(
            Composite parent, String label, String toolTip,
            IObservableList<SequenceEntry> components, Profile profile) {
        createListEditor(parent, label, toolTip, components, profile,
                Collections.<Identifier>emptySet(), ExpressionBuilder.getDefault());
    }

    /**
     * Same as the previous overload, but expressions may refer to the given identifiers.
     */
    public final void createListEditor(
            Composite parent, String label, String toolTip,
            IObservableList<SequenceEntry> components, Profile profile,
            Set<Identifier> variableIdentifiers) {
        createListEditor(parent, label, toolTip, components, profile,
                variableIdentifiers, ExpressionBuilder.getDefault());
    }

    /**
     * EntryListPart gets the context, this factory and all the data; createControls must run to
     * add its widgets to the parent.
     */
    public final void createListEditor(
            Composite parent, String label, String toolTip,
            IObservableList<SequenceEntry> components, Profile profile,
            Set<Identifier> variableIdentifiers,
            ExpressionBuilder expressionBuilder) {
        EntryListPart listPart = new EntryListPart(
                context, this, label, toolTip,
                components, profile, variableIdentifiers, expressionBuilder);
        listPart.createControls(parent);
    }

    /**
     * Takes the device addresses from the profile and allows no variable identifiers.
     */
    public final ValidatedText createExpressionEditor(
            Composite parent, String label, String toolTip,
            IObservableValue<Expression> expressionValue,
            Profile profile) {
        // The shared textProperty is passed to the private builder, which takes it as a parameter.
        return createExpressionEditor(
                parent, label, toolTip, textProperty, expressionValue,
                profile.getAddresses(), Collections.<Identifier>emptySet());
    }

    public final ValidatedText createExpressionEditor(
            Composite parent, String label, String toolTip,
            IObservableValue<Expression> expressionValue,
            Collection<Address> deviceAddresses,
            Set<Identifier> variableIdentifiers) {
        return createExpressionEditor(parent, label, toolTip, textProperty, expressionValue, deviceAddresses, variableIdentifiers);
    }

    /**
     * Builds a row of label, expression text and edit button, where the text converts to and from
     * an Expression using the same addresses and identifiers.
     */
    private ValidatedText createExpressionEditor(
            Composite parent, String label, String toolTip,
            IWidgetValueProperty<Widget, String> textProperty,
            IObservableValue<Expression> expressionValue,
            Collection<Address> deviceAddresses,
            Set<Identifier> variableIdentifiers) {
        createFieldLabel(parent, label, toolTip);
        Text expressionText = new Text(parent, SWT.BORDER);
        expressionText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        UpdateValueStrategy targetToModel = new UpdateValueStrategy();
        // The validator also gets the text widget, along with the addresses and identifiers used
        // by the converters.
        ExpressionValidator validator = new ExpressionValidator(deviceAddresses, variableIdentifiers, expressionText);
        // An after-get validator checks the raw string before conversion; when it reports an error
        // the binding stops there, so the converter only sees text the validator passed.
        targetToModel.setAfterGetValidator(validator);
        // The text-to-expression and expression-to-text converters get the same addresses and
        // identifiers, so text can go both ways between them.
        targetToModel.setConverter(new TextToExpressionConverter(deviceAddresses, variableIdentifiers));
        UpdateValueStrategy modelToTarget = new UpdateValueStrategy();
        modelToTarget.setConverter(new ExpressionToTextConverter(deviceAddresses, variableIdentifiers));
        // Observed through observeText, so editorState decides between immediate and 250 ms
        // delayed parsing.
        Binding binding = ctx.bindValue(
                observeText(expressionText, textProperty), expressionValue, targetToModel, modelToTarget);
        addValidationDecoration(binding, parent);
        expressionText.setData("binding", binding);
        expressionText.setData("com.dalrovia.HelpContext", expressionHelpContext);

        Button editButton = createButton(parent, Messages.ControlFactory_ButtonEditExpression, Images.getImage("famfamfam/page_edit.png"));
        editButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        // Keeps the edit button at least 80 pixels wide, or wider if its label needs more.
        applyMinimumWidth(editButton);
        // The dialog opener writes to the same expression observable the text is bound to.
        editButton.addSelectionListener(new ExpressionDialogOpener(this, expressionValue, deviceAddresses, variableIdentifiers));

        // The validator is returned with the widgets so callers can reach it.
        return new ValidatedText(expressionText, editButton, validator);
    }

    /**
     * Sets a width hint of the larger of 80 pixels and the control's preferred width: a computed
     * 64 gives 80, a computed 112 gives 112.
     */
    public static void applyMinimumWidth(Control control) {
        int minimumWidth = 80;
        // Passing true asks the control to recompute its size instead of using a cached value.
        int computedWidth = control.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x;
        minimumWidth = Math.max(minimumWidth, computedWidth);
        Object layoutData = control.getLayoutData();
        // Layout data of another type is replaced by fresh GridData holding only the width hint.
        if (layoutData instanceof GridData) {
            ((GridData) layoutData).widthHint = minimumWidth;
        } else {
            GridData data = new GridData();
            data.widthHint = minimumWidth;
            control.setLayoutData(data);
        }
    }

    /**
     * Public form-row checkbox: an empty first cell, then the checkbox across the other two
     * columns of a three-column form.
     */
    public final Button createCheckbox(Composite parent, String labelText, String toolTip, IObservableValue<Boolean> modelValue) {
        addEmptyLabel(parent);
        return createCheckbox(parent, labelText, toolTip, modelValue, 2);
    }

    /**
     * Shared checkbox builder that binds the checkbox selection both ways to the Boolean model
     * value.
     */
    private Button createCheckbox(Composite parent, String labelText, String toolTip,
                                  IObservableValue<Boolean> modelValue, int span) {
        Button checkbox = new Button(parent, SWT.CHECK);
        checkbox.setText(labelText);
        // Copies the parent's background so the checkbox does not show a differently coloured box
        // on styled panels.
        checkbox.setBackground(parent.getBackground());
        checkbox.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, span, 1));
        checkbox.setToolTipText(toolTip);
        ctx.bindValue(WidgetProperties.widgetSelection().observe(checkbox), modelValue);
        return checkbox;
    }

    /**
     * Spans every column of the parent's grid; the parent must use GridLayout, since its layout is
     * cast without a check.
     */
    public static void createSeparator(Composite parent) {
        Label separator = new Label(parent, SWT.HORIZONTAL | SWT.SEPARATOR);
        int columns = ((GridLayout) parent.getLayout()).numColumns;
        separator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, columns, 1));
    }

    /**
     * Installs the comparator and adds a sort listener to every column, marking the primary sort
     * column in the header.
     */
    public static void enableColumnSorting(TableViewer viewer, IndexedComparator sorter) {
        viewer.setComparator(sorter);
        Table table = viewer.getTable();
        int index = 0;
        // getColumns returns columns in creation order, so indices stay tied to the columns as
        // created even after the user moves them.
        for (TableColumn column : table.getColumns()) {
            final int columnIndex = index++;
            // Only the sorter's primary column gets the header indicator at start, in the sorter's
            // current direction.
            if (columnIndex == sorter.getPrimarySortColumn()) {
                table.setSortColumn(column);
                table.setSortDirection(sorter.getSortStyle());
            }
            // Each listener gets its own fixed column index, the table, the column and the viewer.
            column.addSelectionListener(
                    new ColumnSortListener(sorter, columnIndex, table, column, viewer));
        }
    }

    /**
     * The casts are needed because the widget property is typed on Widget, while callers want an
     * observable of String.
     */
    @SuppressWarnings("unchecked")
    private IObservableValue<String> observeText(final Text labelText,
                                                 final IWidgetValueProperty<Widget, String> textProperty) {
        // With an editor state every keystroke reaches the model at once.
        if (editorState != null) {
            return (IObservableValue<String>)textProperty.observe(labelText);
        }
        // Without an editor state, changes are passed on 250 ms after typing stops, so quick
        // typing does not start conversion on every character.
        return (IObservableValue<String>)textProperty.observeDelayed(250, labelText);
    }

    /**
     * Does nothing without a styling engine, so layout and behaviour never depend on CSS.
     */
    private void setStyleClass(Widget widget, String cssClass) {
        if (stylingEngine != null) {
            stylingEngine.setClassname(widget, cssClass);
        }
    }

    /**
     * Shows validation status as a decoration at the top left of the field, and with an editor
     * state also listens for status changes.
     */
    public final void addValidationDecoration(Binding binding, Composite container) {
        // The cast holds because every Binding is a ValidationStatusProvider.
        if (editorState != null) {
            ValidationStatusProvider statusProvider = (ValidationStatusProvider)binding;
            // The listener gets this factory and the binding, and runs on every change of the
            // binding's validation status.
            statusProvider.getValidationStatus().addValueChangeListener(
                    new BindingStatusListener(this, binding));
        }
        ControlDecorationSupport.create(binding, SWT.LEFT | SWT.TOP, container);
    }

    /**
     * Wraps the density in a ScreenConfigKey with null as its second argument and delegates.
     */
    public final ImageCropPart createResourceField(Composite parent,
                                                   String label, String tooltip,
                                                   WritableValue<CroppedImageResource> resourceWrapper,
                                                   int xOffset, int yOffset, int maxWidth, int maxHeight,
                                                   DisplayDensity density) {
        return createResourceField(parent, label, tooltip, resourceWrapper,
                xOffset, yOffset, maxWidth, maxHeight, new ScreenConfigKey(density, null));
    }

    /**
     * ImageCropPart gets the context, this factory and the offsets and maximum size passed by the
     * caller.
     */
    public final ImageCropPart createResourceField(Composite parent,
                                                   String label, String tooltip,
                                                   WritableValue<CroppedImageResource> resourceWrapper,
                                                   int xOffset, int yOffset, int maxWidth, int maxHeight,
                                                   ScreenConfigKey resourceKey) {
        return new ImageCropPart(
                context, this, parent, label, tooltip, resourceWrapper,
                xOffset, yOffset, maxWidth, maxHeight, resourceKey);
    }

    /**
     * Three lines of text height: with a line height of 15 pixels the hint is 45; the layout data
     * must already be GridData.
     */
    private static void setTextHeight(Text text) {
        int lines = 3;
        ((GridData)text.getLayoutData()).heightHint = lines * text.getLineHeight();
    }

    /**
     * Button that starts visible and enabled only when the current address is an InfraredAddress;
     * the toggler tracks later address changes.
     */
    public final Button createInfraredButton(Composite container,
            WritableValue<Address> address, WritableValue<byte[]> commandBytes) {
        Button button = createButton(container, Messages.ControlFactory_LabelRecordIRCommand, null);
        // The initial state is computed here because the listener added below only sees changes
        // made after this call.
        boolean isInfrared = address.getValue() instanceof InfraredAddress;
        button.setEnabled(isInfrared);
        // A hidden control still takes its grid cell, since no exclude flag is set, so the row
        // layout does not jump when it toggles.
        button.setVisible(isInfrared);
        address.addValueChangeListener(new InfraredButtonToggler(button));
        // The learn listener gets this factory, the address and the command bytes observable.
        button.addSelectionListener(new InfraredLearnListener(this, address, commandBytes));
        return button;
    }

    /**
     * Button shown and enabled only while the address is a Sonos address whose command type is
     * SET_URI.
     */
    public static Button createGetTrackButton(Composite container,
                                              WritableValue<Address> address,
                                              WritableValue<String> uriValue) {
        Button button = createButton(container, Messages.ControlFactory_ButtonGetCurrentTrack, null);
        Address addressValue = address.getValue();
        // The cast happens only after the instanceof check, so any other or null address makes
        // setUri false.
        boolean setUri = addressValue instanceof SonosAddress
                && ((SonosAddress)addressValue).getCommandType() == SonosCommandType.SET_URI;
        button.setEnabled(setUri);
        button.setVisible(setUri);
        // Later address changes are handled by the toggler, which gets only the button.
        address.addValueChangeListener(new SonosUriButtonToggler(button));
        // The fetch listener gets the address, the button and the URI observable.
        button.addSelectionListener(new SonosTrackFetchListener(address, button, uriValue));
        return button;
    }

    /**
     * Same visibility rule as the get-track button, with a separate listener class for later
     * address changes.
     */
    public final Button createRadioStationsButton(
            Composite parent, WritableValue<Address> address, WritableValue<RadioStationData> stationData) {
        Button button = createButton(parent, Messages.ControlFactory_ButtonListRadioStations, null);
        Address addressValue = address.getValue();
        // A null or non-Sonos address fails the instanceof check and hides the button.
        boolean setUri = addressValue instanceof SonosAddress
                && (((SonosAddress)addressValue).getCommandType() == SonosCommandType.SET_URI);
        button.setEnabled(setUri);
        button.setVisible(setUri);
        address.addValueChangeListener(new SonosUriVisibilityListener(button));
        // The select listener gets this factory, the address and the radio station observable.
        button.addSelectionListener(new RadioStationSelectListener(this, address, stationData));
        return button;
    }

    /**
     * Despite going through createButton, the four-argument overload builds an SWT.RADIO button
     * spanning one column.
     */
    public static Button createRadioButton(Composite container, String label) {
        return createButton(container, label, null, 1);
    }

    /**
     * Unlike the three-argument createButton, which makes a push button, this overload always
     * makes a radio button; a null label or image is simply not set.
     */
    public static Button createButton(Composite container, String label, Image image, int horizontalSpan) {
        Button button = new Button(container, SWT.RADIO);
        if (label != null) {
            button.setText(label);
        }
        if (image != null) {
            button.setImage(image);
        }
        // The radio button is left-aligned and does not grab space, spanning the given number of
        // columns.
        button.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, horizontalSpan, 1));
        return button;
    }

    /**
     * Adds a field label, then a colour chooser bound to the Integer observable in the next cell.
     */
    private static ColorChooser createOpaqueColorChooser(Composite parent, String label,
            String tooltip, IObservableValue<Integer> spinnerValue) {
        createFieldLabel(parent, label, tooltip);
        // This variant passes 255 to the chooser; createColorChooser uses the chooser's default.
        return new ColorChooser(parent, spinnerValue, 255);
    }

    /**
     * Field label followed by a ColorChooser built with only the parent and the observable.
     */
    private static ColorChooser createColorChooser(Composite parent, String label,
            String tooltip, IObservableValue<Integer> spinnerValue) {
        createFieldLabel(parent, label, tooltip);
        return new ColorChooser(parent, spinnerValue);
    }

    /**
     * Builds an adjusted-colour chooser row and a checkbox row, each bound through a detail
     * observable, and returns them with the master observables.
     */
    public final ButtonSelectionBinder createAdjustedColorEditor(
            Composite parent, IObservableValue<IObservableValue<Boolean>> selectionValue,
            IObservableValue<IObservableValue<Integer>> colorValue) {
        // observeDetail follows whichever inner observable colorValue holds, so setting colorValue
        // to another inner value moves the chooser to that value without rebuilding widgets.
        IObservableValue<Integer> colorSpinnerValue = Properties.<Integer>observableValue(Integer.class).observeDetail(colorValue);
        ColorChooser colorSpinner = createColorChooser(
                parent, Messages.ProfileDetailsEditor_LabelAdjustedColor,
                Messages.ControlFactory_ToolTipAdjustedColor, colorSpinnerValue);
        // The checkbox follows selectionValue's inner Boolean observable in the same master-detail
        // way.
        IObservableValue<Boolean> checkboxValue = Properties.<Boolean>observableValue(Boolean.class).observeDetail(selectionValue);
        addEmptyLabel(parent);
        Button checkbox = createCheckbox(parent,
                Messages.ProfileDetailsEditor_LabelUseAdjustedColor,
                Messages.ControlFactory_ToolTipAdjustedColor, checkboxValue);
        // The binder gets both widgets and both master observables.
        return new ButtonSelectionBinder(checkbox, colorSpinner, selectionValue, colorValue);
    }

    /**
     * Uses the tooltips for non-profile editors.
     */
    public final ColorEditor createActiveInactiveColorEditor(Composite parent,
            IObservableValue<IObservableValue<Integer>> activeColorValue,
            IObservableValue<IObservableValue<Boolean>> activeCheckboxValue,
            IObservableValue<IObservableValue<Integer>> inactiveColorValue,
            IObservableValue<IObservableValue<Boolean>> inactiveCheckboxValue) {
        return createActiveInactiveColorEditor(
                parent, activeColorValue, activeCheckboxValue, inactiveColorValue, inactiveCheckboxValue, false);
    }

    /**
     * Builds two chooser and checkbox pairs, active first and then inactive, each bound through
     * detail observables of its own master value.
     */
    public final ColorEditor createActiveInactiveColorEditor(Composite parent,
            IObservableValue<IObservableValue<Integer>> activeColorValue,
            IObservableValue<IObservableValue<Boolean>> activeCheckboxValue,
            IObservableValue<IObservableValue<Integer>> inactiveColorValue,
            IObservableValue<IObservableValue<Boolean>> inactiveCheckboxValue,
            boolean isProfileEditor) {
        // Only the tooltips change with isProfileEditor; labels are the same in both cases.
        String tooltip = isProfileEditor
                ? Messages.ProfileDetailsEditor_ToolTipActiveColor
                : Messages.ControlFactory_ToolTipActiveColor;
        IObservableValue<Integer> activeColorSpinnerValue = Properties.<Integer>observableValue(Integer.class).observeDetail(activeColorValue);
        // Each colour and checkbox follows the inner observable its master currently holds, so the
        // editor can be pointed at another element by setting the masters.
        ColorChooser activeColorSpinner = createColorChooser(
                parent, Messages.ProfileDetailsEditor_LabelActiveColor, tooltip, activeColorSpinnerValue);
        IObservableValue<Boolean> activeCheckboxObservable = Properties.<Boolean>observableValue(Boolean.class).observeDetail(activeCheckboxValue);
        String inactiveTooltip = isProfileEditor
                ? Messages.ProfileDetailsEditor_ToolTipInactiveColor
                : Messages.ControlFactory_ToolTipInactiveColor;
        addEmptyLabel(parent);
        // The active checkbox reuses the active colour tooltip.
        Button activeCheckbox = createCheckbox(
                parent, Messages.ProfileDetailsEditor_LabelUseActiveColor, tooltip, activeCheckboxObservable);
        IObservableValue<Integer> inactiveColorSpinnerValue = Properties.<Integer>observableValue(Integer.class).observeDetail(inactiveColorValue);
        ColorChooser inactiveColorSpinner = createColorChooser(parent,
                Messages.ProfileDetailsEditor_LabelInactiveColor, inactiveTooltip, inactiveColorSpinnerValue);
        IObservableValue<Boolean> inactiveCheckboxObservable = Properties.<Boolean>observableValue(Boolean.class).observeDetail(inactiveCheckboxValue);
        addEmptyLabel(parent);
        Button inactiveCheckbox = createCheckbox(
                parent, Messages.ProfileDetailsEditor_LabelUseInactiveColor, inactiveTooltip, inactiveCheckboxObservable);
        // ColorEditor gets the four widgets plus the four master observables.
        return new ColorEditor(
                activeCheckbox, activeColorSpinner, inactiveCheckbox, inactiveColorSpinner,
                activeColorValue, activeCheckboxValue, inactiveColorValue, inactiveCheckboxValue);
    }

    /**
     * Uses the tooltip for non-profile editors.
     */
    public final ControlBindings createIndicatorColorEditor(Composite parent,
            WritableValue<IObservableValue<Integer>> colorValue,
            WritableValue<IObservableValue<Boolean>> checkboxValue,
            WritableValue<IObservableValue<Boolean>> hideIndicatorValue) {
        return createIndicatorColorEditor(parent, colorValue, checkboxValue, hideIndicatorValue, false);
    }

    /**
     * Builds the indicator colour chooser, a use-colour checkbox and a hide-indicator checkbox,
     * each bound through a detail observable.
     */
    public final ControlBindings createIndicatorColorEditor(Composite parent,
            WritableValue<IObservableValue<Integer>> colorValue,
            WritableValue<IObservableValue<Boolean>> checkboxValue,
            WritableValue<IObservableValue<Boolean>> hideIndicatorValue,
            boolean isProfileEditor) {
        // isProfileEditor only selects which tooltip the colour chooser and its checkbox share.
        String tooltip = isProfileEditor
                ? Messages.ProfileDetailsEditor_ToolTipIndicatorColor
                : Messages.ControlFactory_ToolTipIndicatorColor;
        IObservableValue<Integer> colorSpinnerObservable = Properties.<Integer>observableValue(Integer.class).observeDetail(colorValue);
        ColorChooser spinner = createColorChooser(
                parent, Messages.ProfileDetailsEditor_LabelIndicatorColor, tooltip, colorSpinnerObservable);
        IObservableValue<Boolean> checkboxObservable = Properties.<Boolean>observableValue(Boolean.class).observeDetail(checkboxValue);
        addEmptyLabel(parent);
        Button checkbox = createCheckbox(
                parent, Messages.ProfileDetailsEditor_LabelUseIndicatorColor, tooltip, checkboxObservable);
        IObservableValue<Boolean> hideIndicatorObservable = Properties.<Boolean>observableValue(Boolean.class).observeDetail(hideIndicatorValue);
        // The hide-indicator checkbox has its own label and tooltip regardless of isProfileEditor,
        // and createCheckbox adds its own leading empty cell.
        Button hideIndicator = createCheckbox(
                parent, Messages.ProfileDetailsEditor_LabelHideIndicator,
                Messages.ProfileDetailsEditor_ToolTipHideIndicator, hideIndicatorObservable);
        // ControlBindings gets the three widgets and the three master observables.
        return new ControlBindings(spinner, checkbox, hideIndicator, colorValue, checkboxValue, hideIndicatorValue);
    }

    /**
     * Uses the tooltip for non-profile editors.
     */
    public final ButtonSelectionBinder createTextColorEditor(Composite parent,
            IObservableValue<IObservableValue<Boolean>> selectionValue,
            IObservableValue<IObservableValue<Integer>> colorValue) {
        return createTextColorEditor(parent, selectionValue, colorValue, false);
    }

    /**
     * The only colour editor here that uses the opaque chooser, which passes 255 to ColorChooser.
     */
    public final ButtonSelectionBinder createTextColorEditor(Composite parent,
            IObservableValue<IObservableValue<Boolean>> selectionValue,
            IObservableValue<IObservableValue<Integer>> colorValue, boolean isProfileEditor) {
        String tooltip = isProfileEditor
                ? Messages.ProfileDetailsEditor_ToolTipTextColor
                : Messages.ControlFactory_ToolTipTextColor;
        IObservableValue<Integer> colorSpinnerObservable = Properties.<Integer>observableValue(Integer.class).observeDetail(colorValue);
        ColorChooser spinner = createOpaqueColorChooser(
                parent, Messages.ProfileDetailsEditor_LabelTextColor, tooltip, colorSpinnerObservable);
        IObservableValue<Boolean> checkboxObservable = Properties.<Boolean>observableValue(Boolean.class).observeDetail(selectionValue);
        addEmptyLabel(parent);
        Button checkbox = createCheckbox(
                parent, Messages.ProfileDetailsEditor_LabelUseTextColor, tooltip, checkboxObservable);
        // Returns the same binder type as the adjusted-colour editor, with the checkbox and
        // chooser paired with their masters.
        return new ButtonSelectionBinder(checkbox, spinner, selectionValue, colorValue);
    }

    /**
     * Recomputes the scroll range after the content of a scrollable container changes; the
     * argument must be a container from createScrollableContainer.
     */
    public static void updateScrollSize(Composite scrollee) {
        // A disposed composite cannot be measured, so the call does nothing once the editor is
        // closed.
        if (scrollee.isDisposed()) {
            return;
        }
        // The cast relies on the content's parent being the ScrolledComposite made in
        // createScrollableContainer.
        ScrolledComposite scroller = (ScrolledComposite)scrollee.getParent();
        // Setting the minimum size to the content's preferred size makes scroll bars appear when
        // the visible area is smaller than that size.
        scroller.setMinSize(scrollee.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        scrollee.layout();
    }

    /**
     * The editor gets this factory and the ObservablesManager along with the entry.
     */
    public final OpenExternalAppEditor createOpenAppEditor(
            ObservablesManager manager, Composite parent, OpenExternalAppEntry entry) {
        return new OpenExternalAppEditor(this, manager, parent, entry);
    }

    /**
     * The page map editor gets this factory, the manager, the refresh listener, the profile and
     * the navigation entry.
     */
    public final PageMapEditor createActionEditor(
            ObservablesManager manager, RefreshListener refreshListener,
            Profile profile, Composite parent, NavigateToPageEntry entry) {
        return new PageMapEditor(this, manager, refreshListener, profile, parent, entry);
    }
}
