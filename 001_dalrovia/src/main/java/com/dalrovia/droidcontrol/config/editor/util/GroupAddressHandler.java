/*
 * Reads group addresses, and the communication objects that use them, from a project XML stream
 * into the shared KnxProjectParser. Each ComObjectInstanceRef element becomes the current
 * reference. The Send and Receive elements after it are filed under that reference, keyed by group
 * address reference ID. A GroupAddress element then becomes an AddressData, stored by Id together
 * with the references filed under that Id so far.
 */
package com.dalrovia.droidcontrol.config.editor.util;

import com.dalrovia.knx.GroupAddress;
import com.dalrovia.knx.KnxDataType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;

final class GroupAddressHandler extends BaseProjectHandler {

  /**
   * Project parser
   */
  private KnxProjectParser project;

  /**
   * Communication object references by group address reference ID
   */
  private final HashMap<String, List<ComObjectRef>> sendReceiveRefs = new HashMap<>();

  /**
   * Current reference
   */
  private ComObjectRef currentRef;

  GroupAddressHandler(KnxProjectParser project) {
    super();
    this.project = project;
  }

  GroupAddressHandler(KnxProjectParser project, byte b) {
    this(project);
  }

  @Override
  public final void startElement(String uri, String localName, String qName, Attributes attributes) {
    super.startElement(uri, localName, qName, attributes);
    if (qName.equals("ComObjectInstanceRef")) {
      // Store links of the communication object
      String refId = attributes.getValue("RefId");
      String dataType = attributes.getValue("DatapointType");
      // Replaced at every ComObjectInstanceRef, so later Send and Receive elements attach to the
      // most recent one.
      currentRef = new ComObjectRef(refId, dataType);
      String links = attributes.getValue("Links");
      // Links holds space-separated IDs, and each one maps to this same reference; nothing is
      // mapped when the element has no datatype or the links are empty.
      if (dataType != null &&
          links != null && !links.isEmpty()) {
        for (String link : links.split(" ")) {
          project.comObjectsById.put(link, currentRef);
        }
      }
    } else if (qName.equals("Send") || qName.equals("Receive")) {
      // Store send/receive links
      String groupRefId = attributes.getValue("GroupAddressRefId");
      List<ComObjectRef> refs = sendReceiveRefs.get(groupRefId);
      if (refs == null) {
        refs = new ArrayList<>();
        sendReceiveRefs.put(groupRefId, refs);
      }
      // Several Send and Receive elements for one group address collect in a single list.
      refs.add(currentRef);
    } else if (qName.equals("GroupAddress")) {
      // Store group address
      String id = attributes.getValue("Id");
      String address = attributes.getValue("Address");
      String name = attributes.getValue("Name");
      String dataType = attributes.getValue("DatapointType");
      String linkedId;
      if (id == null) {
        linkedId = null;
      } else {
        // The linked ID is the text after the last underscore, e.g. Id "A_B_7" gives "7"; an Id
        // without an underscore gives null.
        int pos = id.lastIndexOf('_');
        if (pos == -1) {
          linkedId = null;
        } else {
          linkedId = id.substring(pos + 1, id.length());
        }
      }
      AddressData addressData = new AddressData(name, linkedId, parseAddress(address));
      if (dataType != null && !dataType.isEmpty()) {
        addressData.setDataType(KnxDataType.fromDptName(dataType));
      }
      project.addressesById.put(id, addressData);
      // Only references filed before this element are found; if there are none, the address maps
      // to null.
      project.comObjectsByAddress.put(addressData, sendReceiveRefs.get(id));
    }
  }

  /**
   * Parses a group address
   *
   * @param s Group address
   * @return Group address instance
   */
  private GroupAddress parseAddress(String s) {
    if (s == null) {
      return null;
    }
    try {
      // The decimal form is split into a high and a low byte, e.g. 2305 gives bytes 9 and 1; a
      // non-numeric value gives a null address.
      int address = Integer.parseInt(s);
      // project.valid holds whatever ProjectInfoHandler set, if that handler ran before this one.
      return GroupAddress.fromBytes(new byte[] { (byte)(address >> 8), (byte)address }, project.valid);
    } catch (NumberFormatException e) {
      return null;
    }
  }
}
