/*
 * Modes in which a shop can be opened, including edit mode.
 */
package com.dorverel.simpleshops.util;

public enum OpenShopType {
    BUY,
    SELL,
    BOTH,
    EDIT,
    NEITHER
}
