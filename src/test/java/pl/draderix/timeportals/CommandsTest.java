/*
 * Drives every timeportals subcommand through console lines on a fresh server that PluginTest
 * starts in a temporary folder, and checks what each line prints. A line starting "as Steve" runs
 * as that player, and what a player receives shows up prefixed with his name. Saved changes to
 * worlds.yml or players-locations.yml are polled with await, because the command's output can come
 * back before the file is written.
 */
package pl.draderix.timeportals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import pl.draderix.timeportals.world.WorldData;

class CommandsTest extends PluginTest
{
    @Test
    void usageGoesToHoldersOfUseAndAFalseReturnAddsThePluginUsage() throws Exception
    {
        // Four arguments are more than any subcommand takes, so the output holds both the help
        // list and the command's usage line, which begins "/timeportals [localtime|worlds|".
        String tooMany = run("timeportals a b c d");
        assertTrue(tooMany.contains("§9Reload the plugin.") && tooMany.contains("/timeportals [localtime|worlds|"));
        run("join Steve");
        // Steve joined with no permissions, so an unknown subcommand from him prints nothing at
        // all, not even the usage.
        assertEquals("", run("as Steve timeportals unknown"));
    }

    @Test
    void reloadReadsTheEditedConfig() throws Exception
    {
        Path config = folder.resolve("plugins/TimePortals/config.yml");
        // The reload message is changed on disk first, so seeing the new text proves reload read
        // the file again rather than keeping what was in memory.
        Files.writeString(config, Files.readString(config).replace("Plugin reloaded", "Reloaded from disk"));
        String out = run("timeportals reload");
        assertTrue(out.contains("§e§lTime§7§lPortals §6Reloaded from disk"));
        // The edited file still has every field, so reload reports that none are missing.
        assertTrue(out.contains("§2Configuration loaded successfully. No missing fields detected."));
    }

    @Test
    void localtimeShowsTheServerTime() throws Exception
    {
        // (?s) lets .* cross the earlier lines, so the time must be the last thing printed, as
        // yyyy/MM/dd-HH:mm:ss followed by one line break (\R).
        assertTrue(run("timeportals localtime").matches("(?s).*Current Time§8: §f\\d{4}/\\d{2}/\\d{2}-\\d{2}:\\d{2}:\\d{2}\\R"));
    }

    @Test
    void worldsArePlainForTheConsoleAndClickableForPlayers() throws Exception
    {
        // The console gets the list line with its raw '&' codes, untranslated.
        assertTrue(run("timeportals worlds").contains("\n&9- &fworld_nether\n"));
        run("op Steve");
        run("join Steve");
        // Steve was made op, so he may list the worlds; his copy has '§' colours, and the output
        // shows its click, which runs info for that world, and its hover text in brackets.
        assertTrue(run("as Steve timeportals worlds").contains("Steve: §9- §fworld_nether [click: /timeportals info world_nether] [hover: §6Click to view information about this world]"));
    }

    @Test
    void infoShowsTheWorldOrTellsItIsUnknown() throws Exception
    {
        String info = run("timeportals info world_the_end");
        // The info block for one world is exactly ten lines, so adding or dropping a field breaks
        // this count.
        assertEquals(10, info.lines().count());
        assertTrue(info.contains("§9Bypass Permission§8: §ftimeportals.bypass.world_the_end"));
        assertTrue(run("timeportals info nowhere").contains("§cNo world found with name§8: §fnowhere"));
    }

    @Test
    void ignoreTogglesAndIsSaved() throws Exception
    {
        // One toggle reports false, so world_nether starts out ignored.
        assertTrue(run("timeportals ignore world_nether").contains("§9IsIgnored§8: §cfalse"));
        await(() -> dataFile("worlds.yml").contains("ignore: false"));
    }

    @Test
    void openOpensAClosedWorldForEveryone() throws Exception
    {
        run("join Steve");
        run("timeportals close world_nether");
        String out = run("timeportals open world_nether");
        assertTrue(out.contains("§9You opened up the world§9: §fworld_nether"));
        assertTrue(out.contains("Steve: §9The §fWorld Nether §9has been turned §2on§9."));
        WorldData world = world("world_nether");
        // Opening by hand also leaves the world ignored and turns automatic opening off, so
        // WorldsTask, which skips ignored worlds, does not undo it.
        assertTrue(world.isOpen() && world.isIgnored() && !world.isAutomaticOpen());
        assertTrue(run("timeportals open world_nether").contains("§fworld_nether §9is already open"));
    }

