package pl.draderix.api.config;

import java.util.List;

/**
 * Read-or-insert access to a configuration. A lookup that finds no value stores the default in
 * memory, optionally with comments, and increments a counter. The file itself is written only by
 * saveIfMissingFields, so several lookups followed by one call persist all added defaults in a
 * single save.
 */
public interface IConfigValues {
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
  <T> T getAndSaveIfNotExists(String path, T defaultValue, String... comments);

  /**
   * Retrieves a value from the configuration based on the provided path. If the value doesn't exist
   * at the given path, the default value is saved and returned.
   *
   * @param path         The path at which to look for the value.
   * @param defaultValue The default value to save if the value isn't found at the given path.
   * @param <T>          The type of the value.
   * @return The existing value at the path, or the default value if not found.
   */
  <T> T getAndSaveIfNotExists(String path, T defaultValue);

  /**
   * Number of defaults inserted since creation or the last reset. Each path counts once: after its
   * default is stored, later lookups find it set. For example, looking up two absent paths and one
   * present path, then the first absent path again, gives 2.
   */
  int getMissingFields();

  /**
   * Clearing the counter without saving leaves the inserted defaults in memory only. A later
   * saveIfMissingFields will then not write them unless further defaults are added.
   */
  void resetMissingFieldsCounter();

  /**
   * Saves only when the counter is above zero, then clears the counter. With zero, the file is
   * left untouched, so calling this after every load is cheap.
   */
  void saveIfMissingFields();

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
  String getStringAndSaveIfNotExists(String path, String defaultValue, String... comments);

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
  int getIntAndSaveIfNotExists(String path, int defaultValue, String... comments);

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
  boolean getBooleanAndSaveIfNotExists(String path, boolean defaultValue, String... comments);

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
  double getDoubleAndSaveIfNotExists(String path, double defaultValue, String... comments);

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
  List<String> getStringListAndSaveIfNotExists(String path, List<String> defaultValue,
                                               String... comments);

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
  long getLongAndSaveIfNotExists(String path, long defaultValue, String... comments);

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
  List<Integer> getIntegerListAndSaveIfNotExists(String path, List<Integer> defaultValue,
                                                 String... comments);
}
