package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

/**
 * Stand-in for the host's plugin API, not the real one: values and nested sections reached by
 * dotted paths such as "a.b.c". A section shares its values with the file it belongs to, so a
 * change made through it is saved with the file. The root also holds the defaults and comments.
 */
public class ConfigurationSection {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final ConfigurationSection root;
    private final String path;
    protected final Map<String, List<String>> comments = new HashMap<>();
    protected ConfigurationSection defaults;

    public ConfigurationSection() {
        this.root = this;
        this.path = "";
    }

    private ConfigurationSection(ConfigurationSection parent, String key) {
        this.root = parent.root;
        this.path = parent.fullPath(key);
    }

    private String fullPath(String path) {
        return this.path.isEmpty() ? path : this.path + "." + path;
    }

    /**
     * The section holding the path's last key; missing sections are made when create is set, else
     * null is returned.
     */
    private ConfigurationSection holder(String path, boolean create) {
        ConfigurationSection section = this;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1 && section != null; i++) {
            Object child = section.values.get(keys[i]);
            if (!(child instanceof ConfigurationSection) && create) {
                child = new ConfigurationSection(section, keys[i]);
                section.values.put(keys[i], child);
            }
            section = child instanceof ConfigurationSection found ? found : null;
        }
        return section;
    }

    private static String lastKey(String path) {
        return path.substring(path.lastIndexOf('.') + 1);
    }

    /**
     * The value set at the path, else the file's default for it.
     */
    public Object get(String path) {
        return get(path, root.defaults == null ? null : root.defaults.get(fullPath(path)));
    }

    /**
     * The value set at the path, else def; defaults are not looked at.
     */
    public Object get(String path, Object def) {
        ConfigurationSection holder = holder(path, false);
        Object value = holder == null ? null : holder.values.get(lastKey(path));
        return value != null ? value : def;
    }

    /**
     * A null value removes the path; nested maps become sections.
     */
    public void set(String path, Object value) {
        if (value == null) {
            ConfigurationSection holder = holder(path, false);
            if (holder != null) {
                holder.values.remove(lastKey(path));
            }
        } else if (value instanceof Map<?, ?> map) {
            ConfigurationSection section = createSection(path);
            map.forEach((key, child) -> section.set(String.valueOf(key), child));
        } else {
            holder(path, true).values.put(lastKey(path), value);
        }
    }

    public ConfigurationSection createSection(String path) {
        ConfigurationSection holder = holder(path, true);
        ConfigurationSection section = new ConfigurationSection(holder, lastKey(path));
        holder.values.put(lastKey(path), section);
        return section;
    }

    /**
     * Only values really set count, not defaults.
     */
    public boolean isSet(String path) {
        return get(path, null) != null;
    }

    /**
     * Values set and defaults both count.
     */
    public boolean contains(String path) {
        return get(path) != null;
    }

    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        values.forEach((key, value) -> {
            keys.add(key);
            if (deep && value instanceof ConfigurationSection section) {
                section.getKeys(true).forEach(child -> keys.add(key + "." + child));
            }
        });
        return keys;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    public void addDefault(String path, Object value) {
        if (root.defaults == null) {
            root.defaults = new ConfigurationSection();
        }
        root.defaults.set(fullPath(path), value);
    }

    public void setComments(String path, List<String> lines) {
        root.comments.put(fullPath(path), lines);
    }

    public String getString(String path) {
        return text(get(path), null);
    }

    public String getString(String path, String def) {
        return text(get(path, def), def);
    }

    private static String text(Object value, String def) {
        return value == null || value instanceof ConfigurationSection ? def : value.toString();
    }

    public int getInt(String path) {
        return number(get(path), 0).intValue();
    }

    public int getInt(String path, int def) {
        return number(get(path, def), def).intValue();
    }

    public long getLong(String path) {
        return number(get(path), 0).longValue();
    }

    public long getLong(String path, long def) {
        return number(get(path, def), def).longValue();
    }

    public double getDouble(String path) {
        return number(get(path), 0).doubleValue();
    }

    public double getDouble(String path, double def) {
        return number(get(path, def), def).doubleValue();
    }

    private static Number number(Object value, Number def) {
        return value instanceof Number number ? number : def;
    }

    public boolean getBoolean(String path) {
        return get(path) instanceof Boolean value && value;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path, def) instanceof Boolean value ? value : def;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> values) {
            values.forEach(value -> list.add(String.valueOf(value)));
        }
        return list;
    }

    public List<Integer> getIntegerList(String path) {
        List<Integer> list = new ArrayList<>();
        if (get(path) instanceof List<?> values) {
            values.stream().filter(Number.class::isInstance).forEach(value -> list.add(((Number) value).intValue()));
        }
        return list;
    }

    /**
     * A stored Location, or a section of world name, x, y, z, yaw and pitch, its world found by
     * name.
     */
    public Location getLocation(String path) {
        Object value = get(path);
        if (value instanceof Location location) {
            return location;
        }
        if (!(value instanceof ConfigurationSection section)) {
            return null;
        }
        World world = Bukkit.getWorld(section.getString("world"));
        if (world == null) {
            throw new IllegalArgumentException("unknown world " + section.getString("world"));
        }
        return new Location(world, section.getDouble("x"), section.getDouble("y"), section.getDouble("z"), (float) section.getDouble("yaw"), (float) section.getDouble("pitch"));
    }
}
