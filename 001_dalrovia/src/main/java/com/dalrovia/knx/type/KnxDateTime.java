/*
 * Holds a KNX date and time: a year offset from 1900 in 0..255, month, day, a Monday-based
 * weekday, the time of day, and flags for working day and daylight saving. The public constructor
 * reads the current clock. The private one checks each field and derives the weekday through a
 * Calendar. Equality compares one packed long built from all fields.
 */
package com.dalrovia.knx.type;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class KnxDateTime 
{
    private final int year;
    private final int month;
    private final int day;
    private final int dayOfWeek;
    private final int hour;
    private final int minute;
    private final int second;
    
    private final boolean workingDay;
    private final boolean daylightSaving;

    /**
     * MIN is 1900-01-01 and MAX is 2155-12-31, the ends of the one-byte year range.
     */
    public static final KnxDateTime MIN = new KnxDateTime(0, 1, 1, 0, 0, 0);
    public static final KnxDateTime MAX = new KnxDateTime(255, 12, 31, 23, 59, 59);
    
    public KnxDateTime()
    {
        Calendar calendar = Calendar.getInstance();
        
        // The year is stored as an offset from 1900 and the month as 1..12, the same ranges the
        // private constructor checks.
        this.year = calendar.get(Calendar.YEAR) - 1900;
        this.month = calendar.get(Calendar.MONTH) + 1;
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        this.dayOfWeek = dayOfWeek(calendar);
        this.hour = calendar.get(Calendar.HOUR_OF_DAY);
        this.minute = calendar.get(Calendar.MINUTE);
        this.second = calendar.get(Calendar.SECOND);
        // This reads the field just assigned: Monday to Friday (1..5) count as working days.
        this.workingDay = dayOfWeek < 6;
        // The flag comes from the present instant in the default time zone.
        this.daylightSaving = TimeZone.getDefault().inDaylightTime(new Date());        
    }
    
    private KnxDateTime(int year, int month, int day, int hour, int minute, int second)
    {
        if (year < 0 || year > 255)
        {
            throw new IllegalArgumentException("Invalid year: " + year);
        }
        
        this.year = year;
        
        if (month <= 0 || month > 12)
        {
            throw new IllegalArgumentException("Invalid month: " + month);
        }
        
        this.month = month;
        
        // Strict parsing rejects impossible days, so year 101, month 2, day 29 (2001) fails while
        // year 100 (2000) passes.
        if (!isValidDate(1900 + year, month, day))
        {
            throw new IllegalArgumentException("Invalid date: " + year + "/" + month + "/" + day);            
        }
        
        this.day = day;
        
        Calendar calendar = Calendar.getInstance();
        
        // Only the date is set; the time of day stays at the current time, which does not affect
        // the weekday.
        calendar.set(1900 + year, month - 1, day);
        
        this.dayOfWeek = dayOfWeek(calendar);

        if (hour < 0 || hour > 23)
        {
            throw new IllegalArgumentException("Invalid hour: " + hour);
        }
        
        this.hour = hour;
        
        if (minute < 0 || minute > 59)
        {
            throw new IllegalArgumentException("Invalid minutes: " + minute);
        }

        this.minute = minute;
        
        if (second < 0 || second > 59)
        {
            throw new IllegalArgumentException("Invalid seconds: " + second);
        }

        this.second = second;
        
        this.workingDay = this.dayOfWeek < 6;
        this.daylightSaving = TimeZone.getDefault().inDaylightTime(new Date());        
    }
    
    private static boolean isValidDate(int year, int month, int day)
    {
        if (day < 0 || day > 31)
        {
            return false;
        }
        
        try 
        {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
            sdf.setLenient(false);
            Date temp = sdf.parse(year + "/" + month + "/" + day);
            
            return temp != null;
        } 
        catch (ParseException e) 
        {
            return false;
        }        
    }
          
    private static int dayOfWeek(Calendar calendar)
    {
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Converts Calendar's Sunday-first numbering to Monday 1 through Sunday 7: Sunday 1
        // becomes 7, Monday 2 becomes 1, Saturday 7 becomes 6.
        dayOfWeek = ((dayOfWeek + 5) % 7) + 1;
        
        return dayOfWeek;
    }
    
    /**
     * Puts each field in its own bit range of one long so equals can compare every field at once.
     * The weekday sits at bit 37, just above the hour at bit 32, which needs at most 5 bits for
     * 0..23. The working-day flag goes to bit 14 and daylight saving to bit 8.
     */
    private long packed()
    {
        long field = 0;
        
        field += (long) this.year << 56;
        field += (long) this.month << 48;
        field += (long) this.day << 40;
        field += (long) this.dayOfWeek << (32 + 5);
        field += (long) this.hour << 32;
        field += (long) this.minute << 24;
        field += (long) this.second << 16;
        
        if (this.workingDay)
        {
            field += 1 << 14;
        }
        
        if (this.daylightSaving)
        {
            field += 1 << 8;
        }
        
        return field;
    }
    
    @Override
    public final boolean equals(Object other) 
    {
        if (!(other instanceof KnxDateTime))
            return false;
        
        // Two values match only when every field, both flags included, is the same.
        return ((KnxDateTime) other).packed() == packed();
    }
}
