/*
 * Holds one player's UUID, name and last remembered location.
 */
package pl.draderix.timeportals.temp;

import java.util.UUID;

import org.bukkit.Location;

public record TempPlayer(UUID playerUniqueId, String playerName, Location lastLocation)
{
}
