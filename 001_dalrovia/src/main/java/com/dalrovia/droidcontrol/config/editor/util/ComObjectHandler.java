/*
 * Collects communication object data from a project XML stream into two maps of the shared
 * KnxProjectParser. Each ComObject element is stored as a TypedItem under its Id. Each
 * ComObjectRef element is stored as a GroupAddressEntry under its own Id, and keeps its RefId
 * along with the datapoint type and object size.
 */
package com.dalrovia.droidcontrol.config.editor.util;

import org.xml.sax.Attributes;

final class ComObjectHandler extends BaseProjectHandler {

  /**
   * Project parser
   */
  private KnxProjectParser project;

  ComObjectHandler(KnxProjectParser project) {
    super();
    this.project = project;
  }

  ComObjectHandler(KnxProjectParser project, byte b) {
    this(project);
  }

  @Override
  public final void startElement(String uri, String localName, String qName, Attributes attributes) {
    super.startElement(uri, localName, qName, attributes);
    if (qName.equals("ComObject") || qName.equals("ComObjectRef")) {
      // An attribute missing from the element comes back as null and is stored as it is.
      String id = attributes.getValue("Id");
      String datapointType = attributes.getValue("DatapointType");
      String objectSize = attributes.getValue("ObjectSize");
      if (qName.equals("ComObjectRef")) {
        String refId = attributes.getValue("RefId");
        project.groupAddressesById.put(id, new GroupAddressEntry(project, refId, datapointType, objectSize));
      } else {
        project.dataTypesById.put(id, new TypedItem(datapointType, objectSize));
      }
    }
  }
}
