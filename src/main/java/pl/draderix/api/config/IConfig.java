/*
 * Declares the operations of a file-backed configuration: persisting and reloading, writing
 * values, comments and defaults, reading typed values with or without a fallback, and walking keys
 * and sections.
 */
package pl.draderix.api.config;

import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

public interface IConfig {
  /**
   * ConfigValues.saveIfMissingFields calls this only when at least one default was filled in since
   * the last reset.
   */
  void save();

  void reload();

  void set(String path, Object value);

  void setComments(String path, String... comments);

  void addDefault(String path, Object value);

  void addDefaultWithComments(String path, Object value, String... comments);

  void remove(String path);

  void saveDefaults();

  boolean contains(String path);

  boolean isSet(String path);

  Object get(String path);

  Object get(String path, Object defaultValue);

  String getString(String path);

  String getString(String path, String defaultValue);

  int getInt(String path);

  int getInt(String path, int defaultValue);

  boolean getBoolean(String path);

  boolean getBoolean(String path, boolean defaultValue);

  double getDouble(String path);

  double getDouble(String path, double defaultValue);

  long getLong(String path);

  long getLong(String path, long defaultValue);

  Location getLocation(String path);

  List<String> getStringList(String path);

  List<Integer> getIntegerList(String path);

  Set<String> getKeys(boolean deep);

  Set<String> getKeys(String path, boolean deep);

  ConfigurationSection getConfigurationSection(String path);

  ConfigurationSection createSection(String path);

  /**
   * ConfigValues reads, writes and sets comments through this FileConfiguration directly, not
   * through the methods above.
   */
  FileConfiguration getConfig();
}
