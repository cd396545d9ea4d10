package com.dalrovia.droidcontrol.config.editor.wizards;

/**
 * Exception thrown if an invalid address / name pair is encountered.
 */
public final class AddressNamePairException extends Exception {

  /**
   * Records where in the parsed input the problem was found, for error display.
   */
  private final AddressNamePairPattern.Location location;

  /**
   * Constructor.
   * 
   * @param location Location in the parsed string.
   * @param message Exception message.
   */
  public AddressNamePairException(AddressNamePairPattern.Location location, String message) {
    // No cause is attached.
    this(location, message, null);
  }


  /**
   * Constructor.
   *
   * @param location Location in the parsed string.
   * @param message Exception message.
   * @param cause Nested exception, or <code>null</code>.
   */
  public AddressNamePairException(AddressNamePairPattern.Location location, String message, Throwable cause) {
    super(message, cause);

    this.location = location;
  }


  /**
   * @return {@link #location}.
   */
  public final AddressNamePairPattern.Location getLocation() {
    return location;
  }

}
