// Stand-in for the Bukkit API (not the real one): what a plugin.yml says.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final Map<String, Object> map;

    public PluginDescriptionFile(InputStream stream) {
        // No check for name, version or main, unlike Bukkit, which throws
        // InvalidDescriptionException.
        map = new Yaml().load(stream);
    }

    public String getName() {
        return String.valueOf(map.get("name"));
    }

    public String getVersion() {
        return String.valueOf(map.get("version"));
    }

    public String getMain() {
        return String.valueOf(map.get("main"));
    }

    public Set<String> getCommands() {
        Object commands = map.get("commands");
        return commands instanceof Map ? new TreeSet<>(((Map<String, ?>) commands).keySet()) : new TreeSet<>();
    }
}
