package pl.draderix.api.config;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * One YAML file of a plugin: either the plugin's own config.yml, handled by the plugin itself, or a
 * named file under the plugin's data folder. Every IConfig call goes to the configuration it wraps.
 */
public class Config implements IConfig {

  /**
   * ConfigValues reads this field by name through reflection.
   */
  private final JavaPlugin plugin;
  private final String fileName;
  /**
   * Null for the plugin's own config.yml.
   */
  private final File file;
  private FileConfiguration config;

  /**
   * The plugin's own config.yml. Its configuration is asked of the plugin on every call, so a
   * reloadConfig on the plugin is seen at once.
   */
  public Config(JavaPlugin plugin) {
    this.plugin = plugin;
    this.fileName = "config.yml";
    this.file = null;
  }

  /**
   * The file fileName in the folder path under the plugin's data folder ("" is the data folder
   * itself), created with its folders when absent and read at once.
   */
  public Config(JavaPlugin plugin, String path, String fileName) {
    this.plugin = plugin;
    this.fileName = fileName;
    this.file = new File(new File(plugin.getDataFolder(), path), fileName);
    try {
      file.getParentFile().mkdirs();
      file.createNewFile();
    } catch (IOException e) {
      plugin.getLogger().warning("Could not create " + file + ": " + e.getMessage());
    }
    this.config = YamlConfiguration.loadConfiguration(file);
  }

  public String getFileName() {
    return fileName;
  }

  @Override
  public void save() {
    if (file == null) {
      plugin.saveConfig();
      return;
    }
    try {
      config.save(file);
    } catch (IOException e) {
      plugin.getLogger().warning("Could not save " + fileName + ": " + e.getMessage());
    }
  }

  @Override
  public void reload() {
    if (file == null) {
      plugin.reloadConfig();
    } else {
      config = YamlConfiguration.loadConfiguration(file);
    }
  }

  @Override
  public void set(String path, Object value) {
    getConfig().set(path, value);
  }

  @Override
  public void setComments(String path, String... comments) {
    getConfig().setComments(path, List.of(comments));
  }

  @Override
  public void addDefault(String path, Object value) {
    getConfig().addDefault(path, value);
  }

  @Override
  public void addDefaultWithComments(String path, Object value, String... comments) {
    addDefault(path, value);
    setComments(path, comments);
  }

  @Override
  public void remove(String path) {
    set(path, null);
  }

  /**
   * Writes every default that is not yet set into the file.
   */
  @Override
  public void saveDefaults() {
    getConfig().options().copyDefaults(true);
    save();
  }

  @Override
  public boolean contains(String path) {
    return getConfig().contains(path);
  }

  @Override
  public boolean isSet(String path) {
    return getConfig().isSet(path);
  }

  @Override
  public Object get(String path) {
    return getConfig().get(path);
  }

  @Override
  public Object get(String path, Object defaultValue) {
    return getConfig().get(path, defaultValue);
  }

  @Override
  public String getString(String path) {
    return getConfig().getString(path);
  }

  @Override
  public String getString(String path, String defaultValue) {
    return getConfig().getString(path, defaultValue);
  }

  @Override
  public int getInt(String path) {
    return getConfig().getInt(path);
  }

  @Override
  public int getInt(String path, int defaultValue) {
    return getConfig().getInt(path, defaultValue);
  }

  @Override
  public boolean getBoolean(String path) {
    return getConfig().getBoolean(path);
  }

  @Override
  public boolean getBoolean(String path, boolean defaultValue) {
    return getConfig().getBoolean(path, defaultValue);
  }

  @Override
  public double getDouble(String path) {
    return getConfig().getDouble(path);
  }

  @Override
  public double getDouble(String path, double defaultValue) {
    return getConfig().getDouble(path, defaultValue);
  }

  @Override
  public long getLong(String path) {
    return getConfig().getLong(path);
  }

  @Override
  public long getLong(String path, long defaultValue) {
    return getConfig().getLong(path, defaultValue);
  }

  @Override
  public Location getLocation(String path) {
    return getConfig().getLocation(path);
  }

  @Override
  public List<String> getStringList(String path) {
    return getConfig().getStringList(path);
  }

  @Override
  public List<Integer> getIntegerList(String path) {
    return getConfig().getIntegerList(path);
  }

  @Override
  public Set<String> getKeys(boolean deep) {
    return getConfig().getKeys(deep);
  }

  /**
   * Empty when there is no section at the path.
   */
  @Override
  public Set<String> getKeys(String path, boolean deep) {
    ConfigurationSection section = getConfigurationSection(path);
    return section == null ? Set.of() : section.getKeys(deep);
  }

  @Override
  public ConfigurationSection getConfigurationSection(String path) {
    return getConfig().getConfigurationSection(path);
  }

  @Override
  public ConfigurationSection createSection(String path) {
    return getConfig().createSection(path);
  }

  @Override
  public FileConfiguration getConfig() {
    return file == null ? plugin.getConfig() : config;
  }
}
