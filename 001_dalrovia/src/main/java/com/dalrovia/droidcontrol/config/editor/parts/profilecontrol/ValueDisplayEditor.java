/*
 * Edits a value display control: label visibility, the value expression, the description and unit
 * strings, the precision, a display map table of expression-to-label rows, and the text colour.
 * Scalar fields follow master holders that setConfig points at the chosen ValueDisplayConfig,
 * while the table is bound to an observable list taken from the observable cache. Each change this
 * class makes to the table list goes through history as a command built on mapViewer and
 * displayItems. The buttons start disabled, ValueDisplaySelectionListener enables them from the
 * table selection, and ValueDisplayDoubleClickListener sends double clicks to editItem.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilecontrol;

import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.control.ExpressionLabel;
import com.dalrovia.droidcontrol.config.control.ValueDisplayConfig;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.editor.commands.AddElementCommand;
import com.dalrovia.droidcontrol.config.editor.commands.MoveElementCommand;
import com.dalrovia.droidcontrol.config.editor.commands.RemoveElementsCommand;
import com.dalrovia.droidcontrol.config.editor.commands.ReplaceElementCommand;
import com.dalrovia.droidcontrol.config.editor.e.ExpressionToTextConverter;
import com.dalrovia.droidcontrol.config.editor.dialogs.ValueDisplayEntryDialog;
import com.dalrovia.droidcontrol.config.editor.help.HelpContext;
import com.dalrovia.droidcontrol.config.editor.help.HelpContextActivator;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.parts.Images;
import com.dalrovia.droidcontrol.config.editor.parts.profiletab.ProfileControlsEditor;
import com.dalrovia.droidcontrol.config.editor.util.CellEditorSupport;
import com.dalrovia.droidcontrol.config.expr.Expression;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.databinding.beans.typed.BeanProperties;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.property.Properties;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Details editor for value display controls.
 */
public class ValueDisplayEditor extends LabelBasedDetailsEditor {
    /**
     * Help context for the editor as a whole; the table widget is tagged with displayTextsKey
     * instead.
     */
    private static HelpContext key = ProfileControlsEditor.helpContext.child("valueDisplay");
    
    private final WritableValue<IObservableValue<Boolean>> visibleLabelValue
        = new WritableValue<IObservableValue<Boolean>>();
    private final WritableValue<IObservableValue<Expression>> valueExpressionValue
        = new WritableValue<IObservableValue<Expression>>();
    private Text valueExpressionText;
    
    private final WritableValue<IObservableValue<LocalizedString>> valueDescriptionValue
        = new WritableValue<IObservableValue<LocalizedString>>();
    private final WritableValue<IObservableValue<LocalizedString>> unitStringValue
        = new WritableValue<IObservableValue<LocalizedString>>();
    private final WritableValue<IObservableValue<Integer>> precisionValue
        = new WritableValue<IObservableValue<Integer>>();
    
    /**
     * Package-visible so the listener classes in this package can read the list, viewer and
     * buttons directly; displayItems is only set in setConfig and stays null until then.
     */
    WritableList<ExpressionLabel> displayItems;
    TableViewer mapViewer;
    Button upButton;
    Button editButton;
    Button downButton;
    Button removeButton;

    /**
     * Converter built once per editor from an empty set and the value variables of
     * ValueDisplayConfig.
     */
    final ExpressionToTextConverter displayMap = new ExpressionToTextConverter(
            Collections.emptySet(), ValueDisplayConfig.valueVariables);
    
    public ValueDisplayEditor() {
        super(new HelpContextActivator(key));
    }
    
    @Override
    public final void refresh() { 
        validateBinding(valueExpressionText);
    }
    
