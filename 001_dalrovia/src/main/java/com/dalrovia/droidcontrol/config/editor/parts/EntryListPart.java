/*
 * Builds and drives the table editor for the entries of an event sequence. createControls lays out
 * a three-column table bound to the observable entries list, plus an add combo and up, edit, down
 * and remove buttons, and attaches one listener object per action. Each listener reads this part's
 * package-private fields and routes every change through the injected History as a command.
 * createEntryDialog is the single switch from entry type to edit dialog and serves both adding,
 * with no old entry, and editing.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.EventSequence;
import com.dalrovia.droidcontrol.config.OpenExternalAppEntry;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.Room;
import com.dalrovia.droidcontrol.config.Section;
import com.dalrovia.droidcontrol.config.SequenceEntry;
import com.dalrovia.droidcontrol.config.WriteEntry;
import com.dalrovia.droidcontrol.config.DelayEntry;
import com.dalrovia.droidcontrol.config.NavigateToPageEntry;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.editor.commands.MoveElementCommand;
import com.dalrovia.droidcontrol.config.editor.commands.RemoveElementsCommand;
import com.dalrovia.droidcontrol.config.editor.dialogs.EditNavigateToPageEntryDialog;
import com.dalrovia.droidcontrol.config.editor.dialogs.EditOpenExternalAppEntryDialog;
import com.dalrovia.droidcontrol.config.editor.dialogs.EditPauseEventSequenceEntryDialog;
import com.dalrovia.droidcontrol.config.editor.dialogs.EventSequenceEntryDialog;
import com.dalrovia.droidcontrol.config.editor.dialogs.WriteEventSequenceEntryDialog;
import com.dalrovia.droidcontrol.config.editor.help.HelpContext;
import com.dalrovia.droidcontrol.config.editor.history.History;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.util.CellEditorSupport;
import com.dalrovia.droidcontrol.config.expr.Identifier;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

/**
 * Control part that allows to edit the entries of an event sequence.
 */
final class EntryListPart {

    private final static HelpContext HELP_CONTEXT_ID = HelpContext.CONTROL.child("eventSequenceEditor");

    private final String sectionTitle;
    private final String sectionDescription;

    private final IEclipseContext context;
    final Profile profile;
    /**
     * Identifiers handed to the write entry dialog together with dialogOptions.
     */
    final Set<Identifier> expressions;
    private final ExpressionBuilder dialogOptions;

    final ControlFactory controlFactory;
    final History history;

    /**
     * The table is bound to this observable list; commands executed through history change it, and
     * the listeners call indexOf on it to locate the selected entry.
     */
    final IObservableList<SequenceEntry> entries;

    /**
     * These widgets stay null until createControls runs; the listener classes read them directly,
     * so they assume the controls already exist.
     */
    TableViewer entryViewer;
    Button removeButton;
    Button editButton;
    Button upButton;
    Button downButton;
    /**
     * Creates a part that allows to edit the entries of an event sequence.
     * @param context the context to use
     * @param controlFactory the control factory to use
     * @param sectionTitle the title of the section
     * @param sectionDescription the description of the section
     * @param entries the observable list of entries to edit
     * @param profile the profile that holds the entries
     * @param expressions expressions that may be used in the sequence
     * @param dialogOptions the options passed to the write entry dialog
     */
    public EntryListPart(IEclipseContext context,
                         ControlFactory controlFactory,
                         String sectionTitle,
                         String sectionDescription,
                         IObservableList<SequenceEntry> entries,
                         Profile profile,
                         Set<Identifier> expressions,
                         ExpressionBuilder dialogOptions) {
        this.context = context;
        this.controlFactory = controlFactory;
        this.sectionTitle = sectionTitle;
        this.sectionDescription = sectionDescription;
        this.entries = entries;
        this.profile = profile;
        this.expressions = expressions;
        this.dialogOptions = dialogOptions;
        // Commands from every listener go through this history, so construction fails with
        // IllegalArgumentException when the context has none.
        this.history = context.get(History.class);
        if(history == null) throw new IllegalArgumentException();
    }

