/*
 * Represents a KNX group address packed into the two raw fields of KnxAddress, plus a flag telling
 * whether it is written in two-level (main/sub) or three-level (main/middle/sub) form. The high
 * field holds the 5-bit main group shifted left by 3 with 3 more bits below it, and the low field
 * holds 8 bits. toString and compareAddress read the flag to choose a layout.
 */
package com.dalrovia.knx;

/**
 * KNX group address.
 */
public final class GroupAddress
  extends KnxAddress
{
  /**
   * equals and hashCode in KnxAddress ignore this flag, so 1/2/3 and 1/515 (both raw high 10, raw
   * low 3) are equal, yet print differently and compareAddress orders them apart.
   */
  private final boolean threeLevel;

  /*
   * Create from string value.
   */
  public static GroupAddress parse(String str)
  {
    int pos1 = str.indexOf('/');

    // at least one slash is required
    if (pos1 == -1)
    {
      throw new KnxException(str);
    }

    int main = parseField(str.substring(0, pos1));

    // Example: "1/2/3" finds a second slash and yields main 1, middle 2, sub 3, while "1/515" has
    // none and takes the two-level path with an 11-bit sub of 515.
    int pos2 = str.indexOf('/', pos1 + 1);

    if (pos2 == -1)
    {
      int sub = parseField(str.substring(pos1 + 1));

      return new GroupAddress(main, sub);
    }

    int middle = parseField(str.substring(pos1 + 1, pos2));

    int sub = parseField(str.substring(pos2 + 1));

    return new GroupAddress(main, middle, sub);
  }

  /**
   * Create from byte array.
   */
  public static GroupAddress fromBytes(byte[] bytes, boolean threeLevel)
  {
    // Masking with 0xFF maps signed bytes into 0..255, so byte 0x88 becomes 136 rather than -120.
    short rawHigh = (short)(((int)bytes[0]) & 0xFF);

    short rawLow = (short)(((int)bytes[1]) & 0xFF);

    return new GroupAddress(rawHigh, rawLow, threeLevel);
  }

  /**
   * Create from raw field values.
   */
  private GroupAddress(short rawHigh, short rawLow, boolean threeLevel)
  {
    super(rawHigh, rawLow);

    this.threeLevel = threeLevel;
  }

  /**
   * Create two level group address.
   */
  private GroupAddress(int main, int sub)
  {
    // The upper 3 of the 11 sub bits go into the high field; sub 515 gives high (1<<3)|2 = 10 and
    // low 3 for main 1. The range checks run only after the super call.
    super((short)((main << 3) | (sub >>> 8)), (short)(sub & 0xFF));

    this.threeLevel = false;

    if (main < 0 || main > 31)
    {
      throw new KnxException("main");
    }

    if (sub < 0 || sub > 2047)
    {
      throw new KnxException("sub11");
    }
  }

  /**
   * Create three level group address.
   */
  public GroupAddress(int main, int middle, int sub)
  {
    super((short)((main << 3) | middle), (short)sub);

    this.threeLevel = true;

    if (main < 0 || main > 31)
    {
      throw new KnxException("main");
    }

    if (middle < 0 || middle > 7)
    {
      throw new KnxException("middle");
    }

    if (sub < 0 || sub > 255)
    {
      throw new KnxException("sub8");
    }
  }

  /**
   * Get main group value.
   */
  public final short getMain()
  {
    return (short)(rawHigh >>> 3);
  }

  /**
   * Get middle group value.
   */
  public final short getMiddle()
  {
    return (short)(rawHigh & 7);
  }

  /**
   * Get sub group value.
   */
  public final short getSub()
  {
    return rawLow;
  }

  /**
   * Get 11 bit sub group value of a two level address.
   */
  private short packed()
  {
    // Rebuilds the 11-bit sub from both fields: raw high 10 and raw low 3 give (2<<8)|3 = 515.
    return (short)(((rawHigh & 7) << 8) | rawLow);
  }

  @Override
  public final String toString()
  {
    if (this.threeLevel)
    {
      return getMain() + "/" + getMiddle() + "/" + getSub();
    }
    else
    {
      return getMain() + "/" + packed();
    }
  }

  @Override
  public final int compareAddress(KnxAddress other)
  {
    if (!(other instanceof GroupAddress))
    {
      return super.compareAddress(other);
    }

    GroupAddress otherGroup = (GroupAddress)other;

    // Two-level addresses sort before every three-level one, whatever their numbers.
    if (this.threeLevel && !otherGroup.threeLevel)
    {
      return 1;
    }

    if (!this.threeLevel && otherGroup.threeLevel)
    {
      return -1;
    }

    if (getMain() != otherGroup.getMain())
    {
      return getMain() - otherGroup.getMain();
    }

    if (this.threeLevel && getMiddle() != otherGroup.getMiddle())
    {
      return getMiddle() - otherGroup.getMiddle();
    }

    if (this.threeLevel)
    {
      return getSub() - otherGroup.getSub();
    }

    return packed() - otherGroup.packed();
  }
}
