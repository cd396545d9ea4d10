/*
 * Walks the layout components of a room and reports each control element's non-empty label to the
 * owning RoomLabelVisitor under the property name "label".
 */
package com.dalrovia.droidcontrol.config.editor.profile_merging;

import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.layout.LayoutComponent;
import com.dalrovia.droidcontrol.config.layout.ControlElementComponent;
import com.dalrovia.droidcontrol.config.layout.PageLayoutComponent;
import com.dalrovia.droidcontrol.config.util.LayoutWalker;

final class ItemLabelVisitor extends LayoutWalker {

  private RoomLabelVisitor labelVisitor;

  ItemLabelVisitor(RoomLabelVisitor labelVisitor) {
    this.labelVisitor = labelVisitor;
  }

  @Override
  protected final void visitElement(ControlElementComponent control, LayoutComponent parent,
                                    PageLayoutComponent page) {

    LocalizedString label = control.getLabel();
    // Null and empty labels are skipped, so collectors such as LabelCollector never receive them.
    if (label != null && !label.isEmpty()) {
      this.labelVisitor.setLabel(control, "label", label);
    }
  }
}
