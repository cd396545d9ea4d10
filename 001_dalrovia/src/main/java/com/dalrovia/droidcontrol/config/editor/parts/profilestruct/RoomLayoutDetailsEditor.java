/*
 * Details editor for one RoomLayout that lists its page layout components in a single-column table
 * with New, Up, Down and Remove buttons. setElement binds the table to the layout's cached
 * observable list. The package-level listeners then call moveUp, moveDown, addEntry and
 * removeEntries, and each of these reads that list back as a WritableList and applies its change
 * through history.execute. The table and the buttons the selection listener reads are
 * package-visible for this reason. canDrop and getDragData define how RoomLayout objects take part
 * in drag and drop.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import com.dalrovia.droidcontrol.config.RoomLayout;
import com.dalrovia.droidcontrol.config.editor.commands.AddElementCommand;
import com.dalrovia.droidcontrol.config.editor.commands.MoveElementCommand;
import com.dalrovia.droidcontrol.config.editor.commands.RemoveElementsCommand;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.editor.help.HelpContext;
import com.dalrovia.droidcontrol.config.editor.help.HelpContextActivator;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.label.LayoutComponentLabelProvider;
import com.dalrovia.droidcontrol.config.editor.label.RoomLayoutTreeLabelProvider;
import com.dalrovia.droidcontrol.config.editor.label.RoomLayoutTreeSupport;
import com.dalrovia.droidcontrol.config.editor.parts.Images;
import com.dalrovia.droidcontrol.config.editor.parts.profiletab.ProfileStructureEditor;
import com.dalrovia.droidcontrol.config.editor.util.DeviceLayouts;
import com.dalrovia.droidcontrol.config.util.CompositeHistoryItem;
import com.dalrovia.droidcontrol.config.layout.PageLayoutComponent;

import java.util.List;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class RoomLayoutDetailsEditor
extends StructureDetailsEditor<PageLayoutComponent> {

  /**
   * Shared help context, a child named roomLayout under the profile structure key, which the
   * constructor hands to the HelpContextActivator.
   */
  private static HelpContext helpContext = ProfileStructureEditor.structureKey
    .child("roomLayout");
  /**
   * Set only by setElement, and addEntry builds its new component from it, so setElement must run
   * first.
   */
  private RoomLayout roomLayout;
  TableViewer table;
  Button moveUpButton;
  Button moveDownButton;
  private Button addButton;
  Button removeButton;

  public RoomLayoutDetailsEditor() {
    super(new HelpContextActivator(RoomLayoutDetailsEditor.helpContext), createLabelProvider());
  }

  // The tree support object is created (and discarded) before the label provider.
  private static RoomLayoutTreeLabelProvider createLabelProvider() {
    new RoomLayoutTreeSupport();
    return new RoomLayoutTreeLabelProvider();
  }

  /**
   * Accepts only a move where origin and dragged are RoomLayouts of the same profile (compared by
   * identity), the selection is a PageLayoutComponent and the drop target is absent or a
   * PageLayoutComponent; anything else returns false.
   */
  @Override
  public final boolean canDrop( final int operation, final Object origin, final Object selection, final Object dragged, final Object dropTarget ) {
    if ( origin instanceof RoomLayout && dragged instanceof RoomLayout
      && ( (RoomLayout) origin ).getRoom().getSection().getProfile()
        == ( (RoomLayout) dragged ).getRoom().getSection().getProfile()
      && ( dropTarget == null || dropTarget instanceof PageLayoutComponent )
      && selection instanceof PageLayoutComponent ) {
      final RoomLayout target=(RoomLayout)dragged;
      final PageLayoutComponent tar=(PageLayoutComponent)selection;
      // The dragged layout must match the selected element's layout in both size and orientation,
      // and only a move is accepted.
      if ( target.getSize() == tar.getRoomLayout().getSize()
        && target.getOrientation() == tar.getRoomLayout().getOrientation()
        && operation == DND.DROP_MOVE ) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final IObservableList<PageLayoutComponent> getChildren( final Object input ) {
    // Input must be a RoomLayout, or the cast throws.
    return this.observableCache.getLayoutElements((RoomLayout) input);
  }

  @Override
  protected final Control createControl( final Composite parent ) {
    final Composite client;

    client = this.factory.createFormContainer(parent);
    this.factory.createTitleLabel(client, Messages.RoomLayoutDetailsEditor_TitlePages,
      Messages.RoomLayoutDetailsEditor_ToolTipPages );
    
    this.table = this.factory.createSingleColumnTable(client);
    final GridData gridData;
    // The factory places the table inside a parent whose layout data must be GridData; the table
    // is set to keep its natural height and to span two columns.
    gridData = (GridData) this.table.getControl().getParent().getLayoutData();
    gridData.grabExcessVerticalSpace = false;
    gridData.horizontalSpan = 2;

    this.table.setContentProvider( new ObservableListContentProvider() );
    this.table.setLabelProvider(new LayoutComponentLabelProvider());

    this.table.addSelectionChangedListener(new RoomLayoutSelectionListener(this));

    this.table.addDoubleClickListener(new RoomLayoutDoubleClickListener(this));

    final Composite buttonBar = this.factory.createButtonPanel(client);
    this.addButton = this.factory.createButton( buttonBar, Messages.Common_TableNew,
      Images.getImage( "famfamfam/table_add.png" ) );
    this.addButton.addSelectionListener(new RoomLayoutAddListener(this));
    this.moveUpButton = this.factory.createButton( buttonBar, Messages.Common_TableUp,
      Images.getImage( "famfamfam/arrow_up.png" ) );
    this.moveUpButton.addSelectionListener(new RoomLayoutMoveUpListener(this));
    this.moveDownButton = this.factory.createButton( buttonBar, Messages.Common_TableDown,
      Images.getImage( "famfamfam/arrow_down.png" ) );
    this.moveDownButton.addSelectionListener(new RoomLayoutMoveDownListener(this));
    this.removeButton = this.factory.createButton( buttonBar, Messages.Common_TableRemove,
      Images.getImage( "famfamfam/table_delete.png" ) );
    this.removeButton.addSelectionListener(new RoomLayoutRemoveListener(this));

    // Runs only after all buttons exist, because the selection listener registered above
    // dereferences moveUpButton, moveDownButton and removeButton.
    this.table.setSelection(StructuredSelection.EMPTY);

    return client.getParent();
  }

  protected final void moveUp( final PageLayoutComponent layoutElement ) {
    final WritableList input;
    final int originalIndex;

    input = (WritableList) this.table.getInput();
    originalIndex = input.indexOf(layoutElement);
    // indexOf gives -1 for a missing element and 0 for the first one, and both are skipped; index
    // 2 moves to 1.
    if (originalIndex > 0) {
      final int targetIndex;

      targetIndex = originalIndex - 1;
      this.history.execute(new MoveElementCommand(this.table, input, layoutElement, targetIndex));
    }
  }

  protected final void moveDown( final PageLayoutComponent layoutElement ) {
    final WritableList input;
    final int originIndex;

    input = (WritableList) this.table.getInput();
    originIndex = input.indexOf(layoutElement);
    // Skips a missing element (-1) and the last one: in a list of 3, index 1 moves to 2 while
    // index 2 stays.
    if (originIndex != -1 && originIndex < input.size() - 1) {
      final int targetIndex;

      targetIndex = originIndex + 1;
      this.history.execute(new MoveElementCommand(this.table, input, layoutElement, targetIndex));
    }
  }

  protected final void addEntry() {
    final WritableList input;
    final PageLayoutComponent component;

    input = (WritableList) this.table.getInput();
    new DeviceLayouts(this.idFactory);
    // Built from roomLayout, so a layout must have been set before New is pressed.
    component = DeviceLayouts.pageComponentOf(this.roomLayout);
    this.history.execute(new AddElementCommand(this.table, input, component));
    // Runs only after the add command has executed.
    this.profileStructureEditor.revealAndExpand(component);
  }

  protected final void removeEntries( final List<PageLayoutComponent> components ) {
    final WritableList input;

    input = (WritableList) this.table.getInput();
    final CompositeHistoryItem compositeHistoryItem;

    // All removals go into one composite history item, with one page item per component first and
    // then a single RemoveElementsCommand for the whole list, executed once.
    compositeHistoryItem = new CompositeHistoryItem();
    for (final PageLayoutComponent component: components) {
      compositeHistoryItem.add(EditorUtils.toPageItem(this.context, component));
    }
    compositeHistoryItem.add(new RemoveElementsCommand(this.table, input, components));
    this.history.execute(compositeHistoryItem);
  }

  @Override
  protected final void setElement( final Object section ) {
    // The table must already exist from createControl, and the other methods cast this input to
    // WritableList.
    this.roomLayout = (RoomLayout) section;
    this.table.setInput(this.observableCache.getLayoutElements(this.roomLayout));
  }

  @Override
  public final Object getDragData( final Object obj ) {
    // Drag data is the Room that owns the layout, not the layout itself.
    return ( (RoomLayout) obj ).getRoom();
  }
}
