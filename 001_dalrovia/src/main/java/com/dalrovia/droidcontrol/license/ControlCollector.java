/*
 * Walks a page layout through the LayoutWalker callbacks and adds the control configuration of
 * each control element it reaches to a set supplied by the caller. The set is filled in place, so
 * the caller reads the result from its own set once the walk ends.
 */
package com.dalrovia.droidcontrol.license;

import com.dalrovia.droidcontrol.config.util.LayoutWalker;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.layout.LayoutComponent;
import com.dalrovia.droidcontrol.config.layout.ControlElementComponent;
import com.dalrovia.droidcontrol.config.layout.PageLayoutComponent;

import java.util.Set;

/**
 * Collects the configurations of control components.
 */
final class ControlCollector extends LayoutWalker
{
  /**
   * Control collection.
   */
  private final Set controls;

  /**
   * Create collector.
   */
  ControlCollector(Set controls)
  {
    this.controls = controls;
  }

  /**
   * Collect the control's configuration, if it has one.
   */
  @Override
  protected final void visitElement(ControlElementComponent control, LayoutComponent component, PageLayoutComponent element)
  {
    ControlConfig config;
    // Elements without a configuration are skipped, so null is never added to the set.
    if ((config = control.getControlConfig()) != null)
    {
      this.controls.add(config);
    }
  }
}
