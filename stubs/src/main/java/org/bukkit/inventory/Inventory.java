// Stand-in for the Bukkit API (not the real one): slots holding item stacks.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.event.inventory.InventoryType;

public class Inventory {
    private final InventoryType type;
    private final String title;
    private final ItemStack[] contents;
    private int maxStackSize = 64;

    public Inventory(InventoryType type, int size, String title) {
        this.type = type;
        this.title = title;
        this.contents = new ItemStack[size];
    }

    public InventoryType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return contents.length;
    }

    public ItemStack getItem(int index) {
        return contents[index];
    }

    public void setItem(int index, ItemStack item) {
        contents[index] = item == null || item.getAmount() == 0 ? null : item.clone();
    }

    public ItemStack[] getContents() {
        return contents.clone();
    }

    public void setMaxStackSize(int size) {
        maxStackSize = size;
    }

    // Fills similar stacks up to the stack size first, then empty slots; returns what did not fit.
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int amount = items[i].getAmount();
            for (int pass = 0; pass < 2; pass++) {
                for (int slot = 0; slot < contents.length && amount > 0; slot++) {
                    ItemStack stack = contents[slot];
                    if (pass == 0 ? stack != null && stack.isSimilar(items[i]) && stack.getAmount() < maxStackSize : stack == null) {
                        if (stack == null) {
                            stack = items[i].clone();
                            stack.setAmount(0);
                            contents[slot] = stack;
                        }
                        // Only this inventory's limit caps a stack here; Bukkit also caps at the
                        // item type's own maximum, such as 16 for ender pearls.
                        int added = Math.min(amount, maxStackSize - stack.getAmount());
                        stack.setAmount(stack.getAmount() + added);
                        amount -= added;
                    }
                }
            }
            if (amount > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(amount);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }
}
