// Stand-in for the Bukkit API (not the real one): a stack of one material, with its meta.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private int amount;
    private ItemMeta meta = new ItemMeta();

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * A copy even for air, unlike Bukkit, which gives null there.
     */
    public ItemMeta getItemMeta() {
        return meta.clone();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? new ItemMeta() : itemMeta.clone();
        // Always true, unlike Bukkit, which gives false for meta the material cannot take.
        return true;
    }

    public boolean isSimilar(ItemStack stack) {
        return stack != null && type == stack.type && meta.equals(stack.meta);
    }

    @Override
    public ItemStack clone() {
        ItemStack stack = new ItemStack(type, amount);
        stack.meta = meta.clone();
        return stack;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack stack && isSimilar(stack) && amount == stack.amount;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, meta);
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + ", name=" + meta.getDisplayName() + ", lore=" + meta.getLore() + "}";
    }

    // The form an item stack takes in a YAML file.
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        // Writes == and amount 1 here, unlike Bukkit, which omits amount 1 and nests meta.
        map.put("==", "org.bukkit.inventory.ItemStack");
        map.put("type", type.name());
        map.put("amount", amount);
        if (meta.getDisplayName() != null) {
            map.put("display-name", meta.getDisplayName());
        }
        if (meta.hasLore()) {
            map.put("lore", meta.getLore());
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    public static ItemStack deserialize(Map<String, Object> map) {
        ItemStack stack = new ItemStack(Material.valueOf((String) map.get("type")), ((Number) map.getOrDefault("amount", 1)).intValue());
        stack.meta.setDisplayName((String) map.get("display-name"));
        stack.meta.setLore((List<String>) map.get("lore"));
        return stack;
    }
}
