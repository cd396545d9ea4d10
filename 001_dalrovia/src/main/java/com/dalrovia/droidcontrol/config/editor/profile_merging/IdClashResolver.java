/*
 * Resolves an id clash for one config object (connection, address, control, section, room or page)
 * being merged into a target profile. The constructor first collects every id in the target into
 * usedIds through IdClashCollector. resolve then either renames at once, when the base id contains
 * "default", or hands off to the base ConflictResolver, for which this class supplies the title,
 * message, checkbox text, replaceOne and replaceAll. Each rename goes through assignId, which
 * finds a free id by appending "1". It also renames resource folders whose id qualifier matches
 * the old id, so those folders follow the new id.
 */
package com.dalrovia.droidcontrol.config.editor.profile_merging;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.ConnectionConfig;
import com.dalrovia.droidcontrol.config.IdentifiedConfig;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.Room;
import com.dalrovia.droidcontrol.config.Section;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.layout.PageLayoutComponent;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resolves id clashes
 */
public class IdClashResolver extends ConflictResolver {

  private static final Logger LOG = LoggerFactory.getLogger(IdClashResolver.class);

  /**
   * The object whose id clashed; it must be one of the types that describeType and getName handle,
   * or building the dialog text throws IllegalStateException.
   */
  private final Object subject;

  /**
   * The clashing id; replaceOne starts from it when searching for a free id.
   */
  private final String baseId;

  /**
   * Folder whose children carry an id as the second dash-separated part of their name; null means
   * no resources are renamed.
   */
  private final File resourceFolder;

  /**
   * Used ids in the target config
   */
  final ArrayList<String> usedIds = new ArrayList<>();

  public IdClashResolver(Shell shell, Profile target, Object subject, String id,
      File resourceFolder) {
    super(shell, target);
    this.subject = subject;
    this.baseId = id;
    this.resourceFolder = resourceFolder;
    // Runs before any renaming, so that assignId sees every id already in the target.
    new IdClashCollector(this).visitConfig(target);
  }

  @Override
  public final boolean resolve(Profile target) {
    // Ids containing "default" skip the base resolver entirely, e.g. with "default" already used,
    // the subject becomes "default1".
    if (this.baseId.contains("default")) {
      assignId(this.subject, this.baseId);
      return true;
    } else {
      return super.resolve(target);
    }
  }

  @Override
  protected final String getTitle() {
    return String.format(Messages.IdClashResolver_TitleFormatString, describeType(this.subject));
  }

  @Override
  protected final String getMessage() {
    return String.format(Messages.IdClashResolver_MessageFormatString, describeType(this.subject),
                         getName(this.subject));
  }

  /**
   * Maps the subject to its localized type word; for an object that matches more than one listed
   * type, the first check that matches wins.
   */
  private static String describeType(Object o) {
    if (o instanceof ConnectionConfig) {
      return Messages.IdClashResolver_Connection;
    } else if (o instanceof Address) {
      return Messages.IdClashResolver_Address;
    } else if (o instanceof ControlConfig) {
      return Messages.IdClashResolver_Control;
    } else if (o instanceof Section) {
      return Messages.IdClashResolver_Section;
    } else if (o instanceof Room) {
      return Messages.IdClashResolver_Room;
    } else if (o instanceof PageLayoutComponent) {
      return Messages.IdClashResolver_Page;
    } else {
      throw new IllegalStateException("Unhandled type: " + o.getClass().getSimpleName());
    }
  }

  /**
   * Control, section and room names come from their label text, which is null when the label
   * itself is null.
   */
  private static String getName(Object o) {
    if (o instanceof ConnectionConfig) {
      return ((ConnectionConfig) o).getName();
    } else if (o instanceof Address) {
      return ((Address) o).getName();
    } else if (o instanceof ControlConfig) {
      return label(((ControlConfig) o).getLabel());
    } else if (o instanceof Section) {
      return label(((Section) o).getLabel());
    } else if (o instanceof Room) {
      return label(((Room) o).getLabel());
    } else if (o instanceof PageLayoutComponent) {
      return ((PageLayoutComponent) o).getName();
    } else {
      throw new IllegalStateException("Unhandled type: " + o.getClass().getSimpleName());
    }
  }

  /**
   * A null result is printed by String.format as the text "null".
   */
  private static String label(LocalizedString label) {
    return label == null ? null : label.getText();
  }

  @Override
  protected final String getCheckboxText() {
    return Messages.IdClashResolver_CheckboxText;
  }

  @Override
  protected final void replaceAll(Profile target) {
    // Walks the whole target and sends every visited id found in usedIds through assignId.
    new IdClashRenamer(this).visitConfig(target);
  }

  @Override
  protected final void replaceOne() {
    assignId(this.subject, this.baseId);
  }

  /**
   * Appends "1" until the id is free, e.g. "room" taken with "room1" also taken gives "room11".
   * The new id is added to usedIds, so later renames from the same base get a different result.
   */
  void assignId(Object object, String id) {
    // Kept so that resource folders named with the old id can be renamed after the search changes
    // id.
    String oldId = id;
    while (this.usedIds.contains(id)) {
      id += "1";
    }
    this.usedIds.add(id);

    if (object instanceof IdentifiedConfig) {
      ((IdentifiedConfig) object).setId(id);
      // The id is set before resources are renamed; both branches do the same for their type.
      renameResources(oldId, id);
    } else if (object instanceof PageLayoutComponent) {
      ((PageLayoutComponent) object).setId(id);
      renameResources(oldId, id);
    } else {
      throw new IllegalStateException("Unhandled type: " + object.getClass().getSimpleName());
    }
  }

  private void renameResources(String oldId, String id) {
    // listFiles returns null when the path is not a readable directory; the id change then stands,
    // but no folders are renamed.
    if (this.resourceFolder == null || this.resourceFolder.listFiles() == null) {
      return;
    }

    for (File child : this.resourceFolder.listFiles()) {
      // The id is the qualifier right after the resource type, e.g. "room-r1-de-xhdpi".
      String[] parts = child.getName().split("-");
      // Names without a dash split into one part and are skipped. Only an exact match of the
      // second part counts, so "room-r10" is untouched when renaming "r1".
      if (parts.length > 1 && parts[1].equals(oldId)) {
        parts[1] = id;
        String newName = String.join("-", parts);
        // renameTo reports failure by returning false rather than throwing; the loop logs a
        // warning and goes on to the next child.
        if (!child.renameTo(new File(child.getParentFile(), newName))) {
          LOG.warn("Could not rename resource folder");
        }
      }
    }
  }
}
