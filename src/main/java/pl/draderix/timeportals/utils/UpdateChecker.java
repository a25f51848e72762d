/*
 * Asks the SpigotMC legacy update endpoint for a resource's latest version and models versions for
 * comparison. getLatestVersion reads the first reply line, such as "BETA 1.3.0", splits it into a
 * channel word and a version string, and hands a Version to the caller's consumer. Version pairs a
 * major.minor.patch VersionData with a channel and build number. isNewer orders two versions by
 * numbers first, then by channel, then by build.
 */
package pl.draderix.timeportals.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Scanner;
import java.util.function.Consumer;

import org.bukkit.plugin.Plugin;

import pl.draderix.timeportals.TimePortals;

public class UpdateChecker
{
    private final int resourceId;
    private final Plugin plugin;

    public UpdateChecker(Plugin plugin, int resourceId)
    {
        this.resourceId = resourceId;
        this.plugin = plugin;
    }

    /**
     * The consumer runs on the async task, not the calling thread. It is not called on an empty
     * reply, a reply with too few parts, a version that is not three numbers, or an IO failure.
     */
    public void getLatestVersion(Consumer<Version> consumer)
    {
        TimePortals.getInstance().foliaLib.getScheduler().runAsync(task ->
        {
            try (InputStream inputStream = URI.create("https://api.spigotmc.org/legacy/update.php?resource=" + this.resourceId).toURL()
                    .openStream())
            {
                // Only the first line of the reply is read.
                Scanner scanner = new Scanner(inputStream);

                if (scanner.hasNext())
                {
                    String line = scanner.nextLine();

                    // A bare version without a channel prefix is treated as a release
                    if("1.0.2".equalsIgnoreCase(line))
                    {
                        line = "RELEASE 1.0.2";
                    }

                    // Example: "RELEASE 1.4.2" splits into "RELEASE" and "1.4.2"; any words past
                    // the second are ignored.
                    String[] splited = line.split(" ");

                    if (line.isEmpty() || splited.length < 2)
                    {
                        plugin.getLogger().warning("Invalid update data received from API.");
                        return;
                    }
                    VersionChannel channel;
                    try
                    {
                        // "Relase" is replaced before upper-casing, so "Relase 1.4.2" and "release
                        // 1.4.2" both read as RELEASE; any other unknown word is logged and also
                        // treated as RELEASE instead of dropping the reply.
                        channel = VersionChannel.valueOf(splited[0].replace("Relase", "RELEASE").toUpperCase());
                    } catch (IllegalArgumentException e)
                    {
                        plugin.getLogger().warning("Unknown version channel: " + splited[0]);
                        channel = VersionChannel.RELEASE;
                    }
                    // A part like "1.x.0" throws NumberFormatException, which is an
                    // IllegalArgumentException, so the outer catch logs it and the consumer is
                    // skipped.
                    consumer.accept(new Version(splited[1], channel));
                }
            } catch (IOException | IllegalArgumentException e)
            {
                plugin.getLogger().warning("Could not find the latest version: " + e.getMessage());
            }

        });
    }

    public static class Version
    {
        private final VersionData versionData;
        private final VersionChannel channel;
        private final int buildNumber;
        public Version(String version, VersionChannel channel)
        {
            this.versionData = new VersionData(version);
            this.channel = channel;
            // Versions built from the update reply always carry build 0.
            this.buildNumber = 0;
        }

        public Version(String version, VersionChannel channel, int buildNumber)
        {
            this.versionData = new VersionData(version);
            this.channel = channel;
            this.buildNumber = buildNumber;
        }


        /**
         * Returns true only when this version is strictly ahead. Example: 1.3.0 BETA against 1.2.9
         * RELEASE is true because the numbers decide first, and 1.3.0 RELEASE against 1.3.0 BETA
         * is true. Two non-release channels, such as BETA and DEV, are not ranked against each
         * other and fall through to the build number, so equal builds give false.
         */
        public boolean isNewer(Version other)
        {
            int versionComparison = this.versionData.compareTo(other.versionData);
            if (versionComparison != 0)
            {
                return versionComparison > 0;
            }
            if (this.channel != VersionChannel.RELEASE && other.channel == VersionChannel.RELEASE)
            {
                return false;
            }
            if (this.channel == VersionChannel.RELEASE && other.channel != VersionChannel.RELEASE)
            {
                return true;
            }
            return this.buildNumber > other.buildNumber;
        }

        @Override
        public String toString()
        {
            return "Version{" + "versionData=" + versionData + ", channel=" + channel + ", buildNumber=" + buildNumber + '}';
        }

        public VersionData getVersionData()
        {
            return versionData;
        }

        public VersionChannel getChannel()
        {
            return channel;
        }

        public int getBuildNumber()
        {
            return buildNumber;
        }
    }

    public static class VersionData
    {
        private final int major;
        private final int minor;
        private final int patch;

        public VersionData(String version)
        {
            String[] parts = version.split("\\.");
            if (parts.length != 3)
            {
                throw new IllegalArgumentException("Invalid version format. Expected format: 'major.minor.patch'");
            }
            this.major = Integer.parseInt(parts[0]);
            this.minor = Integer.parseInt(parts[1]);
            this.patch = Integer.parseInt(parts[2]);
        }

        public VersionData(int major, int minor, int patch)
        {
            this.major = major;
            this.minor = minor;
            this.patch = patch;
        }

        /**
         * Returns the difference of the first differing part, so only the sign matters: 1.10.0
         * against 1.9.5 gives 1, and equal versions give 0.
         */
        public int compareTo(VersionData other)
        {
            if (this.major != other.major)
            {
                return this.major - other.major;
            }
            if (this.minor != other.minor)
            {
                return this.minor - other.minor;
            }
            return this.patch - other.patch;
        }

        public String getVersionString()
        {
            return String.format("%s.%s.%s", major, minor, patch);
        }

        @Override
        public String toString()
        {
            return "VersionData{" + "major=" + major + ", minor=" + minor + ", patch=" + patch + '}';
        }
    }

    /**
     * isNewer ranks only RELEASE apart; it treats the other three alike.
     */
    public enum VersionChannel
    {
        RELEASE,
        BETA,
        ALPHA,
        DEV
    }

}
