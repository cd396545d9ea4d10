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
  
  @Override
  public final Object getDragData(Object object)
  {
    return null;
  }
  
  @Override
  public final IObservableList<Section> getChildren(Object root)
  {
    return observableCache.observeSections((Profile) root);
  }
  
  private static HelpContext profileKey = ProfileStructureEditor.structureKey.child("profile");
  static final HelpContext layoutConfigurationsKey = profileKey.child("deviceLayoutConfigurations");
  private final ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);
  
  Profile profile;
  
  @Inject private MDirtyable dirtyable;
  
  @Inject ProfileStructureEditor profileStructureEditor;
  private final WritableValue<IObservableValue<Room>> defaultRoomValue = new WritableValue<>();
  private final WritableValue<IObservableValue<LocalizedString>> labelValue = new WritableValue<>();
  private final WritableValue<IObservableValue<NavigationMode>> navigationModeValue = new WritableValue<>();
  private final WritableValue<IObservableValue<LocalizedString>> welcomeMessageValue = new WritableValue<>();
  private final WritableValue<IObservableValue<LocalizedString>> shortWelcomeMessageValue = new WritableValue<>();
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
  
  private HashMap<DisplayLayout, SizeOrientationBinding> layoutRowsByConfiguration;
  
  private ComboViewer navigationModeCombo;
  
  Label navigationLabel;
  
  private ScheduledFuture<?> pendingNotification;
  
  public ProfileDetailsEditor()
  {
    super(new HelpContextActivator(profileKey), new ProfileTreeLabelProvider());
    new SiteLabelProvider();
  }
  
  @PostConstruct
  public void init()
  {
    resourceHelper = new DeviceLayouts(context.get(IdGenerator.class));
  }
  
  @Override
  protected final Control createControl(Composite parent)
  {
    ProfileDetailsEditor editor = this;
    Composite control = factory.createFormContainer(parent);
    
    // Profile information
    factory.createTitleLabel(control, Messages.ProfileDetailsEditor_TitleProfileInformation, Messages.ProfileDetailsEditor_ToolTipProfile);
    
    editor.factory.createTextWithEditButton(control, Messages.ProfileDetailsEditor_LabelProfileName, Messages.ProfileDetailsEditor_ToolTipProfileName,
        Properties.<LocalizedString>observableValue(LocalizedString.class).observeDetail(editor.labelValue));
    
    IObservableValue navigationModeObservable = Properties.<NavigationMode>observableValue(NavigationMode.class).observeDetail(editor.navigationModeValue);
    editor.navigationModeCombo = editor.factory.createEnumCombo(control, Messages.ProfileDetailsEditor_LabelNavigationMode,
        Messages.ProfileDetailsEditor_ToolTipNavigationMode + Messages.Common_HelpDocumentationReference,
        NavigationMode.class, navigationModeObservable);
    
    final TextButtonPair welcomeMessageField = editor.factory.createTextWithEditButton(control, Messages.ProfileDetailsEditor_LabelWelcomeMessage, Messages.ProfileDetailsEditor_ToolTipWelcomeMessage,
        Properties.<LocalizedString>observableValue(LocalizedString.class).observeDetail(editor.welcomeMessageValue), true);
    final TextButtonPair shortWelcomeMessageField = editor.factory.createTextWithEditButton(control, Messages.ProfileDetailsEditor_LabelShortWelcomeMessage, Messages.ProfileDetailsEditor_ToolTipShortWelcomeMessage,
        Properties.<LocalizedString>observableValue(LocalizedString.class).observeDetail(editor.shortWelcomeMessageValue), true);
    
    editor.tilesLogoEditor = editor.factory.createResourceField(control, Messages.ProfileDetailsEditor_LabelTilesLogo, Messages.ProfileDetailsEditor_ToolTipTilesLogo, editor.tilesLogoValue,
        200, 200, 600, 600, DisplayDensity.NODPI);
    
    editor.landscapeBackgroundEditor = editor.factory.createResourceField(control, Messages.ProfileDetailsEditor_LabelMenuBackgroundLandscape, Messages.ProfileDetailsEditor_ToolTipMenuBackground, editor.landscapeBackgroundValue,
        512, 384, 4096, 3072, new ScreenConfigKey(DisplayDensity.NODPI, DisplayOrientation.LANDSCAPE));
    
    editor.portraitBackgroundEditor = editor.factory.createResourceField(control, Messages.ProfileDetailsEditor_LabelMenuBackgroundPortrait, Messages.ProfileDetailsEditor_ToolTipTilesBackground, editor.portraitBackgroundValue,
        384, 512, 3072, 4096, new ScreenConfigKey(DisplayDensity.NODPI, DisplayOrientation.PORTRAIT));
    
    ProfileLabelConverter roomLabeler = new ProfileLabelConverter();
    IObservableValue defaultRoomObservable = Properties.<Room>observableValue(Room.class).observeDetail(editor.defaultRoomValue);
    final Text defaultRoomText = editor.factory.createTextField(control, Messages.ProfileDetailsEditor_LabelDefaultRoom, Messages.ProfileDetailsEditor_ToolTipDefaultRoom, defaultRoomObservable, roomLabeler);
    defaultRoomText.setEnabled(false);
    ((GridData) defaultRoomText.getLayoutData()).horizontalSpan = 1;
    
    Composite rightComposite = editor.factory.createButtonPanel(control, 2);
    
    final Button editDefaultRoomButton = editor.factory.createButton(rightComposite, Messages.Common_TableEdit, Images.getImage("famfamfam/table_edit.png"));
    editDefaultRoomButton.addSelectionListener(new AddSectionListener(editor, defaultRoomObservable));
    final Button clearDefaultRoomButton = editor.factory.createButton(rightComposite, Messages.Common_TableRemove, Images.getImage("famfamfam/table_delete.png"));
    clearDefaultRoomButton.addSelectionListener(new ClearValueListener(editor, defaultRoomObservable));
    defaultRoomObservable.addValueChangeListener(new EnableButtonListener(clearDefaultRoomButton));
    
    navigationModeObservable.addValueChangeListener(new NavigationModeListener(editor, navigationModeObservable, welcomeMessageField, shortWelcomeMessageField, editDefaultRoomButton, clearDefaultRoomButton));
    
    IObservableValue defaultThemeObservable = Properties.<Theme>observableValue(Theme.class).observeDetail(editor.themeValue);
    editor.factory.createEnumCombo(control, Messages.ProfileDetailsEditor_LabelTheme, Messages.ProfileDetailsEditor_ToolTipTheme, Theme.class, defaultThemeObservable);
    
    Composite composite = editor.factory.createPanel(control, 2, true);
    ((GridData) composite.getLayoutData()).horizontalSpan = 3;
    Composite leftComposite = editor.factory.createGridContainer(composite, 3);
    Composite rightComposite2 = editor.factory.createGridContainer(composite, 3);
    
    editor.highlightColorsEditor = editor.factory.createActiveInactiveColorEditor(leftComposite, editor.activeHighlightColorValue, editor.useActiveHighlightColorValue,
        editor.inactiveHighlightColorValue, editor.useInactiveHighlightColorValue, true);
    
    editor.indicatorEditor = editor.factory.createIndicatorColorEditor(rightComposite2, editor.indicatorColorValue, editor.useIndicatorColorValue,
        editor.hideIndicatorValue, true);
    
    editor.textColorEditor = editor.factory.createTextColorEditor(rightComposite2, editor.useTextColorValue, editor.textColorValue, true);
    
    ControlFactory.addEmptyLabel(control);
    
    // Device Layouts
    editor.layoutRowsByConfiguration = new HashMap<>();
    
    Composite composite2 = editor.factory.createPanel(control, 2, true);
    ((GridData) composite2.getLayoutData()).horizontalSpan = 3;
    editor.navigationLabel = editor.factory.createTitleLabel(composite2, Messages.ProfileDetailsEditor_TitleLabelCommonLayouts, null);
    
    editor.addLayoutRows(createSubGroup(composite2), Arrays.asList(
        new DisplayLayout[] {
            new DisplayLayout(DisplaySize.HANDSET_LARGE, DisplayOrientation.PORTRAIT),
            new DisplayLayout(DisplaySize.HANDSET_16_9, DisplayOrientation.PORTRAIT)
        }));
    editor.addLayoutRows(createSubGroup(composite2), Arrays.asList(
        new DisplayLayout[] {
            new DisplayLayout(DisplaySize.TABLET_10IN_4_3, DisplayOrientation.LANDSCAPE),
            new DisplayLayout(DisplaySize.TABLET_10IN_16_9, DisplayOrientation.LANDSCAPE),
            new DisplayLayout(DisplaySize.TABLET_7IN_16_9, DisplayOrientation.LANDSCAPE)
        }));
    
    Composite composite3 = editor.factory.createPanel(control, 2, true);
    ((GridData) composite3.getLayoutData()).horizontalSpan = 3;
    editor.factory.createTitleLabel(composite3, Messages.ProfileDetailsEditor_TitleLabelUncommonLayouts, null);
    
    editor.addLayoutRows(createSubGroup(composite3), Arrays.asList(
        new DisplayLayout[] {
            new DisplayLayout(DisplaySize.HANDSET_LARGE, DisplayOrientation.LANDSCAPE),
            new DisplayLayout(DisplaySize.HANDSET_16_9, DisplayOrientation.LANDSCAPE),
            new DisplayLayout(DisplaySize.HANDSET_3_2, DisplayOrientation.PORTRAIT),
            new DisplayLayout(DisplaySize.HANDSET_3_2, DisplayOrientation.LANDSCAPE)
        }));
    editor.addLayoutRows(createSubGroup(composite3), Arrays.asList(
        new DisplayLayout[] {
            new DisplayLayout(DisplaySize.TABLET_10IN_4_3, DisplayOrientation.PORTRAIT),
            new DisplayLayout(DisplaySize.TABLET_10IN_16_9, DisplayOrientation.PORTRAIT),
            new DisplayLayout(DisplaySize.TABLET_7IN_16_9, DisplayOrientation.PORTRAIT)
        }));
    
    // Sections
    ControlFactory.addEmptyLabel(control);
    
    editor.factory.createTitleLabel(control, Messages.ProfileDetailsEditor_TitleSections, Messages.ProfileDetailsEditor_ToolTipSections);
    
    editor.sectionsViewer = editor.factory.createSingleColumnTable(control);
    
    GridData tableLayoutData = (GridData) editor.sectionsViewer.getControl().getParent().getLayoutData();
    // The sections table does not take extra vertical space, so the fields above it keep their
    // natural height.
    tableLayoutData.grabExcessVerticalSpace = false;
    tableLayoutData.horizontalSpan = 2;
    editor.sectionsViewer.setContentProvider(new ObservableListContentProvider());
    editor.sectionsViewer.setLabelProvider(new ConfigLabelProvider());
    editor.sectionsViewer.addSelectionChangedListener(new ProfileSelectionListener(editor));
    editor.sectionsViewer.addDoubleClickListener(new NavigateDoubleClickListener(editor));
    
    Composite composite4 = editor.factory.createButtonPanel(control);
    
    editor.newSectionButton = editor.factory.createButton(composite4, Messages.Common_TableNew, Images.getImage("famfamfam/table_add.png"));
    editor.newSectionButton.addSelectionListener(new ProfileActionSelectionListener(editor));
    
    editor.moveUpButton = editor.factory.createButton(composite4, Messages.Common_TableUp, Images.getImage("famfamfam/arrow_up.png"));
    editor.moveUpButton.addSelectionListener(new MoveSectionUpListener(editor));
    
    editor.moveDownButton = editor.factory.createButton(composite4, Messages.Common_TableDown, Images.getImage("famfamfam/arrow_down.png"));
    editor.moveDownButton.addSelectionListener(new MoveSectionDownListener(editor));
    
    editor.removeSectionButton = editor.factory.createButton(composite4, Messages.Common_TableRemove, Images.getImage("famfamfam/table_delete.png"));
    editor.removeSectionButton.addSelectionListener(new DeleteSelectionListener(editor));
    
    editor.sectionsViewer.setSelection(StructuredSelection.EMPTY);
    
    return control.getParent();
  }
  
  @Override
  public final void setActive(boolean isActive)
  {
    super.setActive(isActive);
    
    // The section tree is expanded fully only while the whole profile has fewer than five rooms.
    // With three sections of one room each the total is 3, so it expands; with five rooms or more
    // it stays collapsed.
    int numberOfRooms = 0;
    for (Section section : profile.getSections())
      numberOfRooms += section.getNumberOfRooms();
    
    if (numberOfRooms < 5)
      refreshStructure();
    
    // The hints appear only on activation of a still-unstructured profile. Tiles navigation with
    // no device layouts first gets the hint about choosing a menu type, and six seconds after
    // activation the hint about choosing devices is always queued.
    if (isActive && firstShow)
    {
      if (profile.getNavigationMode() == NavigationMode.TILES && profile.getLayoutConfigurations().isEmpty())
        NotifierDialog.show(Messages.ProfileDetailsEditor_NotificationTitleSelectMenuType,
            Messages.ProfileDetailsEditor_NotificationMessageSelectMenuType, NotificationType.HINT, NotifierDialog.Length.SHORT,
            navigationModeCombo.getControl());
      
      // The executor has a single thread, so the queued hints run one after another and never run
      // at the same time.
      scheduler.schedule(new SelectDevicesHintRunnable(this), 6000L, TimeUnit.MILLISECONDS);
    }
  }
  
  private Composite createSubGroup(Composite parent)
  {
    // SWT.TOP keeps subgroups of different heights aligned at the top.
    Composite subGroup = factory.createGridContainer(parent, 3);
    ((GridData) subGroup.getLayoutData()).verticalAlignment = SWT.TOP;
    return subGroup;
  }
  
  private void addLayoutRows(Composite subGroup, List<DisplayLayout> defaultLayouts)
  {
    for (DisplayLayout dl : defaultLayouts)
    {
      WritableValue commonDeviceDataWrapper = new WritableValue();
      
      // The map relies on DisplayLayout equality. A later row built for the same size and
      // orientation replaces the earlier entry.
      DisplayLayout layout = new DisplayLayout(dl.getSize(), dl.getOrientation());
      
      SizeOrientationBinding binding = new SizeOrientationBinding(this, subGroup, layout, commonDeviceDataWrapper);
      layoutRowsByConfiguration.put(layout, binding);
      commonDeviceDataWrapper.addValueChangeListener(new LayoutToggleListener(this, layout));
    }
  }
  
  private boolean firstShow;
  
  protected final void setLayoutEnabled(DisplayLayout layout, Boolean enabled)
  {
    // A null flag comes from a binding that has not settled on a value yet; it is ignored so that
    // neither branch runs and the profile stays untouched.
    if (enabled == null) {
      return;
    }
    boolean added = false;
    // Enabling adds the layout to the profile and gives every room that lacks a room layout for it
    // a new one holding a single page component sized for that display and navigation mode. Rooms
    // that already have one keep it unchanged, so enabling the same layout twice adds nothing.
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
            // The flag is reset for each room; without the reset, one room that already had the
            // layout would stop later rooms from receiving theirs.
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
              roomLayout.getLayoutItems().add(DeviceLayouts.createPageComponent(layout.getSize(), layout.getOrientation(), profile.getNavigationMode()));
              roomLayouts.add(roomLayout);
              added = true;
            }
          }
        // The tree is refreshed only when a room layout was actually created.
        // profileStructureEditor is an injected field and is checked for null before use.
        if ((added) && (profileStructureEditor != null)) {
          profileStructureEditor.reload();
        }
        dirtyable.setDirty(true);
      }
    }
    else
    {
      // Disabling removes only room layouts that are blank, so work a user placed in a layout
      // survives when the layout is switched off. A room keeps its non-blank layout even though
      // the profile no longer lists that layout.
      if (profile.getLayoutConfigurations().contains(layout))
      {
        profile.removeLayoutConfiguration(layout);
        
        boolean wasRemoved = false;
        for (Section section : profile.getSections())
          for (Room room : section.getRooms())
          {
            ArrayList<RoomLayout> roomLayouts = room.getRoomLayouts();
            RoomLayout roomLayout = findRoomLayout(roomLayouts, layout);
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
    // On the first change after a fresh profile is shown, a hint is queued three seconds later.
    // Any earlier pending hint is cancelled without interrupting it, and firstShow is then cleared
    // so that later toggles schedule nothing more.
    if (firstShow)
    {
      if (pendingNotification != null) {
        pendingNotification.cancel(false);
      }
      pendingNotification = scheduler.schedule(new CreateSectionsNotifier(this), 3000L, TimeUnit.MILLISECONDS);
      firstShow = false;
    }
  }
  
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
  
  protected final void moveSectionUp(Section section)
  {
    int index = sections.indexOf(section);
    if (index > 0)
      history.execute(new MoveElementCommand(sectionsViewer, sections, section, index - 1));
  }
  
  protected final void moveSectionDown(Section section)
  {
    int index = sections.indexOf(section);
    if ((index != -1) && (index < sections.size() - 1))
      history.execute(new MoveElementCommand(sectionsViewer, sections, section, index + 1));
  }
  
  protected final void addSection()
  {
    Section newSection = (Section) new NewSectionDialog(context).openForResult();
    if (newSection != null)
      history.execute(new AddElementCommand(sectionsViewer, sections, newSection));
  }
  
  protected final void deleteSections(List<Section> removedSections)
  {
    Shell activeShell = (Shell) context.get("activeShell");
    if (!MessageDialog.openConfirm(activeShell, Messages.ProfileDetailsEditor_TitleConfirmSectionDeletion,
        Messages.ProfileDetailsEditor_MessageConfirmSectionDeletion))
      return;
    CompositeHistoryItem command = new CompositeHistoryItem();
    for (Section section : removedSections)
    {
      // If a removed section holds the default room, that default is cleared inside the same
      // undoable item so the profile never points at a room that is gone.
      boolean defaultRoomContained = observableCache.roomList(section).contains(profile.getDefaultRoom());
      if (defaultRoomContained) {
        command.add(new ObservableValueCommand(BeanProperties.value("defaultRoom", Room.class).observe(profile), null));
      }
      CompositeHistoryItem roomCommands = new CompositeHistoryItem();
      for (Room room : section.getRooms()) {
        roomCommands.add(EditorUtils.toRoomItem(context, room));
      }
      command.add(roomCommands);
    }
    
    // The sections themselves are removed last, after the default room is cleared and the per-room
    // items are added.
    command.add(new RemoveElementsCommand(sectionsViewer, sections, removedSections));
    history.execute(command);
  }
  
  @Override
  protected final void setElement(Object root)
  {
    ProfileDetailsEditor editor = this;
    // Each field observes the profile through the history, so edits made in the widgets become
    // undoable commands.
    profile = (Profile) root;
    
    editor.labelValue.setValue(HistoryObservableValue.observe(editor.labelValue.getRealm(), editor.history, "label", LocalizedString.class, editor.profile));
    editor.welcomeMessageValue.setValue(HistoryObservableValue.observe(editor.welcomeMessageValue.getRealm(), editor.history, "welcomeMessage", LocalizedString.class, editor.profile));
    editor.shortWelcomeMessageValue.setValue(HistoryObservableValue.observe(editor.shortWelcomeMessageValue.getRealm(), editor.history, "shortWelcomeMessage", LocalizedString.class, editor.profile));
    editor.navigationModeValue.setValue(HistoryObservableValue.observe(editor.navigationModeValue.getRealm(), editor.history, "navigationMode", NavigationMode.class, editor.profile));
    
    editor.defaultRoomValue.setValue(HistoryObservableValue.observe(editor.defaultRoomValue.getRealm(), editor.history, "defaultRoom", Room.class, editor.profile));
    editor.themeValue.setValue(HistoryObservableValue.observe(editor.themeValue.getRealm(), editor.history, "defaultTheme", Theme.class, editor.profile));
    
    editor.useActiveHighlightColorValue.setValue(HistoryObservableValue.observe(editor.useActiveHighlightColorValue.getRealm(), editor.history, "useActiveHighlightColor", Boolean.class, editor.profile));
    editor.activeHighlightColorValue.setValue(HistoryObservableValue.observe(editor.activeHighlightColorValue.getRealm(), editor.history, "activeHighlightColor", Integer.class, editor.profile));
    
    editor.useInactiveHighlightColorValue.setValue(HistoryObservableValue.observe(editor.useInactiveHighlightColorValue.getRealm(), editor.history, "useInactiveHighlightColor", Boolean.class, editor.profile));
    editor.inactiveHighlightColorValue.setValue(HistoryObservableValue.observe(editor.inactiveHighlightColorValue.getRealm(), editor.history, "inactiveHighlightColor", Integer.class, editor.profile));
    
    editor.indicatorColorValue.setValue(HistoryObservableValue.observe(editor.indicatorColorValue.getRealm(), editor.history, "indicatorColor", Integer.class, editor.profile));
    editor.useIndicatorColorValue.setValue(HistoryObservableValue.observe(editor.useIndicatorColorValue.getRealm(), editor.history, "useIndicatorColor", Boolean.class, editor.profile));
    editor.hideIndicatorValue.setValue(HistoryObservableValue.observe(editor.hideIndicatorValue.getRealm(), editor.history, "hideIndicator", Boolean.class, editor.profile));
    
    editor.useTextColorValue.setValue(HistoryObservableValue.observe(editor.useTextColorValue.getRealm(), editor.history, "useTextColor", Boolean.class, editor.profile));
    editor.textColorValue.setValue(HistoryObservableValue.observe(editor.textColorValue.getRealm(), editor.history, "textColor", Integer.class, editor.profile));
    
    // a layout is enabled when every room of the profile already has a room layout for it
    editor = this;
    for (DisplayLayout key : layoutRowsByConfiguration.keySet())
      if (!editor.profile.getLayoutConfigurations().contains(key))
      {
        boolean weAddIt = false;
        if (!editor.profile.getSections().isEmpty())
        {
          boolean anyRoom = false;
          boolean allRoomsHaveLayout = true;
          search:
          for (Section section : editor.profile.getSections())
            for (Room r : section.getRooms())
            {
              anyRoom = true;
              RoomLayout roomLayout = null;
              ArrayList<RoomLayout> roomLayouts = r.getRoomLayouts();
              roomLayout = findRoomLayout(roomLayouts, key);
              if (roomLayout == null)
              {
                allRoomsHaveLayout = false;
                // One room without the layout is enough to decide the outcome, so the labelled
                // break leaves both loops at once.
                break search;
              }
            }
          weAddIt = anyRoom && allRoomsHaveLayout;
        }
        if (weAddIt) {
          editor.profile.getLayoutConfigurations().add(key);
        }
      }
    editor = this;
    // After the list above is settled, each row in this editor has both its binding and its
    // checkbox set to whether the profile lists that layout. Listed layouts without a row
    // are skipped.
    for (DisplayLayout key : editor.layoutRowsByConfiguration.keySet())
    {
      SizeOrientationBinding binding = editor.layoutRowsByConfiguration.get(key);
      boolean listed = editor.profile.getLayoutConfigurations().contains(key);
      binding.getBinding().setValue(Boolean.valueOf(listed));
      binding.getButton().setSelection(listed);
    }
    editor = this;
    
      TempFileManager resourceManager = editor.context.get(TempFileManager.class);
      // The tiles logo is read at NODPI with a recommended size of 200 by 200. Every stored
      // density and orientation variant is then copied into the cropped resource.
      ImageResource resource = resourceManager.collectResources(null, "profile", "tiles_logo", ImageResource.SUPPORTED_EXTENSIONS, 200, 200);
      ValueCodec imageInfo = resource.getImageInfo(DisplayDensity.NODPI);
      File imageFile = imageInfo == null ? null : imageInfo.getFile();
      CroppedImageResource resourceWithCrop = new CroppedImageResource(resource.getResourceIdQualifier(), resource.getResourceFolderName(), resource.getResourceFileName(), resource.getRecommendedMdpiWidth(), resource.getRecommendedMdpiHeight(), imageFile, null);
      HashMap<ScreenConfigKey, ValueCodec> imageMap = resource.getImageMap();
      for (ScreenConfigKey key : imageMap.keySet()) {
        resourceWithCrop.setImageFile(key, (imageMap.get(key)).getFile());
      }
      editor.tilesLogoValue.setValue(resourceWithCrop);
      editor.tilesLogoEditor.updateRatio(200, 200);
      // The crop area is turned on only when the profile uses tiles navigation.
      editor.tilesLogoEditor.setEnabled(editor.profile.getNavigationMode() == NavigationMode.TILES);
      editor.tilesLogoEditor.refresh();
      editor = this;
      
      resourceManager = editor.context.get(TempFileManager.class);
      // Both menu backgrounds share the "tiles_background" resource and are told apart by
      // orientation key. Landscape is recommended at 512 by 384 and portrait at 384 by 512.
      resource = resourceManager.collectResources(null, "profile", "tiles_background", ImageResource.SUPPORTED_EXTENSIONS, 512, 384);
      
      ScreenConfigKey key = new ScreenConfigKey(DisplayDensity.NODPI, DisplayOrientation.LANDSCAPE);
      imageInfo = resource.getImageInfoByKey(key);
      imageFile = imageInfo == null ? null : imageInfo.getFile();
      resourceWithCrop = new CroppedImageResource(resource.getResourceIdQualifier(), resource.getResourceFolderName(), resource.getResourceFileName(), resource.getRecommendedMdpiWidth(), resource.getRecommendedMdpiHeight(), imageFile, null);
      imageMap = resource.getImageMap();
      for (ScreenConfigKey key2 : imageMap.keySet()) {
        resourceWithCrop.setImageFile(key2, (imageMap.get(key2)).getFile());
      }
      editor.landscapeBackgroundValue.setValue(resourceWithCrop);
      editor.landscapeBackgroundEditor.updateRatio(512, 384);
      editor.landscapeBackgroundEditor.setEnabled(editor.profile.getNavigationMode() == NavigationMode.TILES);
      editor.landscapeBackgroundEditor.refresh();
      editor = this;
      
      resource = resourceManager.collectResources(null, "profile", "tiles_background", ImageResource.SUPPORTED_EXTENSIONS, 384, 512);
      
      key = new ScreenConfigKey(DisplayDensity.NODPI, DisplayOrientation.PORTRAIT);
      imageInfo = resource.getImageInfoByKey(key);
      imageFile = imageInfo == null ? null : imageInfo.getFile();
      // An empty portrait file is deleted and removed from the resource before the image map is
      // copied, so the portrait editor starts without it.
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
      editor.portraitBackgroundValue.setValue(resourceWithCrop);
      editor.portraitBackgroundEditor.updateRatio(384, 512);
      editor.portraitBackgroundEditor.setEnabled(editor.profile.getNavigationMode() == NavigationMode.TILES);
      editor.portraitBackgroundEditor.refresh();
      
      editor = this;
      
    editor.highlightColorsEditor.update();
    editor.indicatorEditor.bind();
    editor.textColorEditor.update();
    editor = this;
    // The sections list is taken from the observable cache, so table updates and the move, add and
    // remove commands all work on one shared list.
    editor.sections = editor.observableCache.observeSections(editor.profile);
    editor.sectionsViewer.setInput(editor.sections);
    
    editor = this;
    // firstShow marks a profile that is still unstructured: one with no sections, or with only the
    // single section whose id is "sc_default". setActive and setLayoutEnabled read this flag to
    // decide whether to show their hints.
    editor.firstShow = ((editor.sections.isEmpty()) || ((editor.sections.size() == 1) && (editor.sections.get(0)).getId().equals("sc_default")));
  }
  
  static void selectDefaultRoom(Room room, IObservableValue value)
  {
    value.setValue(room);
  }
  
  static void clearDefaultRoom(IObservableValue value)
  {
    value.setValue(null);
  }
}
