/*
 * Reprices a ShopItem from its stock: each base price is multiplied by the static amount divided
 * by the stock, with the stock clamped between configured minimum and maximum multiples of the
 * static amount.
 */
package com.dorverel.simpleshops.util;

import com.dorverel.simpleshops.SimpleShop;

class PriceCalculator {
    static void calculatePrices(ShopItem shopItem){
        double minVal = shopItem.getStaticAmount() * SimpleShop.config.getDouble("MIN_STOCK_MULTIPLIER");
        double maxVal = shopItem.getStaticAmount() * SimpleShop.config.getDouble("MAX_STOCK_MULTIPLIER");

        if (shopItem.getStock() > 0) {
            // At or above the cap multiple, the unclamped stock sets the buy price and selling
            // pays zero; e.g. static amount 100, stock 400 and buy base 10 give round(2.5) = 3.
            if (shopItem.getStock() >= shopItem.getStaticAmount() * SimpleShop.config.getDouble("STOCK_CAP_MULTIPLIER")) {
                shopItem.setBuyPrice(Math.round(shopItem.getBuyPriceBase() * ((double) shopItem.getStaticAmount() / (double) shopItem.getStock())));
                shopItem.setSellPrice(0);
            } else if (shopItem.getStock() >= maxVal) {
                setPrices(shopItem, maxVal);
            } else if (shopItem.getStock() <= minVal) {
                setPrices(shopItem, minVal);
            } else {
                setPrices(shopItem, shopItem.getStock());
            }
        } else {
            // With no positive stock, each price is its base times the full static amount.
            shopItem.setBuyPrice(Math.round(shopItem.getBuyPriceBase() * (shopItem.getStaticAmount() / 1.0)));
            shopItem.setSellPrice(Math.round(shopItem.getSellPriceBase() * (shopItem.getStaticAmount() / 1.0)));
        }
    }

    private static void setPrices(ShopItem shopItem, double value) {
        shopItem.setBuyPrice(Math.round(shopItem.getBuyPriceBase() * (shopItem.getStaticAmount() / value)));
        shopItem.setSellPrice(Math.round(shopItem.getSellPriceBase() * (shopItem.getStaticAmount() / value)));
    }

}
