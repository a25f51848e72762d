/*
 * Checks the WorldsTask schedule both end to end and one rule at a time. The first test drives the
 * running server through timeportals console lines, with hours a few seconds ahead, and waits on
 * its output, so it takes several seconds of real time. The other tests build a WorldsTask over a
 * single WorldData, change that world in the setup, then check its open state and the text the run
 * returns. hourIn gives every hour the tests pass in.
 */
package pl.draderix.timeportals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.jupiter.api.Test;

import pl.draderix.timeportals.settings.Settings;
import pl.draderix.timeportals.tasks.WorldsTask;
import pl.draderix.timeportals.world.WorldData;

/**
 * The schedule as the server runs it, then its rules one at a time through a task run on the main
 * thread.
 */
class WorldsTaskTest extends PluginTest
{
    private static final DateTimeFormatter HOUR = DateTimeFormatter.ofPattern("HH:mm:ss");

    private static String hourIn(long seconds)
    {
        // LocalTime wraps around midnight: at 23:30:00, an offset of 3600 gives 00:30:00.
        return LocalTime.now().plusSeconds(seconds).format(HOUR);
    }

    /**
     * Runs the setup, then the task twice, as one step of the main thread, so the server's own run
     * of the task comes only before or after.
     */
    private String runTask(WorldData world, Runnable setup) throws Exception
    {
        // The tests search the returned text for announcements and expect it to be empty when none
        // is made.
        return onMainThread(() ->
        {
            setup.run();
            WorldsTask task = new WorldsTask();
            task.setWorlds(List.of(world));
            // Both runs happen in the same step, and the countdown test expects its message
            // exactly once, so a second run must not repeat what the first has done.
            task.run();
            task.run();
        });
    }

    @Test
    void scheduleClosesAndOpensTheWorldByItsHours() throws Exception
    {
        run("join Steve world_nether");
        run("timeportals ignore world_nether");
        run("timeportals auto-open world_nether true");
        run("timeportals open-hour world_nether " + hourIn(3));
        run("timeportals close-hour world_nether " + hourIn(6));
        // The wait ends only once the world is closed and Steve is in "world".
        await(() -> !world("world_nether").isOpen() && worldOf("Steve").equals("world"));
        // A portal attempt before the open hour is refused with a message naming the hours.
        assertTrue(run("portal Steve world_nether").contains("Steve: §9The §fWorld Nether §9is open between"));
        await(() -> output().contains("Steve: §9The §fWorld Nether §9has been turned §2on§9."));
        await(() -> output().contains("Steve: §9The §fWorld Nether §9has been turned §coff§9."));
    }

    @Test
    void forceClosedWorldIsClosedWithoutAnnouncement() throws Exception
    {
        run("join Steve");
        WorldData world = world("world_nether");
        // Steve is online, yet the two runs print nothing at all.
        assertEquals("", runTask(world, () -> world.setForceClosed(true)));
        assertFalse(world.isOpen());
    }

    @Test
    void ignoredWorldIsLeftAsTheCommandsSetIt() throws Exception
    {
        run("timeportals close world_nether");
        runTask(world("world_nether"), () -> { });
        assertFalse(world("world_nether").isOpen());
    }

    @Test
    void worldStaysClosedUntilItsOpenDateThenOpens() throws Exception
    {
        WorldData world = world("world_nether");
        run("timeportals ignore world_nether");
        // An open date far in the future keeps the world shut, and the seconds until open are
        // counted to that date.
        runTask(world, () -> world.setOpenDate("2099/01/01-00:00:00"));
        assertFalse(world.isOpen());
        assertTrue(world.getSecondsUntilOpen() > 2_000_000_000L);
        runTask(world, () -> world.setOpenDate("2000/01/01-00:00:00"));
        assertTrue(world.isOpen());
    }

    @Test
    void automaticWorldIsOpenOnlyInsideItsDailyWindow() throws Exception
    {
        WorldData world = world("world_nether");
        run("timeportals ignore world_nether");
        run("timeportals auto-open world_nether true");
        // Each row holds an open hour, a close hour and the expected state. The second row closes
        // before it opens, so its window runs across midnight, from an hour ago until two hours
        // ago on the next day, and now lies inside it. Equal hours give an empty window.
        String[][] windows = {{hourIn(-3600), hourIn(3600), "open"}, {hourIn(-3600), hourIn(-7200), "open"},
                {hourIn(3600), hourIn(7200), "closed"}, {hourIn(3600), hourIn(3600), "closed"}};
        for (String[] window : windows)
        {
            runTask(world, () ->
            {
                world.setOpenTime(window[0]);
                world.setCloseTime(window[1]);
            });
            assertEquals(window[2], world.isOpen() ? "open" : "closed", window[0] + "-" + window[1]);
        }
        // The hour is written in whole seconds and a little time passes before the run.
        assertTrue(world.getSecondsUntilOpen() > 3590 && world.getSecondsUntilOpen() <= 3600);
    }

    @Test
    void countdownsAreAnnouncedOnce() throws Exception
    {
        WorldData world = world("world_nether");
        run("join Steve");
        run("timeportals ignore world_nether");
        run("timeportals auto-open world_nether true");
        // These are static settings that switch on both kinds of countdown announcement.
        Settings.announceBeforeOpen = true;
        Settings.announceBeforeClose = true;
        // Whole seconds are counted: starting early in a second keeps 10.5 to 11 seconds away at 10.
        await(() -> LocalTime.now().getNano() < 300_000_000);
        LocalTime now = LocalTime.now();
        // At 12:00:00.2, for example, this gives 12:00:11, 10.8 seconds away, which counts as 10
        // whole seconds.
        String inTenSeconds = now.withNano(0).plusSeconds(11).format(HOUR);
        String opening = runTask(world, () ->
        {
            world.setOpenTime(inTenSeconds);
            world.setCloseTime(now.plusHours(1).format(HOUR));
        });
        // A limit of -1 keeps a trailing empty piece, so the number of pieces minus one counts
        // every occurrence, even one that ends the text.
        assertEquals(1, opening.split("Steve: §9World §fWorld Nether §9opens in §c10 seconds!", -1).length - 1);
        String closing = runTask(world, () ->
        {
            // Opened an hour ago, the world is inside its window, so only the close countdown can
            // be due.
            world.setOpenTime(now.minusHours(1).format(HOUR));
            world.setCloseTime(inTenSeconds);
        });
        assertEquals(1, closing.split("Steve: §9World §fWorld Nether §9will close in §c10 seconds!", -1).length - 1);
    }
}
