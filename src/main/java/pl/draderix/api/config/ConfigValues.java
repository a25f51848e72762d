package pl.draderix.api.config;

import java.lang.reflect.Field;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Configuration wrapper that fills in missing entries with defaults and counts them, so a batch of
 * lookups can be followed by one saveIfMissingFields call that writes the file only when something
 * was added.
 */
public class ConfigValues extends Config implements IConfigValues {

  public ConfigValues(JavaPlugin plugin) {
    super(plugin);
  }

  public ConfigValues(JavaPlugin plugin, String path, String fileName) {
    super(plugin, path, fileName);
  }

  /**
   * Tracks the number of missing fields (values that were not found and had to be set with default
   * values).
   */
  private int missingFields = 0;

  /**
   * Retrieves a value from the configuration based on the provided path. If the value doesn't exist
   * at the given path, the default value is saved, along with optional comments, and returned.
   *
   * @param path         The path at which to look for the value.
   * @param defaultValue The default value to save if the value isn't found at the given path.
   * @param comments     Optional comments to be added above the field.
   * @param <T>          The type of the value.
   * @return The existing value at the path, or the default value if not found.
   */
  @Override
  public <T> T getAndSaveIfNotExists(String path, T defaultValue, String... comments) {
    // In Bukkit, isSet ignores registered defaults, so a value present only as a default still
    // counts as missing and gets written.
    if (!getConfig().isSet(path)) {
      getConfig().set(path, defaultValue);
      if (comments.length > 0) {
        // Comments are attached only when the entry is first inserted. Existing entries keep
        // whatever comments the file already has.
        getConfig().setComments(path, List.of(comments));
      }
      // Counted once per path: after set, isSet is true, so a second lookup of the same path
      // returns the stored value without counting again.
      missingFields++;
      return defaultValue;
    }
    // This cast is unchecked. A value of another type in the file surfaces as a ClassCastException
    // in the caller, for example when unboxing in the typed getters.
    return (T) getConfig().get(path);
  }

  /**
   * Retrieves a value from the configuration based on the provided path. If the value doesn't exist
   * at the given path, the default value is saved and returned.
   *
   * @param path         The path at which to look for the value.
   * @param defaultValue The default value to save if the value isn't found at the given path.
   * @param <T>          The type of the value.
   * @return The existing value at the path, or the default value if not found.
   */
  @Override
  public <T> T getAndSaveIfNotExists(String path, T defaultValue) {
    if (!getConfig().isSet(path)) {
      getConfig().set(path, defaultValue);
      // Same as the overload above but never touches comments.
      missingFields++;
      return defaultValue;
    }
    return (T) getConfig().get(path);
  }

  @Override
  public int getMissingFields() {
    return missingFields;
  }

  @Override
  public void resetMissingFieldsCounter() {
    missingFields = 0;
  }

  @Override
  public void saveIfMissingFields() {
    // With zero additions nothing is written, leaving the file exactly as loaded.
    if (missingFields > 0) {
      save();
      JavaPlugin plugin = getPlugin();
      // getPlugin can return null. The file has already been saved, and only the log line is
      // skipped.
      if (plugin != null) {
        plugin.getLogger().info("Added " + missingFields + " missing fields to " + getFileName());
      }
      // Reset after logging because the message uses the count. A second call without new
      // additions does nothing.
      resetMissingFieldsCounter();
    }
  }

  /**
   * Retrieves a string value from the configuration based on the provided path. If the value
   * doesn't exist at the given path, the default value is saved, along with optional comments, and
   * returned.
   *
   * @param path         The path at which to look for the value.
   * @param defaultValue The default string value to save if the value isn't found at the given
   *                     path.
   * @param comments     Optional comments to be added above the field.
   * @return The existing string value at the path, or the default value if not found.
   */
  @Override
  public String getStringAndSaveIfNotExists(String path, String defaultValue, String... comments) {
    return getAndSaveIfNotExists(path, defaultValue, comments);
  }

