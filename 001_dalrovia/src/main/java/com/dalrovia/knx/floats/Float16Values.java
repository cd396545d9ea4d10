/*
 * Holds the extreme values of the KNX 2-byte float, computed once at class load by decodeFloat16.
 */
package com.dalrovia.knx.floats;

public final class Float16Values 
{
    public final static float MAX = decodeFloat16(0x7f, 0xfe); // 670433.28
    public final static float MIN = decodeFloat16(0xf8, 0x00); // -671088.64

    private static Float decodeFloat16(int high, int low)
    {
        if (high == 0x7f && low == 0xff)
        {
            return Float.NaN;
        }
        
        boolean negative = (high & 0x80) != 0;
        int value = ((high & 0x07) << 8) | low;
        
        if (negative)
        {
            // Sign-extends the 11-bit mantissa so a set sign bit yields a negative int before
            // scaling.
            value |= 0xfffff800;        
        }

        int expo = (high >>> 3) & 0x0f;
        return value * 0.01f * (1 << expo);
    }
}
