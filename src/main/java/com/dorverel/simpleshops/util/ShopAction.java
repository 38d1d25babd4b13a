/*
 * Trade direction chosen in a shop, or NONE for no trade.
 */
package com.dorverel.simpleshops.util;

public enum ShopAction {
    BUY,
    SELL,
    NONE
}