    @Test
    void closeSendsPlayersBackAndIsSaved() throws Exception
    {
        run("join Steve world_nether");
        String out = run("timeportals close world_nether");
        assertTrue(out.contains("§9You closed the world§9: §fworld_nether"));
        assertTrue(out.contains("Steve: §9The §fWorld Nether §9has been turned §coff§9."));
        // Closing sends Steve from the nether back to the main world.
        assertEquals("world", worldOf("Steve"));
        assertTrue(run("timeportals close world_nether").contains("§fworld_nether §9is already closed"));
        await(() -> dataFile("worlds.yml").contains("isOpen: false"));
        // Sent back into an open world, a player is stored there and dropped again at once; both
        // writes race, so the round is run several times.
        run("timeportals open world_nether");
        for (int i = 0; i < 8; i++)
        {
            // Going from the main world through the nether into the end stores the nether as the
            // place Steve came from.
            run("portal Steve world_nether");
            run("portal Steve world_the_end");
            run("timeportals close world_the_end");
            // Closing the end returns Steve to his stored origin, the open nether, not to the main
            // world.
            assertEquals("world_nether", worldOf("Steve"));
            await(() -> !dataFile("players-locations.yml").contains("Steve"));
            // The extra 200 ms catch a store that lands after the drop and would bring Steve's
            // entry back.
            Thread.sleep(200);
            assertFalse(dataFile("players-locations.yml").contains("Steve"));
            // Reopening the end and going back to the main world restores the starting state for
            // the next round.
            run("timeportals open world_the_end");
            run("portal Steve world");
        }
    }

    @Test
    void disableTogglesForceClosed() throws Exception
    {
        run("join Steve world_nether");
        String out = run("timeportals disable world_nether");
        assertTrue(out.contains("§9You disabled the world§9: §fworld_nether") && out.contains("Steve: §9The §fWorld Nether §9has been turned §coff"));
        assertTrue(world("world_nether").isForceClosed());
        assertEquals("world", worldOf("Steve"));
        // A second disable is a toggle and enables the world again.
        assertTrue(run("timeportals disable world_nether").contains("§9You enabled the world§9: §fworld_nether"));
        assertFalse(world("world_nether").isForceClosed());
    }

    @Test
    void openDateIsConfirmedWithTheDate() throws Exception
    {
        String out = run("timeportals open-date world_nether 2027/01/01-10:00:00");
        // No '%' left in the reply means every placeholder in the message was filled.
        assertTrue(out.contains("§9The world will open up§8: §f2027/01/01-10:00:00") && !out.contains("%"));
        // A date without its time part is refused with the format hint.
        assertTrue(run("timeportals open-date world_nether 2027-01-01").contains("§9Please enter the time in the format"));
        await(() -> dataFile("worlds.yml").contains("openDate: 2027/01/01-10:00:00"));
    }

    @Test
    void autoOpenTakesOnlyTrueOrFalse() throws Exception
    {
        // "TRUE" is accepted, so case does not matter, while "yes" is refused below.
        assertTrue(run("timeportals auto-open world_nether TRUE").contains("§9You have enabled automatic opening for the world§8: §fworld_nether"));
        assertTrue(run("timeportals auto-open world_nether yes").contains("§fPlease provide §2true §8or §cfalse"));
        assertTrue(world("world_nether").isAutomaticOpen());
        await(() -> dataFile("worlds.yml").contains("automatic-open: true"));
    }

    @Test
    void openHourIsSavedOrRefused() throws Exception
    {
        // "7:5" is accepted and padded to 07:05 in the reply, and the missing seconds are saved as
        // 00.
        assertTrue(run("timeportals open-hour world_nether 7:5").contains("§9You have changed the time the world opens§9: §f§f07§8:§f05"));
        // Hour 24 is out of range.
        assertTrue(run("timeportals open-hour world_nether 24:00").contains("§9Please enter the time in the format"));
        await(() -> dataFile("worlds.yml").contains("openTime: 07:05:00"));
    }

    @Test
    void closeHourIsSavedOrRefused() throws Exception
    {
        assertTrue(run("timeportals close-hour world_nether 23:30:15").contains("§9You have changed the time the world closed§9: §f§f23§8:§f30§8:§f15"));
        // Minute 60 is out of range.
        assertTrue(run("timeportals close-hour world_nether 12:60").contains("§9Please enter the time in the format"));
        // YAML 1.1 could read 23:30:15 as a base-60 number, so it is saved in quotes; 07:05:00
        // starts with 0, so it is saved without them.
        await(() -> dataFile("worlds.yml").contains("closeTime: '23:30:15'"));
    }

    @Test
    void subcommandsRefuseSendersWithoutTheirPermission() throws Exception
    {
        run("join Steve");
        assertTrue(run("as Steve timeportals info world_nether").contains("Steve: §4You do not have the permissions to use this command"));
        run("perm Steve timeportals.manage.worlds.info");
        // The same command works once Steve holds timeportals.manage.worlds.info, and shows that
        // world_nether starts open.
        assertTrue(run("as Steve timeportals info world_nether").contains("Steve: §9IsOpen§8: §2true"));
    }

    @Test
    void tabOffersWhatMatchesThePrefixOnlyToHolders() throws Exception
    {
        // Prefixes match without regard to case: "OP" offers all three subcommands that start with
        // "open".
        assertEquals("[open, open-date, open-hour]", run("tab timeportals OP").trim());
        assertEquals("[world_nether]", run("tab timeportals info world_n").trim());
        // An empty last argument offers both values.
        assertEquals("[true, false]", run("tab timeportals auto-open world_nether ").trim());
        run("join Steve");
        // Completing as Steve, who has no permissions, offers nothing.
        assertEquals("[]", run("tab Steve timeportals ").trim());
    }
}
