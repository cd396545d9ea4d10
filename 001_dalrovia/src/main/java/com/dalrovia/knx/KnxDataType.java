/*
 * Lists the supported KNX data point types, each tied to a numeric main-type code, and maps names
 * or size labels back to a type. A static table built from all constants resolves codes.
 * fromDptName reads the number after the first hyphen, and fromSizeLabel matches a few fixed size
 * strings. Both return null rather than throw when the input does not match.
 */
package com.dalrovia.knx;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum KnxDataType implements KnxTypeMarker  
{
    BOOLEAN(0x0001),
    CONTROLLED_3(0x0003),
    UNSIGNED_8(0x0005),
    SIGNED_8(0x0006),
    UNSIGNED_16(0x0007),
    SIGNED_16(0x0008),
    FLOAT_16(0x0009),
    UNSIGNED_32(0x000c),
    SIGNED_32(0x000d),
    FLOAT_32(0x000e),
    FIXED_STRING_14(0x0010),
    DATE_TIME(0x0013);
    
    private final int code;
    
    private KnxDataType(int code)
    {
        this.code = code;
    }
    
    public final int getCode()
    {
        return this.code;
    }

    private static final Map<Integer, KnxDataType> byCode = new HashMap<Integer, KnxDataType>();

    static 
    {
        for (KnxDataType type : EnumSet.allOf(KnxDataType.class))
        {
            byCode.put(type.code, type);
        }
    }

    public static KnxDataType fromDptName(String dptName)
    {
        if (dptName == null || dptName.isEmpty())
        {
            return null;
        }
    
        // Example: "DPT-9-1" splits into DPT, 9 and 1; part 9 selects FLOAT_16, and "DPT-09"
        // resolves the same way.
        String[] parts = dptName.split("-");
        
        if (parts.length < 2)
        {
            return null;
        }
        
        String codeString = parts[1]; 
        try
        {
            int code = Integer.parseInt(codeString);
            return byCode.get(code);
        }
        catch (NumberFormatException ex)
        {
            return null;
        }
    }
    
    public static KnxDataType fromSizeLabel(String value)
    {
        if (value == null)
            return null;
        
        if (value.equals("1 Bit"))
        {
            return BOOLEAN;
        }

        if (value.equals("4 Bit"))
        {
            return CONTROLLED_3;
        }

        if (value.equals("1 Byte"))
        {
            return UNSIGNED_8;
        }

        // A two-byte label always maps to the 16-bit float type, never to the 16-bit integer
        // types.
        if (value.equals("2 Bytes"))
        {
            return FLOAT_16;
        }

        if (value.equals("14 Bytes"))
        {
            return FIXED_STRING_14;
        }

        return null;
    }
}
