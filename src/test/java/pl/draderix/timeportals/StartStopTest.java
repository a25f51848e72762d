/*
 * Checks what start and stop leave behind: config.yml completed with its defaults, worlds.yml
 * listing the other worlds but not the main one, stored locations written on stop, and a notice at
 * start when the update endpoint reports a newer version.
 */
package pl.draderix.timeportals;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class StartStopTest extends PluginTest
{
    @Test
    void startCompletesTheConfigAndWritesTheWorlds() throws Exception
    {
        assertTrue(dataFile("config.yml").contains("command-no-permissions: '&4You do not have"));
        assertTrue(dataFile("config.yml").contains("'10': '&9World &f%world% &9opens in &c10 seconds!'"));
        String worlds = dataFile("worlds.yml");
        // The main world "world" is not written to worlds.yml.
        assertTrue(worlds.contains("  world_nether:\n") && worlds.contains("  world_the_end:\n") && !worlds.contains("  world:\n"));
        assertTrue(Files.exists(folder.resolve("plugins/bStats/config.yml")));
        assertTrue(run("timeportals").contains("§8/§ftimeportals §breload §8- §9Reload the plugin."));
    }

    @Test
    void stopSavesStoredLocations() throws Exception
    {
        run("join Steve");
        run("portal Steve world_nether");
        await(() -> dataFile("players-locations.yml").contains("Steve"));
        Files.delete(folder.resolve("plugins/TimePortals/players-locations.yml"));
        // The file is deleted before stop, so finding it again shows that stop writes the stored
        // locations from memory.
        stopServer();
        assertTrue(dataFile("players-locations.yml").contains("location: {world: world,"));
    }

    @Test
    void startTellsOfANewerVersion() throws Exception
    {
        stopServer();
        // Setting latestVersion before startServer lets the update endpoint answer; the finally
        // block clears it again, so later tests find the endpoint unreachable.
        latestVersion = "RELEASE 9.9.9";
        try
        {
            startServer();
            assertTrue(output().contains("§ePlugin has an update§8: §8(§cRELEASE 9.9.9§8)§r §ecurrent version§8: §8(§cRELEASE 1.0.3§8)§r"));
            assertFalse(output().contains("Could not find the latest version"));
        } finally
        {
            latestVersion = null;
        }
    }
}
