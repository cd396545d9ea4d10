/*
 * Base for KNX addresses, holding two raw fields that equality, hashing and ordering all use.
 * equals needs the exact same class. Ordering puts individual addresses before group addresses,
 * then compares the high field and then the low field.
 */
package com.dalrovia.knx;

/**
 * KNX address.
 */
public abstract class KnxAddress
  implements Comparable
{
  final short rawHigh;

  final short rawLow;

  KnxAddress(short rawHigh, short rawLow)
  {
    this.rawHigh = rawHigh;
    this.rawLow = rawLow;
  }

  @Override
  public int hashCode()
  {
    return 17 * rawLow + rawHigh;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (obj == this)
    {
      return true;
    }

    if (obj == null || getClass() != obj.getClass())
    {
      return false;
    }

    KnxAddress other = (KnxAddress)obj;

    return (this.rawHigh == other.rawHigh) && (this.rawLow == other.rawLow);
  }

  public int compareAddress(KnxAddress other)
  {
    if (this instanceof GroupAddress && other instanceof IndividualAddress)
    {
      return 1;
    }

    if (this instanceof IndividualAddress && other instanceof GroupAddress)
    {
      return -1;
    }

    int diff = this.rawHigh - other.rawHigh;

    if (diff != 0)
    {
      return diff;
    }

    return this.rawLow - other.rawLow;
  }

  /**
   * Wraps NumberFormatException in KnxException so parse callers see a single unchecked exception
   * type.
   */
  static int parseField(String str)
  {
    try
    {
      return Integer.parseInt(str);
    }
    catch (NumberFormatException ex)
    {
      throw new KnxException("Not an integer", ex);
    }
  }

  @Override
  public int compareTo(Object obj)
  {
    // Any argument that is not a KnxAddress fails here with ClassCastException.
    return compareAddress((KnxAddress)obj);
  }
}
