// Stand-in for the Bukkit API (not the real one): values under dotted paths, sections nested, in file order.
package org.bukkit.configuration;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.inventory.ItemStack;

public class ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();

    // Empty parts are skipped, so ".Name" is Name within this section.
    private static String[] keys(String path) {
        return Arrays.stream(path.split("\\.")).filter(key -> !key.isEmpty()).toArray(String[]::new);
    }

    public Object get(String path) {
        String[] keys = keys(path);
        Object value = this;
        for (String key : keys) {
            if (!(value instanceof ConfigurationSection)) {
                return null;
            }
            value = ((ConfigurationSection) value).map.get(key);
        }
        return value;
    }

    public void set(String path, Object value) {
        String[] keys = keys(path);
        ConfigurationSection section = this;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = section.map.get(keys[i]);
            if (!(child instanceof ConfigurationSection)) {
                if (value == null) {
                    return;
                }
                child = new ConfigurationSection();
                section.map.put(keys[i], child);
            }
            section = (ConfigurationSection) child;
        }
        if (value == null) {
            section.map.remove(keys[keys.length - 1]);
        } else {
            section.map.put(keys[keys.length - 1], value);
        }
    }

    public ConfigurationSection createSection(String path) {
        ConfigurationSection section = new ConfigurationSection();
        set(path, section);
        return section;
    }

    public Set<String> getKeys(boolean deep) {
        // The deep flag is ignored here: only this section's own keys come back, unlike Bukkit,
        // where true also lists every nested key as a dotted path.
        return new LinkedHashSet<>(map.keySet());
    }

    public boolean isSet(String path) {
        return get(path) != null;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public double getDouble(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public ItemStack getItemStack(String path) {
        Object value = get(path);
        return value instanceof ItemStack ? (ItemStack) value : null;
    }
}
