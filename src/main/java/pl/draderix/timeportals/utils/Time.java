/*
 * Holds a validated time of day as hour, minute and second, built from numbers or from an "H",
 * "H:M" or "H:M:S" string, and formats it with colour codes for chat.
 */
package pl.draderix.timeportals.utils;

import java.util.Objects;

import pl.draderix.timeportals.TimePortals;

public class Time
{

    private int hour;
    private int minutes;
    private int seconds;
    /**
     * Every constructor ends here, so any Time holds hours 0-23 and minutes and seconds 0-59;
     * out-of-range input throws instead of wrapping.
     */
    private void validateAndSetTime(int hour, int minutes, int seconds)
    {
        if (hour < 0 || hour >= 24 || minutes < 0 || minutes >= 60 || seconds < 0 || seconds >= 60)
        {
            throw new IllegalArgumentException("Invalid time components: " + hour + ":" + minutes + ":" + seconds);
        }
        this.hour = hour;
        this.minutes = minutes;
        this.seconds = seconds;
    }


    public Time(int hour, int minutes, int seconds)
    {
        validateAndSetTime(hour, minutes, seconds);
    }

    public Time(int hour, int minutes)
    {
        this(hour, minutes, 0);
    }

    public Time(int hour)
    {
        this(hour, 0, 0);
    }

    /**
     * Null, blank, badly split or non-numeric text logs a warning and gives 00:00:00. The range
     * check still throws: "25:00" parses, then fails validation, and only NumberFormatException is
     * caught.
     */
    public Time(String time)
    {
        if (time == null || time.isBlank())
        {
            TimePortals.getInstance().getLogger().warning("Invalid Time Format: null or blank value!");
            validateAndSetTime(0, 0, 0);
            return;
        }
        String[] timeSplit = time.trim().split(":");
        // split drops trailing empty parts, so "12:" gives one part and reads as 12:00:00, while
        // "::" gives no parts and lands here.
        if (timeSplit.length < 1 || timeSplit.length > 3)
        {
            TimePortals.getInstance().getLogger().warning("Invalid Time Format: " + time);
            validateAndSetTime(0, 0, 0);
            return;
        }
        try
        {
            int hour = Integer.parseInt(timeSplit[0]);
            int minutes = timeSplit.length > 1 ? Integer.parseInt(timeSplit[1]) : 0;
            int seconds = timeSplit.length > 2 ? Integer.parseInt(timeSplit[2]) : 0;
            validateAndSetTime(hour, minutes, seconds);
        } catch (NumberFormatException ex)
        {
            TimePortals.getInstance().getLogger().warning("Invalid Time Format (parsing error): " + time);
            validateAndSetTime(0, 0, 0);
        }
    }

    @Override
    public String toString()
    {
        // Example: 9:05:00 prints as &f09&8:&f05 and 9:05:07 as &f09&8:&f05&8:&f07, so zero
        // seconds are hidden.
        if (seconds == 0)
        {
            return String.format("&f%02d&8:&f%02d", hour, minutes);
        }
        return String.format("&f%02d&8:&f%02d&8:&f%02d", hour, minutes, seconds);
    }


    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof Time time)) return false;
        return hour == time.hour && minutes == time.minutes && seconds == time.seconds;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(hour, minutes, seconds);
    }

    public int getHour()
    {
        return hour;
    }

    public int getMinutes()
    {
        return minutes;
    }

    public int getSeconds()
    {
        return seconds;
    }
}