  /**
   * Retrieves an integer value from the configuration based on the provided path. If the value
   * doesn't exist at the given path, the default value is saved, along with optional comments, and
   * returned.
   *
   * @param path         The path at which to look for the value.
   * @param defaultValue The default integer value to save if the value isn't found at the given
   *                     path.
   * @param comments     Optional comments to be added above the field.
   * @return The existing integer value at the path, or the default value if not found.
   */
  @Override
  public int getIntAndSaveIfNotExists(String path, int defaultValue, String... comments) {
    // The stored value is unboxed as Integer, so a non-integer value in the file throws here.
    return getAndSaveIfNotExists(path, defaultValue, comments);
  }

  /**
   * Retrieves a boolean value from the configuration based on the provided path. If the value
   * doesn't exist at the given path, the default value is saved, along with optional comments, and
   * returned.
   *
   * @param path         The path at which to look for the value.
   * @param defaultValue The default boolean value to save if the value isn't found at the given
   *                     path.
   * @param comments     Optional comments to be added above the field.
   * @return The existing boolean value at the path, or the default value if not found.
   */
  @Override
  public boolean getBooleanAndSaveIfNotExists(String path, boolean defaultValue,
                                              String... comments) {
    // The stored value is unboxed as Boolean, so any other stored type throws here.
    return getAndSaveIfNotExists(path, defaultValue, comments);
  }

  /**
   * Retrieves a double value from the configuration based on the provided path. If the value
   * doesn't exist at the given path, the default value is saved, along with optional comments, and
   * returned.
   *
   * @param path         The path at which to look for the value.
   * @param defaultValue The default double value to save if the value isn't found at the given
   *                     path.
   * @param comments     Optional comments to be added above the field.
   * @return The existing double value at the path, or the default value if not found.
   */
  @Override
  public double getDoubleAndSaveIfNotExists(String path, double defaultValue, String... comments) {
    // A whole number in the file is read back as an Integer, so convert through Number
    return getAndSaveIfNotExists(path, (Number) defaultValue, comments).doubleValue();
  }

  /**
   * Retrieves a list of strings from the configuration based on the provided path. If the value
   * doesn't exist at the given path, the default list of strings is saved, along with optional
   * comments, and returned.
   *
   * @param path         The path at which to look for the list.
   * @param defaultValue The default list of strings to save if the list isn't found at the given
   *                     path.
   * @param comments     Optional comments to be added above the field.
   * @return The existing list of strings at the path, or the default value if not found.
   */
  @Override
  public List<String> getStringListAndSaveIfNotExists(String path, List<String> defaultValue,
                                                      String... comments) {
    return getAndSaveIfNotExists(path, defaultValue, comments);
  }

  /**
   * Retrieves a long value from the configuration based on the provided path. If the value doesn't
   * exist at the given path, the default value is saved, along with optional comments, and
   * returned.
   *
   * @param path         The path at which to look for the value.
   * @param defaultValue The default long value to save if the value isn't found at the given path.
   * @param comments     Optional comments to be added above the field.
   * @return The existing long value at the path, or the default value if not found.
   */
  @Override
  public long getLongAndSaveIfNotExists(String path, long defaultValue, String... comments) {
    // Small numbers in the file are read back as an Integer, so convert through Number
    return getAndSaveIfNotExists(path, (Number) defaultValue, comments).longValue();
  }

  /**
   * Retrieves a list of integers from the configuration based on the provided path. If the value
   * doesn't exist at the given path, the default list of integers is saved, along with optional
   * comments, and returned.
   *
   * @param path         The path at which to look for the list.
   * @param defaultValue The default list of integers to save if the list isn't found at the given
   *                     path.
   * @param comments     Optional comments to be added above the field.
   * @return The existing list of integers at the path, or the default value if not found.
   */
  @Override
  public List<Integer> getIntegerListAndSaveIfNotExists(String path, List<Integer> defaultValue,
                                                        String... comments) {
    return getAndSaveIfNotExists(path, defaultValue, comments);
  }

  private JavaPlugin getPlugin() {
    try {
      // Reads the field named "plugin" declared on Config by reflection. Any failure, including a
      // wrong type, yields null, so callers must check for null.
      final Field field = Config.class.getDeclaredField("plugin");
      field.setAccessible(true);
      return (JavaPlugin) field.get(this);
    } catch (Exception e) {
      return null;
    }
  }

}
