package pl.draderix.timeportals.tasks;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pl.draderix.timeportals.message.Message;
import pl.draderix.timeportals.settings.Settings;
import pl.draderix.timeportals.utils.Time;
import pl.draderix.timeportals.utils.Utils;
import pl.draderix.timeportals.world.WorldData;

/**
 * Runs every second on the main thread and moves each world between open and closed. Force-closed
 * worlds are closed, ignored worlds are left as the commands set them, and any other world stays
 * closed until its open date; after it, a world that opens automatically follows its daily hours
 * and the others are opened. The countdown messages of Settings are broadcast as an opening or a
 * closing comes near.
 */
public class WorldsTask implements Runnable {
    private List<WorldData> worlds = new ArrayList<>();

    /**
     * WorldsManager hands a fresh list on every loadWorlds.
     */
    public void setWorlds(List<WorldData> worlds) {
        this.worlds = worlds;
    }

    @Override
    public void run() {
        LocalDateTime now = LocalDateTime.now();
        for (WorldData world : worlds) {
            if (world.isForceClosed()) {
                // The disable command has already sent the players back and announced it.
                if (world.isOpen()) world.setOpen(false);
                continue;
            }
            if (world.isIgnored()) continue;

            if (!world.dateIsAfter()) {
                if (world.isOpen()) setOpen(world, false);
                countdownToOpen(world, ChronoUnit.SECONDS.between(now, world.getOpenDate()));
            } else if (world.isAutomaticOpen()) {
                LocalTime time = now.toLocalTime();
                LocalTime openTime = toLocalTime(world.getOpenTime());
                LocalTime closeTime = toLocalTime(world.getCloseTime());
                if (isInsideWindow(time, openTime, closeTime)) {
                    if (!world.isOpen()) setOpen(world, true);
                    countdownToClose(world, secondsUntil(time, closeTime));
                } else {
                    if (world.isOpen()) setOpen(world, false);
                    // Equal times give no window, so there is no opening to count down to.
                    if (!openTime.equals(closeTime)) countdownToOpen(world, secondsUntil(time, openTime));
                }
            } else if (!world.isOpen()) {
                setOpen(world, true);
            }
        }
    }

    /**
     * open() and close() broadcast the change, close() also sends the players back; both countdowns
     * then start afresh.
     */
    private void setOpen(WorldData world, boolean open) {
        if (open) {
            world.open();
        } else {
            world.close();
        }
        world.setLastOpenAnnouncement(-1);
        world.setLastCloseAnnouncement(-1);
    }

    private void countdownToOpen(WorldData world, long seconds) {
        world.setSecondsUntilOpen(seconds);
        if (Settings.announceBeforeOpen) {
            world.setLastOpenAnnouncement(announce(world, Settings.getAnnounceOpenMessages(), seconds, world.getLastOpenAnnouncement()));
        }
    }

    private void countdownToClose(WorldData world, long seconds) {
        world.setSecondsUntilClose(seconds);
        if (Settings.announceBeforeClose) {
            world.setLastCloseAnnouncement(announce(world, Settings.getAnnounceCloseMessages(), seconds, world.getLastCloseAnnouncement()));
        }
    }

    /**
     * Broadcasts the message kept under this many seconds unless it was the last one sent, and
     * returns the last announcement after it.
     */
    private int announce(WorldData world, Map<Integer, String> messages, long seconds, int lastAnnouncement) {
        String message = messages.get((int) seconds);
        if (message == null || seconds == lastAnnouncement) return lastAnnouncement;

        Message.sendGlobalMessage(message.replace("%world%", Utils.fixWorldName(world.getWorld().getName())));
        return (int) seconds;
    }

    private static LocalTime toLocalTime(Time time) {
        return LocalTime.of(time.getHour(), time.getMinutes(), time.getSeconds());
    }

    /**
     * The window runs from openTime up to closeTime, over midnight when closeTime is the earlier.
     * Equal times give no window.
     */
    private static boolean isInsideWindow(LocalTime time, LocalTime openTime, LocalTime closeTime) {
        boolean afterOpen = !time.isBefore(openTime);
        boolean beforeClose = time.isBefore(closeTime);
        return openTime.isBefore(closeTime) ? afterOpen && beforeClose : openTime.isAfter(closeTime) && (afterOpen || beforeClose);
    }

    /**
     * Whole seconds to the target's next time of day, tomorrow's when today's has passed.
     */
    private static long secondsUntil(LocalTime time, LocalTime target) {
        long seconds = ChronoUnit.SECONDS.between(time, target);
        return seconds < 0 ? seconds + 86_400 : seconds;
    }
}
