package pl.draderix.timeportals;

import org.bukkit.plugin.java.JavaPlugin;

import pl.draderix.timeportals.init.Initialize;
import pl.draderix.timeportals.shaded.folialib.FoliaLib;
import pl.draderix.timeportals.temp.TempPlayersManager;

/**
 * The main class for the TimePortals plugin.
 * <p>
 * This class serves as the entry point for the plugin.
 */
public final class TimePortals extends JavaPlugin {

  /**
   * The singleton instance of this plugin.
   */
  private static TimePortals instance;
  /**
   * The FoliaLib Library
   */
  public FoliaLib foliaLib;
  /**
   * Called when the plugin is enabled.
   * <p>
   * Save the default config file and initialize other necessary components.
   */
  @Override
  public void onEnable() {
    // Set first so getInstance already works for code run during Initialize.
    instance = this;
    // Created before Initialize, which may schedule through it. onDisable uses it without a null
    // check.
    foliaLib = new FoliaLib(this);
    // Writes the bundled config before Initialize reads it.
    saveDefaultConfig();
    new Initialize(this);
  }

  /**
   * Called when the plugin is disabled.
   */
  @Override
  public void onDisable() {
    // Cancel all tasks
    foliaLib.getScheduler().cancelAllTasks();
    TempPlayersManager.getInstance().savePlayers();
  }

  /**
   * Returns the singleton instance of this plugin.
   *
   * @return the instance of the TimePortals plugin
   */
  public static TimePortals getInstance() {
    return instance;
  }
}
