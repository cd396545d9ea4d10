/*
 * Edits one Profile in a form: scalar profile properties, three images, device layout
 * configurations and the ordered list of sections. Each property sits behind a WritableValue
 * holder; createControl binds widgets to the detail of each holder, and setElement puts in
 * observables for the new profile, so the same widgets follow whichever profile is shown.
 * createControl must run before setElement, because setElement writes to the layout rows, image
 * editors and table that createControl builds. Section moves, additions and deletions go through
 * the history as commands, while layout toggles change the profile directly and mark the part
 * dirty. A one-thread scheduler runs delayed hint tasks, and the firstShow flag decides whether
 * they are queued.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import com.dalrovia.codec.ValueCodec;
import com.dalrovia.droidcontrol.config.DisplayDensity;
import com.dalrovia.droidcontrol.config.DisplayLayout;
import com.dalrovia.droidcontrol.config.DisplayOrientation;
import com.dalrovia.droidcontrol.config.DisplaySize;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.NavigationMode;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.Room;
import com.dalrovia.droidcontrol.config.RoomLayout;
import com.dalrovia.droidcontrol.config.Section;
import com.dalrovia.droidcontrol.config.Theme;
import com.dalrovia.droidcontrol.config.util.CompositeHistoryItem;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.editor.commands.AddElementCommand;
import com.dalrovia.droidcontrol.config.editor.commands.HistoryObservableValue;
import com.dalrovia.droidcontrol.config.editor.commands.MoveElementCommand;
import com.dalrovia.droidcontrol.config.editor.commands.ObservableValueCommand;
import com.dalrovia.droidcontrol.config.editor.commands.RemoveElementsCommand;
import com.dalrovia.droidcontrol.config.editor.dialogs.NewSectionDialog;
import com.dalrovia.droidcontrol.config.editor.help.HelpContext;
import com.dalrovia.droidcontrol.config.editor.help.HelpContextActivator;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.label.ConfigLabelProvider;
import com.dalrovia.droidcontrol.config.editor.label.ProfileTreeLabelProvider;
import com.dalrovia.droidcontrol.config.editor.label.SiteLabelProvider;
import com.dalrovia.droidcontrol.config.editor.notifications.notifier.NotificationType;
import com.dalrovia.droidcontrol.config.editor.notifications.notifier.NotifierDialog;
import com.dalrovia.droidcontrol.config.editor.parts.ColorEditor;
import com.dalrovia.droidcontrol.config.editor.parts.ControlBindings;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.parts.ButtonSelectionBinder;
import com.dalrovia.droidcontrol.config.editor.parts.ImageCropPart;
import com.dalrovia.droidcontrol.config.editor.parts.Images;
import com.dalrovia.droidcontrol.config.editor.parts.TextButtonPair;
import com.dalrovia.droidcontrol.config.editor.parts.profiletab.ProfileStructureEditor;
import com.dalrovia.droidcontrol.config.editor.resources.CroppedImageResource;
import com.dalrovia.droidcontrol.config.editor.resources.ImageResource;
import com.dalrovia.droidcontrol.config.editor.util.DeviceLayouts;
import com.dalrovia.droidcontrol.config.editor.util.IdGenerator;
import com.dalrovia.droidcontrol.config.editor.util.TempFileManager;
import com.dalrovia.droidcontrol.config.res.ScreenConfigKey;
import com.dalrovia.droidcontrol.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.core.databinding.beans.typed.BeanProperties;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.property.Properties;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ProfileDetailsEditor extends StructureDetailsEditor<Section>
{
  /**
   * Accepts only a move whose source is a Profile, whose target2 is that same Profile object, and
   * whose target is a Section, with dragData either null or a Section. A section dragged from one
   * profile onto a section of another profile is refused, because source and target2 then differ;
   * copy and link operations are always refused.
   */
  @Override
  public final boolean canDrop(int operation, Object source, Object target, Object target2, Object dragData)
  {
    // only sections may be moved within the same profile
    if (source instanceof Profile && source == target2
        && (dragData == null || dragData instanceof Section)
        && target instanceof Section && operation == DND.DROP_MOVE)
      return true;
    
    return false;
  }
  
  /**
   * Returns null for every object, which is why canDrop also accepts null dragData.
   */
  @Override
  public final Object getDragData(Object object)
  {
    return null;
  }
  
  /**
   * The root must be a Profile, or the cast throws ClassCastException; its children are the
   * section list from the shared observable cache.
   */
  @Override
  public final IObservableList<Section> getChildren(Object root)
  {
    return observableCache.observeSections((Profile) root);
  }
  
  /**
   * Help key for this pane, derived from the structure editor's key.
   */
  private static HelpContext profileKey = ProfileStructureEditor.structureKey.child("profile");
  /**
   * Package-visible child key for the device layout rows.
   */
  static final HelpContext layoutConfigurationsKey = profileKey.child("deviceLayoutConfigurations");
  /**
   * A single worker thread, so the delayed hint tasks from setActive and setLayoutEnabled run one
   * at a time, in scheduling order for equal delays.
   */
  private final ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);
  
  /**
   * Profile currently shown; set only by setElement, so it stays null until the first element
   * arrives.
   */
  Profile profile;
  
  /**
   * Set dirty by setLayoutEnabled, whose changes to the profile bypass the history.
   */
  @Inject private MDirtyable dirtyable;
  
  /**
   * Reloaded after a layout toggle adds or removes room layouts; it may be null, and each use
   * checks for that first.
   */
  @Inject ProfileStructureEditor profileStructureEditor;
  /**
   * Each holder contains the observable for one profile property; setElement replaces the inner
   * observable, and the widgets bound to its detail follow without being rebuilt.
   */
  private final WritableValue<IObservableValue<Room>> defaultRoomValue = new WritableValue<>();
  private final WritableValue<IObservableValue<LocalizedString>> labelValue = new WritableValue<>();
  private final WritableValue<IObservableValue<NavigationMode>> navigationModeValue = new WritableValue<>();
  private final WritableValue<IObservableValue<LocalizedString>> welcomeMessageValue = new WritableValue<>();
  private final WritableValue<IObservableValue<LocalizedString>> shortWelcomeMessageValue = new WritableValue<>();
  /**
   * The three image holders carry CroppedImageResource objects assembled from temporary resource
   * files in setElement, not profile properties.
   */
  private final WritableValue<CroppedImageResource> tilesLogoValue = new WritableValue<>();
  private final WritableValue<CroppedImageResource> landscapeBackgroundValue = new WritableValue<>();
  private final WritableValue<CroppedImageResource> portraitBackgroundValue = new WritableValue<>();
  private final WritableValue<IObservableValue<Theme>> themeValue = new WritableValue<>();
  private final WritableValue<IObservableValue<Boolean>> useActiveHighlightColorValue = new WritableValue<>();
  private final WritableValue<IObservableValue<Integer>> activeHighlightColorValue = new WritableValue<>();
  private final WritableValue<IObservableValue<Boolean>> useInactiveHighlightColorValue = new WritableValue<>();
  private final WritableValue<IObservableValue<Integer>> inactiveHighlightColorValue = new WritableValue<>();
  private final WritableValue<IObservableValue<Integer>> indicatorColorValue = new WritableValue<>();
  private final WritableValue<IObservableValue<Boolean>> useIndicatorColorValue = new WritableValue<>();
  private final WritableValue<IObservableValue<Boolean>> hideIndicatorValue = new WritableValue<>();
  private final WritableValue<IObservableValue<Boolean>> useTextColorValue = new WritableValue<>();
  private final WritableValue<IObservableValue<Integer>> textColorValue = new WritableValue<>();
  
  /**
   * Section list of the current profile; the move, add and remove commands all work on this list
   * and the viewer shows it.
   */
  IObservableList<Section> sections;
  TableViewer sectionsViewer;
  Button moveUpButton;
  Button moveDownButton;
  private Button newSectionButton;
  Button removeSectionButton;
  
  ImageCropPart tilesLogoEditor;
  ImageCropPart landscapeBackgroundEditor;
  ImageCropPart portraitBackgroundEditor;
  private ColorEditor highlightColorsEditor;
  private ControlBindings indicatorEditor;
  private ButtonSelectionBinder textColorEditor;
  
  private DeviceLayouts resourceHelper;
  
  /**
   * One row per device layout, filled in createControl; lookups rely on DisplayLayout's equals and
   * hashCode, because setElement and setLayoutEnabled compare layouts built elsewhere.
   */
  private HashMap<DisplayLayout, SizeOrientationBinding> layoutRowsByConfiguration;
  
  private ComboViewer navigationModeCombo;
  
  Label navigationLabel;
  
  /**
   * Last queued section notifier; setLayoutEnabled cancels it before queuing a new one, so at most
   * one is pending.
   */
  private ScheduledFuture<?> pendingNotification;
  
  public ProfileDetailsEditor()
  {
    // The help activator uses the profile key, so help for this pane resolves under the structure
    // editor's key.
    super(new HelpContextActivator(profileKey), new ProfileTreeLabelProvider());
    new SiteLabelProvider();
  }
  
  /**
   * Runs after injection, when the context can supply the IdGenerator that the layout helper
   * needs.
   */
  @PostConstruct
  public void init()
  {
    resourceHelper = new DeviceLayouts(context.get(IdGenerator.class));
  }
  
  @Override
  protected final Control createControl(Composite parent)
  {
    // Returns the parent of this container at the end, so the caller receives the outer composite.
    Composite control = factory.createFormContainer(parent);
    
    // Profile information
    factory.createTitleLabel(control, Messages.ProfileDetailsEditor_TitleProfileInformation, Messages.ProfileDetailsEditor_ToolTipProfile);
    
    this.factory.createTextWithEditButton(control, Messages.ProfileDetailsEditor_LabelProfileName, Messages.ProfileDetailsEditor_ToolTipProfileName,
        Properties.<LocalizedString>observableValue(LocalizedString.class).observeDetail(this.labelValue));
    
    // Kept in a local because NavigationModeListener below also needs it.
    IObservableValue navigationModeObservable = Properties.<NavigationMode>observableValue(NavigationMode.class).observeDetail(this.navigationModeValue);
    this.navigationModeCombo = this.factory.createEnumCombo(control, Messages.ProfileDetailsEditor_LabelNavigationMode,
        Messages.ProfileDetailsEditor_ToolTipNavigationMode + Messages.Common_HelpDocumentationReference,
        NavigationMode.class, navigationModeObservable);
    
    final TextButtonPair welcomeMessageField = this.factory.createTextWithEditButton(control, Messages.ProfileDetailsEditor_LabelWelcomeMessage, Messages.ProfileDetailsEditor_ToolTipWelcomeMessage,
        Properties.<LocalizedString>observableValue(LocalizedString.class).observeDetail(this.welcomeMessageValue), true);
    final TextButtonPair shortWelcomeMessageField = this.factory.createTextWithEditButton(control, Messages.ProfileDetailsEditor_LabelShortWelcomeMessage, Messages.ProfileDetailsEditor_ToolTipShortWelcomeMessage,
        Properties.<LocalizedString>observableValue(LocalizedString.class).observeDetail(this.shortWelcomeMessageValue), true);
    
    // The first width and height pair, 200 by 200, matches the ratio and recommended size that
    // setElement uses for the tiles logo.
    this.tilesLogoEditor = this.factory.createResourceField(control, Messages.ProfileDetailsEditor_LabelTilesLogo, Messages.ProfileDetailsEditor_ToolTipTilesLogo, this.tilesLogoValue,
        200, 200, 600, 600, DisplayDensity.NODPI);
    
    // The landscape pair, 512 by 384, is swapped to 384 by 512 for portrait; setElement uses the
    // same pairs for the ratio and for collecting resources.
    this.landscapeBackgroundEditor = this.factory.createResourceField(control, Messages.ProfileDetailsEditor_LabelMenuBackgroundLandscape, Messages.ProfileDetailsEditor_ToolTipMenuBackground, this.landscapeBackgroundValue,
        512, 384, 4096, 3072, new ScreenConfigKey(DisplayDensity.NODPI, DisplayOrientation.LANDSCAPE));
    
    this.portraitBackgroundEditor = this.factory.createResourceField(control, Messages.ProfileDetailsEditor_LabelMenuBackgroundPortrait, Messages.ProfileDetailsEditor_ToolTipTilesBackground, this.portraitBackgroundValue,
        384, 512, 3072, 4096, new ScreenConfigKey(DisplayDensity.NODPI, DisplayOrientation.PORTRAIT));
    
    // Converts the default Room to display text for the read-only field below.
    ProfileLabelConverter roomLabeler = new ProfileLabelConverter();
    IObservableValue defaultRoomObservable = Properties.<Room>observableValue(Room.class).observeDetail(this.defaultRoomValue);
    final Text defaultRoomText = this.factory.createTextField(control, Messages.ProfileDetailsEditor_LabelDefaultRoom, Messages.ProfileDetailsEditor_ToolTipDefaultRoom, defaultRoomObservable, roomLabeler);
    // Disabled, so the default room can change only through the edit and clear buttons; a span of
    // 1 leaves the next grid cell for the button panel.
    defaultRoomText.setEnabled(false);
    ((GridData) defaultRoomText.getLayoutData()).horizontalSpan = 1;
    
    Composite rightComposite = this.factory.createButtonPanel(control, 2);
    
    final Button editDefaultRoomButton = this.factory.createButton(rightComposite, Messages.Common_TableEdit, Images.getImage("famfamfam/table_edit.png"));
    // Both buttons write to defaultRoomObservable, the detail of the holder, so they act on
    // whichever profile is current.
    editDefaultRoomButton.addSelectionListener(new AddSectionListener(this, defaultRoomObservable));
    final Button clearDefaultRoomButton = this.factory.createButton(rightComposite, Messages.Common_TableRemove, Images.getImage("famfamfam/table_delete.png"));
    clearDefaultRoomButton.addSelectionListener(new ClearValueListener(this, defaultRoomObservable));
    // The clear button's enabled state is updated each time the default room value changes.
    defaultRoomObservable.addValueChangeListener(new EnableButtonListener(clearDefaultRoomButton));
    
    // The listener gets the navigation mode observable, both welcome message fields and both
    // default room buttons, so a mode change can update them.
    navigationModeObservable.addValueChangeListener(new NavigationModeListener(this, navigationModeObservable, welcomeMessageField, shortWelcomeMessageField, editDefaultRoomButton, clearDefaultRoomButton));
    
    IObservableValue defaultThemeObservable = Properties.<Theme>observableValue(Theme.class).observeDetail(this.themeValue);
    this.factory.createEnumCombo(control, Messages.ProfileDetailsEditor_LabelTheme, Messages.ProfileDetailsEditor_ToolTipTheme, Theme.class, defaultThemeObservable);
    
    // Two equal columns spanning all three form columns: highlight colors on the left, indicator
    // and text colors on the right.
    Composite composite = this.factory.createPanel(control, 2, true);
    ((GridData) composite.getLayoutData()).horizontalSpan = 3;
    Composite leftComposite = this.factory.createGridContainer(composite, 3);
    Composite rightComposite2 = this.factory.createGridContainer(composite, 3);
    
    this.highlightColorsEditor = this.factory.createActiveInactiveColorEditor(leftComposite, this.activeHighlightColorValue, this.useActiveHighlightColorValue,
        this.inactiveHighlightColorValue, this.useInactiveHighlightColorValue, true);
    
    this.indicatorEditor = this.factory.createIndicatorColorEditor(rightComposite2, this.indicatorColorValue, this.useIndicatorColorValue,
        this.hideIndicatorValue, true);
    
    this.textColorEditor = this.factory.createTextColorEditor(rightComposite2, this.useTextColorValue, this.textColorValue, true);
    
    ControlFactory.addEmptyLabel(control);
    
    // Device Layouts
    this.layoutRowsByConfiguration = new HashMap<>();
    
    Composite composite2 = this.factory.createPanel(control, 2, true);
    ((GridData) composite2.getLayoutData()).horizontalSpan = 3;
    this.navigationLabel = this.factory.createTitleLabel(composite2, Messages.ProfileDetailsEditor_TitleLabelCommonLayouts, null);
    
    // Common layouts: a subgroup of handsets in portrait, then one of tablets in landscape.
    this.addLayoutRows(createSubGroup(composite2), Arrays.asList(
        new DisplayLayout[] {
            new DisplayLayout(DisplaySize.HANDSET_LARGE, DisplayOrientation.PORTRAIT),
            new DisplayLayout(DisplaySize.HANDSET_16_9, DisplayOrientation.PORTRAIT)
        }));
    this.addLayoutRows(createSubGroup(composite2), Arrays.asList(
        new DisplayLayout[] {
            new DisplayLayout(DisplaySize.TABLET_10IN_4_3, DisplayOrientation.LANDSCAPE),
            new DisplayLayout(DisplaySize.TABLET_10IN_16_9, DisplayOrientation.LANDSCAPE),
            new DisplayLayout(DisplaySize.TABLET_7IN_16_9, DisplayOrientation.LANDSCAPE)
        }));
    
    Composite composite3 = this.factory.createPanel(control, 2, true);
    ((GridData) composite3.getLayoutData()).horizontalSpan = 3;
    this.factory.createTitleLabel(composite3, Messages.ProfileDetailsEditor_TitleLabelUncommonLayouts, null);
    
    // Uncommon layouts, with the orientations flipped; with the common rows this gives 12 rows,
    // each a different key.
    this.addLayoutRows(createSubGroup(composite3), Arrays.asList(
        new DisplayLayout[] {
            new DisplayLayout(DisplaySize.HANDSET_LARGE, DisplayOrientation.LANDSCAPE),
            new DisplayLayout(DisplaySize.HANDSET_16_9, DisplayOrientation.LANDSCAPE),
            new DisplayLayout(DisplaySize.HANDSET_3_2, DisplayOrientation.PORTRAIT),
            new DisplayLayout(DisplaySize.HANDSET_3_2, DisplayOrientation.LANDSCAPE)
        }));
    this.addLayoutRows(createSubGroup(composite3), Arrays.asList(
        new DisplayLayout[] {
            new DisplayLayout(DisplaySize.TABLET_10IN_4_3, DisplayOrientation.PORTRAIT),
            new DisplayLayout(DisplaySize.TABLET_10IN_16_9, DisplayOrientation.PORTRAIT),
            new DisplayLayout(DisplaySize.TABLET_7IN_16_9, DisplayOrientation.PORTRAIT)
        }));
    
    // Sections
    ControlFactory.addEmptyLabel(control);
    
    this.factory.createTitleLabel(control, Messages.ProfileDetailsEditor_TitleSections, Messages.ProfileDetailsEditor_ToolTipSections);
    
    this.sectionsViewer = this.factory.createSingleColumnTable(control);
    
    // The table sits inside a wrapper composite, so its sizing is set on the parent's GridData; it
    // spans two columns and does not take extra height.
    GridData tableLayoutData = (GridData) this.sectionsViewer.getControl().getParent().getLayoutData();
    tableLayoutData.grabExcessVerticalSpace = false;
    tableLayoutData.horizontalSpan = 2;
    this.sectionsViewer.setContentProvider(new ObservableListContentProvider());
    this.sectionsViewer.setLabelProvider(new ConfigLabelProvider());
    this.sectionsViewer.addSelectionChangedListener(new ProfileSelectionListener(this));
    this.sectionsViewer.addDoubleClickListener(new NavigateDoubleClickListener(this));
    
    Composite composite4 = this.factory.createButtonPanel(control);
    
    this.newSectionButton = this.factory.createButton(composite4, Messages.Common_TableNew, Images.getImage("famfamfam/table_add.png"));
    this.newSectionButton.addSelectionListener(new ProfileActionSelectionListener(this));
    
    this.moveUpButton = this.factory.createButton(composite4, Messages.Common_TableUp, Images.getImage("famfamfam/arrow_up.png"));
    this.moveUpButton.addSelectionListener(new MoveSectionUpListener(this));
    
    this.moveDownButton = this.factory.createButton(composite4, Messages.Common_TableDown, Images.getImage("famfamfam/arrow_down.png"));
    this.moveDownButton.addSelectionListener(new MoveSectionDownListener(this));
    
    this.removeSectionButton = this.factory.createButton(composite4, Messages.Common_TableRemove, Images.getImage("famfamfam/table_delete.png"));
    this.removeSectionButton.addSelectionListener(new DeleteSelectionListener(this));
    
    // Starts with no selection, so no section is picked until the user chooses one.
    this.sectionsViewer.setSelection(StructuredSelection.EMPTY);
    
    return control.getParent();
  }
  
  /**
   * Adds up the rooms in all sections and calls refreshStructure only when fewer than 5 are found.
   * For example, sections with 2 and 2 rooms give 4, so the structure refreshes; 3 and 2 give 5,
   * so it does not. On activation while firstShow is set, it shows a hint next to the navigation
   * combo when the profile uses TILES with no layout configurations, and it queues the device
   * selection hint 6 seconds later.
   */
  @Override
  public final void setActive(boolean isActive)
  {
    super.setActive(isActive);
    
    int numberOfRooms = 0;
    for (Section section : profile.getSections())
      numberOfRooms += section.getNumberOfRooms();
    
    if (numberOfRooms < 5)
      refreshStructure();
    
    if (isActive && firstShow)
    {
      if (profile.getNavigationMode() == NavigationMode.TILES && profile.getLayoutConfigurations().isEmpty())
        NotifierDialog.show(Messages.ProfileDetailsEditor_NotificationTitleSelectMenuType,
            Messages.ProfileDetailsEditor_NotificationMessageSelectMenuType, NotificationType.HINT, NotifierDialog.Length.SHORT,
            navigationModeCombo.getControl());
      
      scheduler.schedule(new SelectDevicesHintRunnable(this), 6000L, TimeUnit.MILLISECONDS);
    }
  }
  
  /**
   * SWT.TOP keeps subgroups of different heights aligned at the top; each subgroup has 3 columns
   * for its rows.
   */
  private Composite createSubGroup(Composite parent)
  {
    // SWT.TOP keeps subgroups of different heights aligned at the top.
    Composite subGroup = factory.createGridContainer(parent, 3);
    ((GridData) subGroup.getLayoutData()).verticalAlignment = SWT.TOP;
    return subGroup;
  }
  
  /**
   * Each row gets its own WritableValue and a freshly built DisplayLayout key from the given size
   * and orientation. The binding is stored in the map before the toggle listener is attached to
   * the wrapper.
   */
  private void addLayoutRows(Composite subGroup, List<DisplayLayout> defaultLayouts)
  {
    for (DisplayLayout dl : defaultLayouts)
    {
      WritableValue commonDeviceDataWrapper = new WritableValue();
      
      DisplayLayout layout = new DisplayLayout(dl.getSize(), dl.getOrientation());
      
      SizeOrientationBinding binding = new SizeOrientationBinding(this, subGroup, layout, commonDeviceDataWrapper);
      layoutRowsByConfiguration.put(layout, binding);
      commonDeviceDataWrapper.addValueChangeListener(new LayoutToggleListener(this, layout));
    }
  }
  
  /**
   * True while the profile has no sections or only the "sc_default" one, as set in setElement;
   * setLayoutEnabled clears it after the first toggle.
   */
  private boolean firstShow;
  
  /**
   * A null value is ignored. Enabling a layout the profile does not list adds it, then gives each
   * room that lacks a RoomLayout for it a new one holding a single page component. Disabling a
   * listed layout removes it and drops only the room layouts that are blank, so rooms with content
   * keep theirs. These changes bypass the history, so the part is marked dirty by hand. Enabling a
   * layout already listed, or disabling one not listed, changes nothing, but the firstShow step at
   * the end still runs.
   */
  protected final void setLayoutEnabled(DisplayLayout layout, Boolean enabled)
  {
    if (enabled == null) {
      return;
    }
    boolean added = false;
    if (enabled)
    {
      if (!profile.getLayoutConfigurations().contains(layout))
      {
        profile.addLayoutConfiguration(layout);
        
        boolean containsRoomLayout = false;
        for (Section section : profile.getSections())
          for (Room room : section.getRooms())
          {
            ArrayList<RoomLayout> roomLayouts = room.getRoomLayouts();
            // Reset for each room, so the flag describes only the room being checked.
            containsRoomLayout = false;
            for (RoomLayout rl : roomLayouts)
            {
              if (rl.getKey().equals(layout))
              {
                containsRoomLayout = true;
                break;
              }
            }
            if (!containsRoomLayout)
            {
              RoomLayout roomLayout = new RoomLayout(layout);
              // The page component is built from the layout's size, orientation and the profile's
              // current navigation mode. Example: with three rooms where one already has the
              // layout, two room layouts are added and added becomes true.
              roomLayout.getLayoutItems().add(DeviceLayouts.createPageComponent(layout.getSize(), layout.getOrientation(), profile.getNavigationMode()));
              roomLayouts.add(roomLayout);
              added = true;
            }
          }
        // The structure editor reloads only if at least one room received a new layout.
        if ((added) && (profileStructureEditor != null)) {
          profileStructureEditor.reload();
        }
        // Set even when no room changed, because the profile's configuration list itself changed.
        dirtyable.setDirty(true);
      }
    }
    else
    {
      if (profile.getLayoutConfigurations().contains(layout))
      {
        profile.removeLayoutConfiguration(layout);
        
        boolean wasRemoved = false;
        for (Section section : profile.getSections())
          for (Room room : section.getRooms())
          {
            ArrayList<RoomLayout> roomLayouts = room.getRoomLayouts();
            RoomLayout roomLayout = findRoomLayout(roomLayouts, layout);
            // A room layout that is not blank stays, so disabling a layout never discards content
            // the user placed.
            if (roomLayout != null && roomLayout.isBlank())
            {
              roomLayouts.remove(roomLayout);
              wasRemoved = true;
            }
          }
        if ((wasRemoved) && (profileStructureEditor != null)) {
          profileStructureEditor.reload();
        }
        dirtyable.setDirty(true);
      }
    }
    // Only the first toggle after a fresh profile queues the section notifier, 3 seconds later,
    // replacing any earlier one; clearing firstShow stops later toggles from queuing more.
    if (firstShow)
    {
      if (pendingNotification != null) {
        pendingNotification.cancel(false);
      }
      pendingNotification = scheduler.schedule(new CreateSectionsNotifier(this), 3000L, TimeUnit.MILLISECONDS);
      firstShow = false;
    }
  }
  
  /**
   * Linear search returning the first room layout whose key equals the layout, or null when none
   * does, including for an empty list.
   */
  private static RoomLayout findRoomLayout(ArrayList<RoomLayout> roomLayouts, DisplayLayout layout)
  {
    for (RoomLayout rl : roomLayouts)
    {
      if (rl.getKey().equals(layout)) {
        return rl;
      }
    }
    return null;
  }
  
  /**
   * An index of 0 (already first) or -1 (not in the list) does nothing; otherwise, for example,
   * index 2 moves to 1. The move goes through the history, so it can be undone.
   */
  protected final void moveSectionUp(Section section)
  {
    int index = sections.indexOf(section);
    if (index > 0)
      history.execute(new MoveElementCommand(sectionsViewer, sections, section, index - 1));
  }
  
  /**
   * Does nothing when the section is missing or already last; with 3 sections, index 2 stays put
   * and index 1 moves to 2.
   */
  protected final void moveSectionDown(Section section)
  {
    int index = sections.indexOf(section);
    if ((index != -1) && (index < sections.size() - 1))
      history.execute(new MoveElementCommand(sectionsViewer, sections, section, index + 1));
  }
  
  /**
   * The dialog returns null when cancelled, and then nothing is added.
   */
  protected final void addSection()
  {
    Section newSection = (Section) new NewSectionDialog(context).openForResult();
    if (newSection != null)
      history.execute(new AddElementCommand(sectionsViewer, sections, newSection));
  }
  
  /**
   * After confirmation, builds a single history item so one undo restores everything. For each
   * section it first queues clearing defaultRoom if that room lies in the section, then a group of
   * per-room items from EditorUtils, and the removal of all the sections comes last. Declining the
   * dialog leaves the profile untouched.
   */
  protected final void deleteSections(List<Section> removedSections)
  {
    Shell activeShell = (Shell) context.get("activeShell");
    if (!MessageDialog.openConfirm(activeShell, Messages.ProfileDetailsEditor_TitleConfirmSectionDeletion,
        Messages.ProfileDetailsEditor_MessageConfirmSectionDeletion))
      return;
    CompositeHistoryItem command = new CompositeHistoryItem();
    for (Section section : removedSections)
    {
      // Checks against the cached room list of the section, the same list the structure views
      // observe.
      boolean defaultRoomContained = observableCache.roomList(section).contains(profile.getDefaultRoom());
      if (defaultRoomContained) {
        command.add(new ObservableValueCommand(BeanProperties.value("defaultRoom", Room.class).observe(profile), null));
      }
      CompositeHistoryItem roomCommands = new CompositeHistoryItem();
      for (Room room : section.getRooms()) {
        roomCommands.add(EditorUtils.toRoomItem(context, room));
      }
      // Added even when the section has no rooms, as an empty group.
      command.add(roomCommands);
    }
    
    command.add(new RemoveElementsCommand(sectionsViewer, sections, removedSections));
    history.execute(command);
  }
  
  @Override
  protected final void setElement(Object root)
  {
    // Every holder is rebound to the new profile through HistoryObservableValue; the string names
    // must match Profile's bean properties, and the theme holder uses "defaultTheme".
    profile = (Profile) root;
    
    this.labelValue.setValue(HistoryObservableValue.observe(this.labelValue.getRealm(), this.history, "label", LocalizedString.class, this.profile));
    this.welcomeMessageValue.setValue(HistoryObservableValue.observe(this.welcomeMessageValue.getRealm(), this.history, "welcomeMessage", LocalizedString.class, this.profile));
    this.shortWelcomeMessageValue.setValue(HistoryObservableValue.observe(this.shortWelcomeMessageValue.getRealm(), this.history, "shortWelcomeMessage", LocalizedString.class, this.profile));
    this.navigationModeValue.setValue(HistoryObservableValue.observe(this.navigationModeValue.getRealm(), this.history, "navigationMode", NavigationMode.class, this.profile));
    
    this.defaultRoomValue.setValue(HistoryObservableValue.observe(this.defaultRoomValue.getRealm(), this.history, "defaultRoom", Room.class, this.profile));
    this.themeValue.setValue(HistoryObservableValue.observe(this.themeValue.getRealm(), this.history, "defaultTheme", Theme.class, this.profile));
    
    this.useActiveHighlightColorValue.setValue(HistoryObservableValue.observe(this.useActiveHighlightColorValue.getRealm(), this.history, "useActiveHighlightColor", Boolean.class, this.profile));
    this.activeHighlightColorValue.setValue(HistoryObservableValue.observe(this.activeHighlightColorValue.getRealm(), this.history, "activeHighlightColor", Integer.class, this.profile));
    
    this.useInactiveHighlightColorValue.setValue(HistoryObservableValue.observe(this.useInactiveHighlightColorValue.getRealm(), this.history, "useInactiveHighlightColor", Boolean.class, this.profile));
    this.inactiveHighlightColorValue.setValue(HistoryObservableValue.observe(this.inactiveHighlightColorValue.getRealm(), this.history, "inactiveHighlightColor", Integer.class, this.profile));
    
    this.indicatorColorValue.setValue(HistoryObservableValue.observe(this.indicatorColorValue.getRealm(), this.history, "indicatorColor", Integer.class, this.profile));
    this.useIndicatorColorValue.setValue(HistoryObservableValue.observe(this.useIndicatorColorValue.getRealm(), this.history, "useIndicatorColor", Boolean.class, this.profile));
    this.hideIndicatorValue.setValue(HistoryObservableValue.observe(this.hideIndicatorValue.getRealm(), this.history, "hideIndicator", Boolean.class, this.profile));
    
    this.useTextColorValue.setValue(HistoryObservableValue.observe(this.useTextColorValue.getRealm(), this.history, "useTextColor", Boolean.class, this.profile));
    this.textColorValue.setValue(HistoryObservableValue.observe(this.textColorValue.getRealm(), this.history, "textColor", Integer.class, this.profile));
    
    // a layout is enabled when every room of the profile already has a room layout for it
    for (DisplayLayout key : layoutRowsByConfiguration.keySet())
      if (!this.profile.getLayoutConfigurations().contains(key))
      {
        // A layout the profile does not list is added only if the profile has at least one room
        // and every room already has a room layout for it. Example: rooms A, B and C all have a
        // portrait large-handset layout, so it is added; if C lacks one, it is not. Profiles with
        // no sections, or only empty sections, add nothing. This writes the list directly, without
        // history or dirty flag.
        boolean weAddIt = false;
        if (!this.profile.getSections().isEmpty())
        {
          boolean anyRoom = false;
          boolean allRoomsHaveLayout = true;
          // The labeled break leaves both loops at the first room that lacks the layout.
          search:
          for (Section section : this.profile.getSections())
            for (Room r : section.getRooms())
            {
              anyRoom = true;
              RoomLayout roomLayout = null;
              ArrayList<RoomLayout> roomLayouts = r.getRoomLayouts();
              roomLayout = findRoomLayout(roomLayouts, key);
              if (roomLayout == null)
              {
                allRoomsHaveLayout = false;
                break search;
              }
            }
          weAddIt = anyRoom && allRoomsHaveLayout;
        }
        if (weAddIt) {
          this.profile.getLayoutConfigurations().add(key);
        }
      }
    // After the list above is settled, each row in this this has both its binding and its
    // checkbox set to whether the profile lists that layout. Listed layouts without a row
    // are skipped.
    for (DisplayLayout key : this.layoutRowsByConfiguration.keySet())
    {
      SizeOrientationBinding binding = this.layoutRowsByConfiguration.get(key);
      boolean listed = this.profile.getLayoutConfigurations().contains(key);
      binding.getBinding().setValue(Boolean.valueOf(listed));
      binding.getButton().setSelection(listed);
    }
    
      // The tiles logo is collected under "profile"/"tiles_logo" at 200 by 200. The crop resource
      // starts from the NODPI file, or null when there is no image info, then receives every file
      // in the resource's image map.
      TempFileManager resourceManager = this.context.get(TempFileManager.class);
      ImageResource resource = resourceManager.collectResources(null, "profile", "tiles_logo", ImageResource.SUPPORTED_EXTENSIONS, 200, 200);
      ValueCodec imageInfo = resource.getImageInfo(DisplayDensity.NODPI);
      File imageFile = imageInfo == null ? null : imageInfo.getFile();
      CroppedImageResource resourceWithCrop = new CroppedImageResource(resource.getResourceIdQualifier(), resource.getResourceFolderName(), resource.getResourceFileName(), resource.getRecommendedMdpiWidth(), resource.getRecommendedMdpiHeight(), imageFile, null);
      HashMap<ScreenConfigKey, ValueCodec> imageMap = resource.getImageMap();
      for (ScreenConfigKey key : imageMap.keySet()) {
        resourceWithCrop.setImageFile(key, (imageMap.get(key)).getFile());
      }
      this.tilesLogoValue.setValue(resourceWithCrop);
      this.tilesLogoEditor.updateRatio(200, 200);
      // The image editors are enabled only for TILES navigation; this is evaluated here, when the
      // element is set.
      this.tilesLogoEditor.setEnabled(this.profile.getNavigationMode() == NavigationMode.TILES);
      this.tilesLogoEditor.refresh();
      
      // Landscape and portrait backgrounds share the "tiles_background" name and differ by the
      // orientation in the key and by the swapped size.
      resourceManager = this.context.get(TempFileManager.class);
      resource = resourceManager.collectResources(null, "profile", "tiles_background", ImageResource.SUPPORTED_EXTENSIONS, 512, 384);
      
      ScreenConfigKey key = new ScreenConfigKey(DisplayDensity.NODPI, DisplayOrientation.LANDSCAPE);
      imageInfo = resource.getImageInfoByKey(key);
      imageFile = imageInfo == null ? null : imageInfo.getFile();
      resourceWithCrop = new CroppedImageResource(resource.getResourceIdQualifier(), resource.getResourceFolderName(), resource.getResourceFileName(), resource.getRecommendedMdpiWidth(), resource.getRecommendedMdpiHeight(), imageFile, null);
      imageMap = resource.getImageMap();
      for (ScreenConfigKey key2 : imageMap.keySet()) {
        resourceWithCrop.setImageFile(key2, (imageMap.get(key2)).getFile());
      }
      this.landscapeBackgroundValue.setValue(resourceWithCrop);
      this.landscapeBackgroundEditor.updateRatio(512, 384);
      this.landscapeBackgroundEditor.setEnabled(this.profile.getNavigationMode() == NavigationMode.TILES);
      this.landscapeBackgroundEditor.refresh();
      
      // Reuses the resource manager fetched for the landscape image.
      resource = resourceManager.collectResources(null, "profile", "tiles_background", ImageResource.SUPPORTED_EXTENSIONS, 384, 512);
      
      key = new ScreenConfigKey(DisplayDensity.NODPI, DisplayOrientation.PORTRAIT);
      imageInfo = resource.getImageInfoByKey(key);
      imageFile = imageInfo == null ? null : imageInfo.getFile();
      // An empty portrait file is deleted and removed from the resource before the image map is
      // copied, so the portrait this starts without it.
      if (FileUtils.isEmptyFile(imageFile))
      {
        imageFile.delete();
        resource.removeImage(key);
      }
      resourceWithCrop = new CroppedImageResource(resource.getResourceIdQualifier(), resource.getResourceFolderName(), resource.getResourceFileName(), resource.getRecommendedMdpiWidth(), resource.getRecommendedMdpiHeight(), imageFile, null);
      imageMap = resource.getImageMap();
      for (ScreenConfigKey key2 : imageMap.keySet()) {
        resourceWithCrop.setImageFile(key2, (imageMap.get(key2)).getFile());
      }
      this.portraitBackgroundValue.setValue(resourceWithCrop);
      this.portraitBackgroundEditor.updateRatio(384, 512);
      this.portraitBackgroundEditor.setEnabled(this.profile.getNavigationMode() == NavigationMode.TILES);
      this.portraitBackgroundEditor.refresh();
      
      
    // The composite color editors are refreshed after their holders were rebound above.
    this.highlightColorsEditor.update();
    this.indicatorEditor.bind();
    this.textColorEditor.update();
    // Fetches the section list for the new profile; the move, add and delete methods use this
    // list.
    this.sections = this.observableCache.observeSections(this.profile);
    this.sectionsViewer.setInput(this.sections);
    
    // Example: a profile whose only section has id "sc_default" gives true, and one with two
    // sections gives false. The flag drives the hints in setActive and the notifier in
    // setLayoutEnabled.
    this.firstShow = ((this.sections.isEmpty()) || ((this.sections.size() == 1) && (this.sections.get(0)).getId().equals("sc_default")));
  }
  
  /**
   * Writes the room into the given observable; with the default room observable from createControl
   * this sets the current profile's default room.
   */
  static void selectDefaultRoom(Room room, IObservableValue value)
  {
    value.setValue(room);
  }
  
  /**
   * Writes null into the observable, which clears the default room when given the observable from
   * createControl.
   */
  static void clearDefaultRoom(IObservableValue value)
  {
    value.setValue(null);
  }
}
