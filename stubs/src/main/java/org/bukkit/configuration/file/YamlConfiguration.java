package org.bukkit.configuration.file;

import java.io.File;
import java.io.StringReader;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.comments.CommentLine;
import org.yaml.snakeyaml.comments.CommentType;
import org.yaml.snakeyaml.nodes.MappingNode;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.NodeTuple;
import org.yaml.snakeyaml.nodes.ScalarNode;

/**
 * Stand-in for the host's plugin API, not the real one: a configuration in YAML, read and written
 * with snakeyaml. Sections are written as nested blocks, each value in YAML's one-line form, and
 * comments as "# " lines above their key; a Location is written as a map of its world's name and
 * its coordinates.
 */
public class YamlConfiguration extends FileConfiguration {
    private static final Yaml SCALARS = scalarYaml();

    private static Yaml scalarYaml() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.FLOW);
        options.setWidth(Integer.MAX_VALUE);
        options.setSplitLines(false);
        return new Yaml(options);
    }

    /**
     * An absent or unreadable file gives an empty configuration.
     */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.exists()) {
            try {
                config.load(file);
            } catch (Exception e) {
                // A file that cannot be read or parsed is reported on standard error, where Bukkit
                // logs it at SEVERE through the server's logger.
                System.err.println("Cannot load " + file + ": " + e);
            }
        }
        return config;
    }

    @Override
    public String saveToString() {
        if (options().copyDefaults() && defaults != null) {
            for (String key : defaults.getKeys(true)) {
                Object value = defaults.get(key);
                if (!(value instanceof ConfigurationSection) && !isSet(key)) {
                    set(key, value);
                }
            }
        }
        StringBuilder out = new StringBuilder();
        if (options().header() != null) {
            options().header().lines().forEach(line -> out.append("# ").append(line).append('\n'));
            out.append('\n');
        }
        write(out, this, "", "");
        return out.toString();
    }

    private void write(StringBuilder out, ConfigurationSection section, String indent, String prefix) {
        for (String key : section.getKeys(false)) {
            comments.getOrDefault(prefix + key, List.of()).forEach(line -> out.append(indent).append("# ").append(line).append('\n'));
            out.append(indent).append(scalar(key)).append(':');
            Object value = section.get(key, null);
            if (value instanceof ConfigurationSection child && !child.getKeys(false).isEmpty()) {
                out.append('\n');
                write(out, child, indent + "  ", prefix + key + ".");
            } else {
                // A Location goes out as its serialize() map without the '==' class key Bukkit
                // adds, so nothing in the file marks it as a Location.
                out.append(' ').append(value instanceof ConfigurationSection ? "{}" : scalar(value instanceof Location location ? location.serialize() : value)).append('\n');
            }
        }
    }

    private static String scalar(Object value) {
        return SCALARS.dump(value).trim();
    }

    @Override
    public void loadFromString(String contents) {
        getKeys(false).forEach(key -> set(key, null));
        comments.clear();
        Object data = new Yaml().load(contents);
        // A document whose top level is not a map loads as empty here, where Bukkit throws
        // InvalidConfigurationException.
        if (data instanceof Map<?, ?> map) {
            map.forEach((key, value) -> set(String.valueOf(key), value));
        }
        LoaderOptions options = new LoaderOptions();
        options.setProcessComments(true);
        readComments(new Yaml(options).compose(new StringReader(contents)), "");
    }

    private void readComments(Node node, String prefix) {
        if (!(node instanceof MappingNode mapping)) {
            return;
        }
        for (NodeTuple tuple : mapping.getValue()) {
            String key = prefix + ((ScalarNode) tuple.getKeyNode()).getValue();
            List<CommentLine> lines = tuple.getKeyNode().getBlockComments();
            if (lines != null && lines.stream().anyMatch(line -> line.getCommentType() == CommentType.BLOCK)) {
                comments.put(key, lines.stream().filter(line -> line.getCommentType() == CommentType.BLOCK).map(line -> line.getValue().trim()).toList());
            }
            readComments(tuple.getValueNode(), key + ".");
        }
    }
}
