/*
 * Checks that ConfigValues counts every path a getter had to fill with its default, writes those
 * paths with their comments on saveIfMissingFields, and finds them on a later read, so they no
 * longer count as missing.
 */
package pl.draderix.timeportals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import pl.draderix.api.config.ConfigValues;

class ConfigValuesTest extends PluginTest
{
    @Test
    void missingValuesAreCountedOnceSavedAndReadBack() throws Exception
    {
        Path file = folder.resolve("plugins/TimePortals/data/values.yml");
        ConfigValues values = new ConfigValues(TimePortals.getInstance(), "data", "values.yml");
        Files.writeString(file, "ratio: 2\n");
        // The file is written after the constructor read it, so reload is needed before ratio is
        // seen.
        values.reload();
        assertEquals("first", values.getStringAndSaveIfNotExists("text", "first", "What the text is"));
        assertEquals("first", values.getStringAndSaveIfNotExists("text", "second"));
        assertEquals(List.of(1, 2), values.getIntegerListAndSaveIfNotExists("numbers", List.of(1, 2)));
        assertEquals(2.0, values.getDoubleAndSaveIfNotExists("ratio", 1.5));
        // Only text and numbers were missing: ratio existed, and the second text call found the
        // value the first call set.
        assertEquals(2, values.getMissingFields());
        values.saveIfMissingFields();
        assertEquals(0, values.getMissingFields());
        // The comment passed on the first call is saved on the line above its key.
        assertTrue(Files.readString(file).contains("# What the text is\ntext: first\n"));

        ConfigValues reread = new ConfigValues(TimePortals.getInstance(), "data", "values.yml");
        assertEquals("first", reread.getStringAndSaveIfNotExists("text", "other"));
        assertEquals(List.of(1, 2), reread.getIntegerList("numbers"));
        assertEquals(0, reread.getMissingFields());
    }
}
