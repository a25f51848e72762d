/*
 * Passes each player who leaves the server to removePlayer on the shared TempPlayersManager
 * instance, using Bukkit's quit event.
 */
package pl.draderix.timeportals.listeners;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

import pl.draderix.timeportals.temp.TempPlayersManager;

public class PlayerQuitListener implements Listener
{

    /**
     * Bukkit calls this only after the listener is registered with the plugin manager.
     */
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event)
    {
        TempPlayersManager.getInstance().removePlayer(event.getPlayer());
    }

}
