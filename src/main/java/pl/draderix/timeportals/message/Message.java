/*
 * Sends chat text to every online player, or to one player at most once per ten-second window;
 * per-player send times live in a static map that both the per-player send path and a repeating
 * async cleanup task touch under the class lock.
 */
package pl.draderix.timeportals.message;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import pl.draderix.timeportals.TimePortals;
import pl.draderix.timeportals.utils.Text;

public class Message {
    private static Message instance;
    private static HashMap<UUID, Long> messagesCooldown;
    private static final long COOLDOWN_TIME_MS = 10_000; // 10 seconds

    public Message() {
        instance = this;
        messagesCooldown = new HashMap<>();
        // Expired entries are pruned every 1200 ticks after an initial 1200-tick delay, so players
        // who stop receiving messages do not stay in the map.
        TimePortals.getInstance().foliaLib.getScheduler().runTimerAsync(Message::cleanUpCooldowns, 1200L, 1200L);
    }

    public static synchronized void sendOnceMessage(Player player, String message) {
        // Pruning first means any entry still present is under ten seconds old. The window is per
        // player, not per text, so a different message sent 4 s after the first is dropped as
        // well.
        cleanUpCooldowns();

        UUID playerUUID = player.getUniqueId();
        long currentTime = System.currentTimeMillis();

        if (!messagesCooldown.containsKey(playerUUID)) {
            messagesCooldown.put(playerUUID, currentTime);
            player.sendMessage(Text.setColour(message));
        } else {
            long lastSent = messagesCooldown.get(playerUUID);
            long timeElapsed = currentTime - lastSent;

            if (timeElapsed >= COOLDOWN_TIME_MS) {
                messagesCooldown.put(playerUUID, currentTime);
                player.sendMessage(Text.setColour(message));
            }
        }
    }

    private static synchronized void cleanUpCooldowns() {
        long now = System.currentTimeMillis();
        messagesCooldown.entrySet().removeIf(entry -> now - entry.getValue() >= COOLDOWN_TIME_MS);
    }

    public static void sendGlobalMessage(String message) {
        if (Bukkit.getOnlinePlayers().isEmpty()) return;
        Bukkit.getOnlinePlayers().forEach(player -> player.sendMessage(Text.setColour(message)));
    }

    public static Message getInstance() {
        return instance;
    }
}
