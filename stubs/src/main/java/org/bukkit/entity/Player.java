package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.hover.content.Content;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerTeleportEvent;

/**
 * Stand-in for the host's plugin API, not the real one: a connected player, driven from the
 * server's console. What the player is sent is printed with the player's name in front.
 */
public class Player implements CommandSender {
    private final Server server;
    private final String name;
    private final UUID uniqueId;
    private Location location;

    public Player(Server server, String name, Location location) {
        this.server = server;
        this.name = name;
        // As an offline-mode server does: the same name always gives the same id.
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public boolean isOnline() {
        return server.getPlayer(uniqueId) == this;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
        server.print("[INFO] " + name + " is now in " + location.getWorld().getName());
    }

    @Override
    public boolean hasPermission(String permission) {
        return server.hasPermission(name, permission);
    }

    @Override
    public void sendMessage(String message) {
        server.print(name + ": " + message);
    }

    /**
     * Fires a PlayerTeleportEvent and moves the player only if no listener cancelled it.
     */
    public boolean teleport(Location to) {
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, location, to);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return false;
        }
        setLocation(event.getTo());
        return true;
    }

    /**
     * The stand-in's worlds have no beds or anchors, so no player has a respawn point.
     */
    public Location getRespawnLocation() {
        return null;
    }

    public Location getBedSpawnLocation() {
        return null;
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {
        /**
         * Prints the component's text, then its click command and hover text.
         */
        public void sendMessage(BaseComponent component) {
            StringBuilder line = new StringBuilder(component.toPlainText());
            if (component.getClickEvent() != null) {
                line.append(" [click: ").append(component.getClickEvent().getValue()).append(']');
            }
            HoverEvent hover = component.getHoverEvent();
            for (Content content : hover == null ? List.<Content>of() : hover.getContents()) {
                Object value = content instanceof Text text ? text.getValue() : content;
                line.append(" [hover: ").append(value instanceof BaseComponent[] parts ? BaseComponent.toPlainText(parts) : value).append(']');
            }
            Player.this.sendMessage(line.toString());
        }
    }
}
