/*
 * Checks that PriceCalculator.calculatePrices sets fixed buy and sell prices on one diamond item
 * as its stock falls from the cap to zero. The helper overwrites the static SimpleShop.config on
 * each call, builds the item, runs the calculator on it and reads both prices back from the item.
 */
package com.dorverel.simpleshops.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dorverel.simpleshops.SimpleShop;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class PriceCalculatorTest {

    // Static amount 10 with the default multipliers: min 5, max 20, stock cap 100; base prices 10 to buy, 5 to sell.
    private static double[] prices(int stock) {
        SimpleShop.config = new YamlConfiguration();
        SimpleShop.config.set("MIN_STOCK_MULTIPLIER", 0.5);
        SimpleShop.config.set("MAX_STOCK_MULTIPLIER", 2.0);
        SimpleShop.config.set("STOCK_CAP_MULTIPLIER", 10.0);
        ShopItem shopItem = new ShopItem(ShopItemType.ITEM, new ItemStack(Material.DIAMOND), 0, 10, 1, 5, 1, stock, 10, 10, 1, "", true);
        PriceCalculator.calculatePrices(shopItem);
        // Index 0 is the buy price and index 1 the sell price.
        return new double[]{shopItem.getBuyPrice(), shopItem.getSellPrice()};
    }

    @Test
    void pricesFollowTheStockWithinItsBands() {
        assertEquals(1.0, prices(100)[0]);
        assertEquals(0.0, prices(100)[1]);
        assertEquals(5.0, prices(20)[0]);
        assertEquals(3.0, prices(20)[1]);
        assertEquals(5.0, prices(60)[0]);
        assertEquals(20.0, prices(5)[0]);
        assertEquals(10.0, prices(2)[1]);
        assertEquals(13.0, prices(8)[0]);
        assertEquals(6.0, prices(8)[1]);
        // At zero stock both prices are ten times their base: the buy price goes from 10 to 100
        // and the sell price from 5 to 50.
        assertEquals(100.0, prices(0)[0]);
        assertEquals(50.0, prices(0)[1]);
    }
}
