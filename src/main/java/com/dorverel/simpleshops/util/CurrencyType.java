/*
 * Lists the three currency modes a shop can be set to.
 */
package com.dorverel.simpleshops.util;

public enum CurrencyType {
    MONEY, CUSTOM, NONE
}
