/*
 * Guards entry into managed worlds: portal use and ordinary teleports are both checked against the
 * WorldData that WorldsManager holds for the destination world. A refused move is cancelled and
 * the player gets a once-only message built from Settings texts. Moving to the world named "world"
 * clears the player's TempPlayer record instead. An allowed move into a managed world records the
 * player's departure point through TempPlayersManager.
 */
package pl.draderix.timeportals.listeners;

import java.util.Optional;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

import pl.draderix.timeportals.managers.WorldsManager;
import pl.draderix.timeportals.message.Message;
import pl.draderix.timeportals.settings.Settings;
import pl.draderix.timeportals.temp.TempPlayer;
import pl.draderix.timeportals.temp.TempPlayersManager;
import pl.draderix.timeportals.utils.Time;
import pl.draderix.timeportals.utils.Utils;
import pl.draderix.timeportals.world.WorldData;

public class WorldChangeListener implements Listener {

    /**
     * HIGHEST priority places this decision after lower-priority handlers, and because
     * ignoreCancelled is left false it also runs for events that are already cancelled.
     * PlayerPortalEvent is a subclass of PlayerTeleportEvent, which is what lets it be passed to
     * handleTeleport.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPortal(PlayerPortalEvent e) {
        if (e.getTo() == null) return;

        World targetWorld = e.getTo().getWorld();
        if (targetWorld == null) return;

        Player player = e.getPlayer();
        String targetWorldName = targetWorld.getName().toLowerCase();

        if ("world".equalsIgnoreCase(targetWorldName)) {
            TempPlayersManager.getInstance().removePlayer(player);
            return;
        }

        // Keys are lowercase world names, as stored by loadWorlds, so the lowercased name must be
        // used; a world with no entry, including one whose config failed to load, is not
        // restricted.
        Optional<WorldData> optionalWorldData = WorldsManager.getInstance().getWorldData(targetWorldName);
        if (optionalWorldData.isEmpty()) return;

        WorldData worldData = optionalWorldData.get();

        // A null or blank bypass permission turns bypass off; a player holding the permission
        // skips every check, and no TempPlayer is recorded for them.
        if (worldData.getBypassPermission() != null &&
                !worldData.getBypassPermission().isBlank() &&
                player.hasPermission(worldData.getBypassPermission())) {
            return;
        }

        handleTeleport(e, worldData);

    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerTeleport(PlayerTeleportEvent e) {
        if (e.getTo() == null) return;

        World targetWorld = e.getTo().getWorld();
        if (targetWorld == null) return;

        Player player = e.getPlayer();
        String targetWorldName = targetWorld.getName().toLowerCase();

        if ("world".equalsIgnoreCase(targetWorldName)) {
            TempPlayersManager.getInstance().removePlayer(player);
            return;
        }

        // A move inside one world is not checked. This test comes after the "world" check, so
        // teleports inside that world still clear the record.
        if (e.getFrom() != null && e.getFrom().getWorld().equals(targetWorld)) return;

        Optional<WorldData> optionalWorldData = WorldsManager.getInstance().getWorldData(targetWorldName);
        if (optionalWorldData.isEmpty()) return;

        WorldData worldData = optionalWorldData.get();

        if (worldData.getBypassPermission() != null &&
                !worldData.getBypassPermission().isBlank() &&
                player.hasPermission(worldData.getBypassPermission())) {
            return;
        }

        handleTeleport(e, worldData);
    }

    private void handleTeleport(PlayerTeleportEvent e, WorldData worldData) {
        Player player = e.getPlayer();
        boolean forceClosed = worldData.isForceClosed();
        boolean isIgnored = worldData.isIgnored();
        boolean isOpen = worldData.isOpen();
        boolean isAfterDate = worldData.dateIsAfter();
        boolean automaticOpen = worldData.isAutomaticOpen();
        // A force-closed or ignored world refuses entry only while isOpen is false; for example,
        // ignore true with isOpen false sends the disabled message and cancels the event.
        if ((forceClosed || isIgnored) && !isOpen) {
            String msg = Settings.WORLD_IS_DISABLED_MESSAGE
                    .replace("%world%", Utils.fixWorldName(worldData.getWorld().getName()));
            Message.sendOnceMessage(player, msg);
            e.setCancelled(true);
            return;
        }

        if (!isOpen) {
            if (!isAfterDate) {
                String msg = Settings.WORLD_FIRST_OPEN_MESSAGE
                        .replace("%world%", Utils.fixWorldName(worldData.getWorld().getName()))
                        .replace("%date%", worldData.getOpenDateString());

                Message.sendOnceMessage(player, msg);
                e.setCancelled(true);
                return;
            }
            Time openTime = worldData.getOpenTime();
            Time closeTime = worldData.getCloseTime();

            // Times are compared field by field. Equal open and close times, such as both at
            // 00:00:00, leave no active window, so the world is reported as disabled.
            boolean timesEqual = openTime.getHour() == closeTime.getHour() &&
                    openTime.getMinutes() == closeTime.getMinutes() &&
                    openTime.getSeconds() == closeTime.getSeconds();

            if (forceClosed || timesEqual) {
                String msg = Settings.WORLD_IS_DISABLED_MESSAGE
                        .replace("%world%", Utils.fixWorldName(worldData.getWorld().getName()));
                Message.sendOnceMessage(player, msg);
                e.setCancelled(true);
                return;
            }

            // isAfterDate is always true here, because the branch above returned otherwise, so
            // this refusal depends only on automaticOpen; with it off and unequal times, the
            // teleport goes through.
            if (isAfterDate && automaticOpen) {
                String msg = Settings.WORLD_ACTIVE_HOURS_MESSAGE
                        .replace("%world%", Utils.fixWorldName(worldData.getWorld().getName()))
                        .replace("%open-time%", openTime.toString())
                        .replace("%close-time%", closeTime.toString());
                Message.sendOnceMessage(player, msg);
                e.setCancelled(true);
                return;
            }
        }

        // player.getLocation() is still the place being left, since the move has not happened
        // while the event is handled; the record is added in memory and also saved asynchronously.
        TempPlayer tempPlayer = new TempPlayer(player.getUniqueId(), player.getName(), player.getLocation());
        TempPlayersManager.getInstance().addPlayer(tempPlayer);
        TempPlayersManager.getInstance().savePlayerLastLocAsync(tempPlayer);

    }

}
