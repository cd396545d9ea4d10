package com.dalrovia.droidcontrol.config.editor.util;

import com.dalrovia.knx.KnxDataType;

/**
 * Immutable pair of a data type and a flag saying it was not exactly determined.
 */
final class DatatypeInfo {

  /**
   * Datatype
   */
  private final KnxDataType dataType;

  /**
   * Flag for imprecise datatype
   */
  private final boolean uncertain;

  /**
   * Creates a new datatype info instance
   *
   * @param dataType  Datatype
   * @param uncertain Flag for imprecise datatype
   */
  public DatatypeInfo(KnxDataType dataType, boolean uncertain) {
    this.dataType = dataType;
    this.uncertain = uncertain;
  }

  /**
   * Returns the datatype
   *
   * @return Datatype
   */
  public final KnxDataType getDataType() {
    return dataType;
  }

  /**
   * Returns the flag for imprecise datatype
   *
   * @return Flag for imprecise datatype
   */
  public final boolean isUncertain() {
    return uncertain;
  }
}
