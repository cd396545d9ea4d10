/*
 * Formats a KNX individual address as area.line.device, taken from the high nibble and the low
 * nibble of the high field, then the low field.
 */
package com.dalrovia.knx;

/**
 * KNX individual address.
 */
public final class IndividualAddress
  extends KnxAddress
{
  static
  {
    new IndividualAddress();
  }
  
  private IndividualAddress()
  {
    super((short)0, (short)0);
  }
  
  @Override
  public final String toString()
  {
    return (short)((rawHigh & 0xF0) >>> 4) + "." + (short)(rawHigh & 0xF) + "." + rawLow;
  }
}
