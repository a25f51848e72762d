/*
 * Checks how players are kept out of closed worlds: a portal or teleport into one is refused with
 * a reason that fits why it is closed, and bypass holders pass. Passing a portal stores the
 * location a player came from in players-locations.yml, and returning to the main world or
 * quitting drops it. After a restart, players found in a closed world are sent back to their
 * stored origin, or to the main world when nothing is stored.
 */
package pl.draderix.timeportals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import org.junit.jupiter.api.Test;

class GateTest extends PluginTest
{
    @Test
    void portalIntoAClosedWorldIsRefusedWithTheReason() throws Exception
    {
        DateTimeFormatter hour = DateTimeFormatter.ofPattern("HH:mm:ss");
        for (String line : new String[]{"join Alex", "join Bea", "join Cid", "timeportals disable world_nether",
                "timeportals ignore world_the_end", "timeportals open-date world_the_end 2099/01/01-00:00:00"})
        {
            // The nether is disabled, and the end is put under the schedule with an open date far
            // ahead, which the await at 645 shows closes it.
            run(line);
        }
        // The schedule closes a disabled world within a second.
        await(() -> !world("world_nether").isOpen());
        assertTrue(run("portal Alex world_nether").contains("Alex: §9World §8: §fWorld Nether §9is currently closed."));
        await(() -> !world("world_the_end").isOpen());
        // For a world waiting on its open date, the refusal gives that date.
        assertTrue(run("portal Bea world_the_end").contains("Bea: §9The §fWorld The End §9will open on §f2099/01/01-00:00:00§9."));
        run("timeportals open-date world_the_end 2000/01/01-00:00:00");
        run("timeportals auto-open world_the_end true");
        // The window opens one hour from now and lasts one hour, so now is always outside it: at
        // 10:00:00 it runs 11:00:00 to 12:00:00, and at 22:45 it runs 23:45 to 00:45 over
        // midnight; either way the schedule closes the world.
        run("timeportals open-hour world_the_end " + LocalTime.now().plusHours(1).format(hour));
        run("timeportals close-hour world_the_end " + LocalTime.now().plusHours(2).format(hour));
        await(() -> !world("world_the_end").isOpen());
        assertTrue(run("portal Cid world_the_end").contains("Cid: §9The §fWorld The End §9is open between §f"));
        // Each refused player stays in the main world.
        assertEquals("world", worldOf("Alex"));
        assertEquals("world", worldOf("Bea"));
        assertEquals("world", worldOf("Cid"));
        run("perm Cid timeportals.bypass.world_the_end");
        // With the bypass permission Cid gets in, and no origin is stored for him.
        assertEquals("[INFO] Cid is now in world_the_end", run("portal Cid world_the_end").trim());
        assertFalse(dataFile("players-locations.yml").contains("Cid"));
    }

    @Test
    void passingAPortalStoresTheOriginAndEnteringTheMainWorldDropsIt() throws Exception
    {
        run("join Steve");
        run("portal Steve world_nether");
        assertEquals("world_nether", worldOf("Steve"));
        // The origin is the main world at x 0.5, y 64.0, z 0.5, nested under Steve's name.
        await(() -> dataFile("players-locations.yml").contains("Steve:\n      location: {world: world, x: 0.5, y: 64.0, z: 0.5,"));
        run("portal Steve world");
        await(() -> !dataFile("players-locations.yml").contains("Steve"));
    }

    @Test
    void teleportIntoAClosedWorldIsRefusedButNotInsideIt() throws Exception
    {
        run("timeportals disable world_nether");
        await(() -> !world("world_nether").isOpen());
        run("join Alex");
        run("join Bea world_nether");
        assertTrue(run("tp Alex world_nether").contains("Alex: §9World §8: §fWorld Nether §9is currently closed."));
        assertEquals("world", worldOf("Alex"));
        // Bea is already inside the closed nether, so a teleport within it goes through.
        assertEquals("[INFO] Bea is now in world_nether", run("tp Bea world_nether").trim());
    }

    @Test
    void quittingDropsTheStoredLocation() throws Exception
    {
        run("join Steve");
        run("portal Steve world_nether");
        await(() -> dataFile("players-locations.yml").contains("Steve"));
        run("quit Steve");
        await(() -> !dataFile("players-locations.yml").contains("Steve"));
    }

    @Test
    void playersInAClosedWorldAreSentBackAfterARestart() throws Exception
    {
        run("join Steve");
        run("portal Steve world_nether");
        run("portal Steve world_the_end");
        // Steve entered the end from the nether, so the nether is his stored origin.
        await(() -> dataFile("players-locations.yml").contains("{world: world_nether,"));
        stopServer();
        Path worlds = folder.resolve("plugins/TimePortals/worlds.yml");
        // The lazy (?:\n.*)*? stops at the first isOpen after the world_the_end key, so only that
        // world's flag is flipped; its bypass-permission line is removed as well.
        Files.writeString(worlds, dataFile("worlds.yml").replaceFirst("(world_the_end:(?:\\n.*)*?isOpen:) true", "$1 false")
                .replace("    bypass-permission: timeportals.bypass.world_the_end\n", ""));
        startServer();
        assertTrue(output().contains("[INFO] [TimePortals] Loaded player: Steve at world_nether"));
        run("perm Bob timeportals.bypass.world_the_end");
        run("join Steve world_the_end");
        run("join Alex world_the_end");
        run("join Bob world_the_end");
        // Steve goes back to his stored nether origin, and Alex, with nothing stored, goes to the
        // main world; await waits up to fifteen seconds for WorldPlayersTask's ten-second run.
        await(() -> worldOf("Steve").equals("world_nether") && worldOf("Alex").equals("world"));
        // Bob holds timeportals.bypass.world_the_end, and it still lets him stay after that line
        // was removed from worlds.yml.
        assertEquals("world_the_end", worldOf("Bob"));
    }
}
