package org.bukkit.event;

/**
 * Stand-in for the host's plugin API, not the real one: something listeners are told of. Handlers
 * are found by the event's exact class.
 */
public abstract class Event {
}
