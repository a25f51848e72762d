package pl.draderix.timeportals.utils;

import net.md_5.bungee.api.ChatColor;

public final class Text
{
    /**
     * Turns '&' colour codes into the '§' codes the game shows, e.g. "&9The" gives "§9The"; an
     * '&' before anything but a code stays.
     */
    public static String setColour(String text)
    {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
