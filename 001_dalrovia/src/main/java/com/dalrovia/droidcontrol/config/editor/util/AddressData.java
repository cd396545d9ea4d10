package com.dalrovia.droidcontrol.config.editor.util;

import com.dalrovia.droidcontrol.config.BaseBean;
import com.dalrovia.knx.GroupAddress;
import com.dalrovia.knx.KnxDataType;

/**
 * Bean for one imported group address; id and linkedId never change after construction, name, data
 * type and status may be set later.
 */
public class AddressData extends BaseBean {

  /**
   * ID
   */
  private final String id;

  /**
   * Linked ID
   */
  private final String linkedId;

  /**
   * Address name
   */
  private String name;

  /**
   * Group address
   */
  private final GroupAddress address;

  /**
   * DataType
   */
  private KnxDataType dataType;

  /**
   * Flag for imprecise datatype
   */
  private boolean datatypeUncertain;

  /**
   * Address status
   */
  private Status status;

  /**
   * Creates a new address data bean
   *
   * @param name Address name
   * @param address Group address
   */
  public AddressData(String name, GroupAddress address) {
    // Delegates with a null data type; id and linkedId both stay null.
    this(null, name, address, null);
  }

  /**
   * Creates a new address data bean with a linked ID
   *
   * @param name Address name
   * @param linkedId Linked ID
   * @param address Group address
   */
  public AddressData(String name, String linkedId, GroupAddress address) {
    // The linked ID goes in the second slot of the full constructor, so the ID stays null.
    this(null, linkedId, name, address, null);
  }

  /**
   * Creates a new address data bean with a data type
   *
   * @param name Address name
   * @param address Group address
   * @param dataType Data type
   */
  public AddressData(String name, GroupAddress address, KnxDataType dataType) {
    this(null, null, name, address, dataType);
  }

  /**
   * Creates a new address data bean with an ID
   *
   * @param id ID
   * @param name Address name
   * @param address Group address
   * @param dataType Data type
   */
  private AddressData(String id, String name, GroupAddress address, KnxDataType dataType) {
    // Fills the linked ID with null before the full constructor.
    this(id, null, name, address, dataType);
  }

  /**
   * Creates a new address data bean
   *
   * @param id ID
   * @param linkedId Linked ID
   * @param name Address name
   * @param address Group address
   * @param dataType Data type
   */
  private AddressData(String id, String linkedId, String name, GroupAddress address, KnxDataType dataType) {
    this.id = id;
    this.linkedId = linkedId;
    this.name = name;
    this.address = address;
    this.dataType = dataType;
    // A new bean always starts with its data type marked as certain.
    this.datatypeUncertain = false;
  }

  /**
   * Returns the ID
   *
   * @return ID
   */
  public String getId() {
    return id;
  }

  /**
   * Returns the linked ID
   *
   * @return Linked ID
   */
  public String getLinkedId() {
    return linkedId;
  }

  /**
   * Returns the address name
   *
   * @return Address name
   */
  public String getName() {
    return name;
  }

  /**
   * Sets the address name
   *
   * @param name Address name
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Returns the group address
   *
   * @return Group address
   */
  public GroupAddress getAddress() {
    return address;
  }

  /**
   * Returns the data type
   *
   * @return Data type
   */
  public KnxDataType getDataType() {
    return dataType;
  }

  /**
   * Sets the data type
   *
   * @param dataType Data type
   */
  public void setDataType(KnxDataType dataType) {
    this.dataType = dataType;
  }

  /**
   * Returns the flag for imprecise datatype
   *
   * @return Flag for imprecise datatype
   */
  public boolean isDatatypeUncertain() {
    return datatypeUncertain;
  }

  /**
   * Sets the flag for imprecise datatype
   *
   * @param datatypeUncertain Flag for imprecise datatype
   */
  public void setDatatypeUncertain(boolean datatypeUncertain) {
    this.datatypeUncertain = datatypeUncertain;
  }

  /**
   * Returns the address status
   *
   * @return Address status
   */
  public Status getStatus() {
    return status;
  }
  /**
   * Sets the address status
   *
   * @param status Address status
   */
  public void setStatus(Status status) {
    this.status = status;
  }

  /**
   * Result of comparing an imported address with existing ones; at most one value is held per
   * address.
   */
  public enum Status {

    /**
     * New address
     */
    ADDRESS_NEW,

    /**
     * Address name already in use
     */
    ADDRESS_NAME_IN_USE,

    /**
     * Group address already in use
     */
    GROUP_ADDRESS_IN_USE
  }
}