    @Override
    protected final void createFields(final Composite parent) {
        super.createFields(parent);
        factory.createCheckbox(parent,
                Messages.ValueDisplayDetailsEditor_LabelVisibleLabel,
                Messages.ValueDisplayDetailsEditor_ToolTipLabelVisible,
                Properties.<Boolean>observableValue(Boolean.class).observeDetail(visibleLabelValue));
        valueExpressionText = factory.createExpressionEditor(parent,
                Messages.ValueDisplayDetailsEditor_LabelValueExpression,
                Messages.ValueDisplayDetailsEditor_ToolTipValueExpression,
                Properties.<Expression>observableValue(Expression.class).observeDetail(valueExpressionValue),
                profile).getText();
        factory.createTextWithEditButton(parent,
                Messages.ValueDisplayDetailsEditor_LabelValueDescription,
                Messages.ValueDisplayDetailsEditor_ToolTipValueDescription,
                Properties.<LocalizedString>observableValue(LocalizedString.class).observeDetail(valueDescriptionValue),
                false);
        factory.createTextWithEditButton(parent, Messages.ValueDisplayDetailsEditor_LabelUnitString,
                Messages.ValueDisplayDetailsEditor_ToolTipUnitString,
                Properties.<LocalizedString>observableValue(LocalizedString.class).observeDetail(unitStringValue),
                false);
        // Precision cannot go below 0, and its only upper bound is Integer.MAX_VALUE.
        factory.createSpinner(parent,
                Messages.ValueDisplayDetailsEditor_LabelPrecision,
                Messages.ValueDisplayDetailsEditor_ToolTipPrecision,
                Properties.<Integer>observableValue(Integer.class).observeDetail(precisionValue),
                0, Integer.MAX_VALUE);
        
        factory.createGroupLabel(parent, Messages.ValueDisplayDetailsEditor_LabelDisplayMap,
                Messages.ValueDisplayDetailsEditor_ToolTipDisplayMap);
        mapViewer = factory.createMultiColumnTable(parent);
        // The layout data belongs to the table's parent composite; turning off vertical grabbing
        // and giving a height hint of 120 pixels keeps the table at a fixed height instead of
        // filling the remaining space.
        GridData data = (GridData) mapViewer.getControl().getParent().getLayoutData();
        data.grabExcessVerticalSpace = false;
        data.heightHint = 120;
        // Both columns get the same value 50, the first for the expression and the second for the
        // display value.
        ControlFactory.addColumn(mapViewer, 50,
                Messages.ValueDisplayDetailsEditor_LabelExpressionColumn);
        ControlFactory.addColumn(mapViewer, 50,
                Messages.ValueDisplayDetailsEditor_LabelDisplayValueColumn);
        mapViewer.addSelectionChangedListener(new ValueDisplaySelectionListener(this));
        mapViewer.addDoubleClickListener(new ValueDisplayDoubleClickListener(this));
        // Key handling for the table; the next line stores displayTextsKey on the table widget as
        // data under a string key.
        ControlFactory.addKeyAction(mapViewer, new ReloadRunnable(this));
        ((Control) mapViewer.getTable()).setData("com.dalrovia.HelpContext", displayTextsKey);
        
        // The empty label is added to the panel before any button, so it takes the first slot.
        Composite buttons = factory.createButtonPanel(parent, 2);
        ControlFactory.addEmptyLabel(buttons);
        factory.createButton(buttons, Messages.Common_TableNew,
                Images.getImage("famfamfam/table_add.png")) //$NON-NLS-1$
                .addSelectionListener(new ApplySelectionListener(this));
        upButton = factory.createButton(buttons, Messages.Common_TableUp,
                Images.getImage("famfamfam/arrow_up.png")); //$NON-NLS-1$
        // Up, edit, down and remove start disabled because nothing is selected yet;
        // ValueDisplaySelectionListener enables them once a selection exists.
        upButton.setEnabled(false);
        upButton.addSelectionListener(new EditSelectionListener(this));
        editButton = factory.createButton(buttons, Messages.Common_TableEdit,
                Images.getImage("famfamfam/table_edit.png")); //$NON-NLS-1$
        editButton.setEnabled(false);
        editButton.addSelectionListener(new DeleteSelectionListener(this));
        downButton = factory.createButton(buttons, Messages.Common_TableDown,
                Images.getImage("famfamfam/arrow_down.png")); //$NON-NLS-1$
        downButton.setEnabled(false);
        downButton.addSelectionListener(new MoveSelectionListener(this));
        removeButton = factory.createButton(buttons, Messages.Common_TableRemove, 
                Images.getImage("famfamfam/table_delete.png")); //$NON-NLS-1$
        removeButton.setEnabled(false);
        removeButton.addSelectionListener(new RefreshSelectionListener(this));
        
        colorFactory = factory.createTextColorEditor(parent, (IObservableValue) useTextColor,
                (IObservableValue) textColor);
    }
    