    /**
     * Creates the controls in the given composite.
     * @param parent the parent composite to use
     */
    public final void createControls(Composite parent) {
        ControlFactory.createFieldLabel(parent, sectionTitle, sectionDescription);
        entryViewer = controlFactory.createMultiColumnTable(parent);
        ControlFactory.addColumn(entryViewer, 20, Messages.EventSequenceForm_LabelActionColumn);
        ControlFactory.addColumn(entryViewer, 40, Messages.EventSequenceForm_LabelTargetColumn);
        ControlFactory.addColumn(entryViewer, 40, Messages.EventSequenceForm_LabelValueColumn);
        // Assumes createMultiColumnTable wraps the table in a composite whose layout data is a
        // GridData; turning off vertical grab keeps the table at the fixed height set below.
        GridData gridData = (GridData) entryViewer.getControl().getParent().getLayoutData();
        gridData.grabExcessVerticalSpace = false;
        Table table = entryViewer.getTable();
        // The height shows the header, four rows and 5 extra pixels: with a 20-pixel header and
        // 18-pixel rows this is 20 + 4 × 18 + 5 = 97.
        gridData.heightHint = table.getHeaderHeight() + 4 * table.getItemHeight() + 5;
        // Binds the entries list to the viewer with three cell editor supports, one per converter;
        // the second and third converters receive this part.
        EditorUtils.bindViewerProperties(entryViewer, entries,
                new CellEditorSupport(new EntryNameConverter()),
                new CellEditorSupport(new EntryLabelConverter(this)),
                new CellEditorSupport(new EntryDescriptionConverter(this)));

        Composite buttonBar = controlFactory.createButtonPanel(parent, 2);
        // Create add button
        EnumSet<EventSequence.EntryType> types = EnumSet.allOf(EventSequence.EntryType.class);
        // The add combo offers every entry type and starts on WRITE; EntryTypeAddListener receives
        // the chosen type through onSelected.
        WritableValue walue = new WritableValue(EventSequence.EntryType.WRITE, EventSequence.EntryType.class);
        EntryTypeAddListener addListener = new EntryTypeAddListener(this);

        controlFactory.createComboWithButton(buttonBar, types, walue, Messages.EventSequenceForm_LabelAddEntry, Images.getImage("famfamfam/table_add.png"), addListener);

        // All four buttons start disabled and are enabled only by EntryButtonsUpdater once a
        // selection exists.
        upButton = controlFactory.createButton(buttonBar, Messages.Common_TableUp, Images.getImage("famfamfam/arrow_up.png"));
        upButton.setEnabled(false);
        upButton.addSelectionListener(new MoveUpListener(this));
        editButton = controlFactory.createButton(buttonBar, Messages.Common_TableEdit, Images.getImage("famfamfam/table_edit.png"));
        editButton.setEnabled(false);
        editButton.addSelectionListener(new EditEntryListener(this));
        downButton = controlFactory.createButton(buttonBar, Messages.Common_TableDown, Images.getImage("famfamfam/arrow_down.png"));
        downButton.setEnabled(false);
        downButton.addSelectionListener(new ProfileEntrySelectionListener(this));
        removeButton = controlFactory.createButton(buttonBar, Messages.Common_TableRemove, Images.getImage("famfamfam/table_delete.png"));
        removeButton.setEnabled(false);
        removeButton.addSelectionListener(new ProfileListSelectionListener(this));
        // Enable/disable the entry buttons on selection changes
        entryViewer.addSelectionChangedListener(new EntryButtonsUpdater(this));
        entryViewer.addDoubleClickListener(new EntryDoubleClickListener(this));
        // Clear selection
        entryViewer.setSelection(StructuredSelection.EMPTY);
        // Setup help
        table.setData("com.dalrovia.HelpContext", HELP_CONTEXT_ID);
    }

    /**
     * Moves the entry one place down through a history command; an entry not in the list (index
     * -1) or already last is ignored, while index 1 of three entries goes to 2.
     */
    protected final void moveEntryDown(SequenceEntry entry) {
        int index = entries.indexOf(entry);
        if(index != -1 && index < entries.size() - 1) {
            history.execute(new MoveElementCommand(entryViewer, entries, entry, index + 1));
        }
    }

    /**
     * Removes all given entries through one command executed by history.
     */
    protected final void removeEntries(List<SequenceEntry> list) {
        history.execute(new RemoveElementsCommand(entryViewer, entries, list));
    }

    /**
     * Maps an entry type to its dialog. currentEntry is null when adding, and casting null
     * succeeds, so each dialog then receives no old entry. Otherwise the cast assumes that
     * currentEntry matches type, and any type outside the four cases throws IllegalStateException.
     * Only the write dialog receives the expressions and dialogOptions; the navigate dialog also
     * gets the profile.
     */
    final EventSequenceEntryDialog createEntryDialog(EventSequence.EntryType type, SequenceEntry currentEntry, Profile profile, Set<Identifier> expressions) {
        switch(type) {
            case WRITE:
                WriteEntry oldWriteEntry = (WriteEntry) currentEntry;
                return new WriteEventSequenceEntryDialog(context, oldWriteEntry, profile, expressions, dialogOptions);
            case PAUSE:
                DelayEntry oldPauseEntry = (DelayEntry) currentEntry;
                return new EditPauseEventSequenceEntryDialog(context, oldPauseEntry);
            case NAVIGATE_TO_PAGE:
                NavigateToPageEntry oldNavigateToPageEntry = (NavigateToPageEntry) currentEntry;
                return new EditNavigateToPageEntryDialog(context, oldNavigateToPageEntry, profile);
            case OPEN_EXTERNAL_APP:
                OpenExternalAppEntry oldOpenExternalAppEntry = (OpenExternalAppEntry) currentEntry;
                return new EditOpenExternalAppEntryDialog(context, oldOpenExternalAppEntry);
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Looks up the room of the profile with the given id.
     * @param id the room id
     * @return the room, or <code>null</code> if there is none
     */
    Room findRoom(String id) {
        // Scans every room of every section in order; the first id match wins, so duplicate ids
        // resolve to the earliest section and room.
        for(Section section : profile.getSections()) {
            for(Room room : section.getRooms()) {
                if(room.getId().equals(id)) {
                    return room;
                }
            }
        }
        return null;
    }

    /**
     * Returns every selected element as a raw list; the cast assumes the viewer yields a
     * StructuredSelection.
     */
    List getSelectedEntries() {
        return ((StructuredSelection) entryViewer.getSelection()).toList();
    }

    /**
     * @return the first selected entry, or <code>null</code> if nothing is selected
     */
    SequenceEntry getSelectedEntry() {
        return (SequenceEntry) ((StructuredSelection) entryViewer.getSelection()).getFirstElement();
    }
}
