/*
 * Sixteen direction-and-step values, eight down then eight up; fromControl relies on this ordinal
 * order.
 */
package com.dalrovia.knx.type;

import java.util.EnumSet;

/**
 * Controlled three bit.
 */
public enum Controlled3Bit
{
  DOWN_0,
  DOWN_1,
  DOWN_2,
  DOWN_3,
  DOWN_4,
  DOWN_5,
  DOWN_6,
  DOWN_7,
  UP_0,
  UP_1,
  UP_2,
  UP_3,
  UP_4,
  UP_5,
  UP_6,
  UP_7;

  static public Controlled3Bit fromControl(boolean controlUp, int stepCode)
  {
    int offset = controlUp ? 8 : 0;
    
    // Expects stepCode 0..7; up with step 3 gives index 11, which is UP_3.
    return values()[stepCode + offset];
  }
  
  static public EnumSet<Controlled3Bit> downValues()
  {
    return EnumSet.of(DOWN_0, DOWN_1, DOWN_2, DOWN_3, DOWN_4, DOWN_5, DOWN_6, DOWN_7);
  }
  
  static public EnumSet<Controlled3Bit> upValues()
  {
    return EnumSet.of(UP_0, UP_1, UP_2, UP_3, UP_4, UP_5, UP_6, UP_7);
  }
}
