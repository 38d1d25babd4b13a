// Stand-in for the Bukkit API (not the real one): a configuration read from and written to a YAML file with snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.exists()) {
            try (Reader reader = Files.newBufferedReader(file.toPath())) {
                Object root = new Yaml().load(reader);
                if (root instanceof Map) {
                    read(config, (Map<?, ?>) root);
                }
            } catch (Exception e) {
                System.err.println("Cannot load " + file + ": " + e);
            }
        }
        return config;
    }

    @SuppressWarnings("unchecked")
    private static void read(ConfigurationSection section, Map<?, ?> map) {
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            Object value = entry.getValue();
            // Any map with a "==" key is read as an ItemStack here, whatever type it names, unlike
            // Bukkit, which looks up the serializable class registered under that name.
            if (value instanceof Map && ((Map<?, ?>) value).containsKey("==")) {
                section.set(key, ItemStack.deserialize((Map<String, Object>) value));
            } else if (value instanceof Map) {
                read(section.createSection(key), (Map<?, ?>) value);
            } else {
                section.set(key, value);
            }
        }
    }

    private static Map<String, Object> write(ConfigurationSection section) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (String key : section.getKeys(false)) {
            Object value = section.get(key);
            if (value instanceof ConfigurationSection) {
                value = write((ConfigurationSection) value);
            } else if (value instanceof ItemStack) {
                value = ((ItemStack) value).serialize();
            }
            map.put(key, value);
        }
        return map;
    }

    @Override
    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // Parent folders are not created here, unlike Bukkit's save, which makes them first.
        try (Writer writer = Files.newBufferedWriter(file.toPath())) {
            new Yaml(options).dump(write(this), writer);
        }
    }
}
