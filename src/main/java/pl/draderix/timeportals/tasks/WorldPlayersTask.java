package pl.draderix.timeportals.tasks;

import java.util.ArrayList;
import java.util.List;

import pl.draderix.timeportals.world.WorldData;

/**
 * Runs every ten seconds on the main thread: players left in a world that is not open are sent
 * back, except holders of the world's bypass permission. Open worlds keep their players.
 */
public class WorldPlayersTask implements Runnable {
    private List<WorldData> worlds = new ArrayList<>();

    /**
     * WorldsManager hands a fresh list on every loadWorlds.
     */
    public void setWorlds(List<WorldData> worlds) {
        this.worlds = worlds;
    }

    @Override
    public void run() {
        for (WorldData world : worlds) {
            if (!world.isOpen()) {
                world.kickPlayerFromWorld();
            }
        }
    }
}