    /**
     * Removes every selected row in one command, so a multi-row selection becomes a single history
     * step.
     */
    protected final void removeSelected() {
        List<?> selectedItems = 
            ((StructuredSelection) mapViewer.getSelection()).toList();
        history.execute(new RemoveElementsCommand(
                mapViewer, displayItems, selectedItems));     
    }
    
    /**
     * The index is taken before the dialog opens and is the position that gets replaced; a null
     * result from the dialog leaves the list unchanged.
     */
    protected final void editItem(final ExpressionLabel suppliedItem) {
        int index = displayItems.indexOf(suppliedItem);
        ValueDisplayEntryDialog dialog = new ValueDisplayEntryDialog(
                context, suppliedItem);
        ExpressionLabel item = (ExpressionLabel) dialog.openForResult();
        if (item != null) {
            history.execute(new ReplaceElementCommand(
                    mapViewer, displayItems, item, index));
        }
    }
    
    /**
     * indexOf returns -1 for an item not in the list, so index > 0 rejects both that case and the
     * first row; an item at index 2 moves to index 1.
     */
    protected final void moveUp(final ExpressionLabel selectedItem) {
        int index = displayItems.indexOf(selectedItem);
        if (index > 0) {
            history.execute(new MoveElementCommand(
                    mapViewer, displayItems, selectedItem, index - 1));
        }
    }
    
    /**
     * Moves only when the item is found and is not already last; with 4 items, the item at index 3
     * stays put and the one at index 1 moves to index 2.
     */
    protected final void moveDown(final ExpressionLabel selectedItem) {
        int index = displayItems.indexOf(selectedItem);
        if ((index != -1) && (index < displayItems.size() - 1)) {
            history.execute(new MoveElementCommand(
                    mapViewer, displayItems, selectedItem, index + 1));            
        }
    }
    
    @Override
    protected final void setConfig(final Object control) {
        super.setConfig(control);
        ValueDisplayConfig config = (ValueDisplayConfig) control;
        bindValue(visibleLabelValue, "visibleLabel", Boolean.class, config);
        // The value expression is the only binding in this method that passes the extra true
        // argument.
        bindValue(valueExpressionValue, "valueExpression", Expression.class, config, true);
        bindValue(valueDescriptionValue, "valueDescription", LocalizedString.class, config);
        bindValue(unitStringValue, "unitString", LocalizedString.class, config);
        bindValue(precisionValue, "precision", Integer.class, config);
        
        // Converter for cell editing in the table, between ExpressionLabel and String.
        ExpressionTextConverter converter = new ExpressionTextConverter(this,
            ExpressionLabel.class, String.class);
        // The list comes from the observable cache for the config object; the double cast through
        // Object forces the result to a WritableList of ExpressionLabel and throws
        // ClassCastException if the returned object is not a WritableList.
        displayItems = (WritableList<ExpressionLabel>) (Object) observableCache.observe(config);
        // Binds the table rows to displayItems, with cell editing through the converter and each
        // row's label property read as a LocalizedString.
        EditorUtils.bindViewerProperties(mapViewer, displayItems,
                new CellEditorSupport(converter),
                BeanProperties.value("label", LocalizedString.class));
    }

    /**
     * Returns the first selected row, or null when the selection is empty; when several rows are
     * selected only the first counts.
     */
    ExpressionLabel getSelectedItem() {
        return (ExpressionLabel) ((StructuredSelection) mapViewer.getSelection())
                .getFirstElement();
    }

    /**
     * Opens the entry dialog with no existing item, and appends the result through an
     * AddElementCommand only when it is not null.
     */
    void addItem() {
        ExpressionLabel item = (ExpressionLabel) new ValueDisplayEntryDialog(context, null).openForResult();
        if (item != null) {
            history.execute(new AddElementCommand(mapViewer, displayItems, item));
        }
    }

    /**
     * Static, so it is set when the class loads, before any instance runs createFields, even
     * though it is declared after the methods.
     */
    private static final HelpContext displayTextsKey = ProfileControlsEditor.helpContext.child("valueDisplayDisplayTexts"); //$NON-NLS-1$
}
