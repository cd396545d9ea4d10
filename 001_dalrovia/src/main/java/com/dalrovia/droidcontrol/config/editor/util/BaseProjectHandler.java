/*
 * Common SAX handler base; each project handler calls this startElement first, then checks for its
 * own element names.
 */
package com.dalrovia.droidcontrol.config.editor.util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

class BaseProjectHandler extends DefaultHandler {

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes) {
    if (qName.equals("KNX")) {
      attributes.getValue("ToolVersion");
    }
  }
}
