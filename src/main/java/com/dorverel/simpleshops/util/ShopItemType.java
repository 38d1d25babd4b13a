/*
 * Kinds of shop entry: a plain item, a command, or NONE.
 */
package com.dorverel.simpleshops.util;

public enum ShopItemType {
    ITEM,
    COMMAND,
    NONE
}
