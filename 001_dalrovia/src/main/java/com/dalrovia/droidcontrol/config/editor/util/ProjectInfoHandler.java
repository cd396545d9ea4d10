/*
 * Sets the shared valid flag of KnxProjectParser from the ProjectInformation element;
 * GroupAddressHandler passes this flag on when it builds group addresses.
 */
package com.dalrovia.droidcontrol.config.editor.util;

import org.xml.sax.Attributes;

final class ProjectInfoHandler extends BaseProjectHandler {

  /**
   * Project parser
   */
  private KnxProjectParser project;

  ProjectInfoHandler(KnxProjectParser project) {
    super();
    this.project = project;
  }

  ProjectInfoHandler(KnxProjectParser project, byte b) {
    this(project);
  }

  @Override
  public final void startElement(String uri, String localName, String qName, Attributes attributes) {
    super.startElement(uri, localName, qName, attributes);
    if (qName.equals("ProjectInformation")) {
      String style = attributes.getValue("GroupAddressStyle");
      // The flag is false only for the TwoLevel style, compared ignoring case; a missing attribute
      // or any other style sets it to true.
      if (style == null || !style.equalsIgnoreCase("TwoLevel")) {
        project.valid = true;
      } else {
        project.valid = false;
      }
    }
  }
}
