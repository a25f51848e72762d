/*
 * Small helpers: one turns a world folder name into a display title, and the other reads the
 * plugin's own version string into an UpdateChecker.Version so it can be compared with the latest
 * published version.
 */
package pl.draderix.timeportals.utils;

import java.util.Arrays;
import java.util.stream.Collectors;

import pl.draderix.timeportals.TimePortals;

public final class Utils
{
    /**
     * Underscores become spaces and each word gets a capital first letter with the rest kept, so
     * "the_nether" becomes "The Nether" and "world__END" becomes "World END"; null or blank input
     * gives an empty string.
     */
    public static String fixWorldName(String worldName)
    {
        if (worldName == null || worldName.isBlank())
        {
            return "";
        }
        return Arrays.stream(worldName.replace("_", " ").trim().split("\\s+")).filter(s -> !s.isEmpty()).map(s -> s.substring(0, 1).toUpperCase() + s.substring(1)).collect(Collectors.joining(" "));
    }

    public static UpdateChecker.Version getPluginVersion()
    {
        String pluginVersionAll = TimePortals.getInstance().getDescription().getVersion();
        // Example: "1.2.0-DEV-15" gives version 1.2.0, channel DEV and build 15, and "1.2.0" gives
        // RELEASE with build 0. "1.2.0-BETA-3" keeps build 0, because only DEV reads a build
        // number.
        String[] splitVersion = pluginVersionAll.split("-");
        String pluginVersionStr = splitVersion[0];
        UpdateChecker.VersionChannel channel;
        try
        {
            if (splitVersion.length == 1)
            {
                channel = UpdateChecker.VersionChannel.RELEASE;
            } else
            {
                channel = UpdateChecker.VersionChannel.valueOf(splitVersion[1].replace("Release", "RELEASE").toUpperCase());
            }
        } catch (IllegalArgumentException e)
        {
            // Only reachable when a second part exists, so splitVersion[1] is present here.
            TimePortals.getInstance().getLogger().warning("Unknown version channel: " + splitVersion[1]);
            channel = UpdateChecker.VersionChannel.RELEASE;
        }
        int buildNumber = 0;
        try
        {
            if (splitVersion.length == 3)
            {
                buildNumber = channel == UpdateChecker.VersionChannel.DEV ? Integer.parseInt(splitVersion[2]) : 0;
            }
        } catch (NumberFormatException ignored)
        {
        }
        return new UpdateChecker.Version(pluginVersionStr, channel, buildNumber);

    }
}
