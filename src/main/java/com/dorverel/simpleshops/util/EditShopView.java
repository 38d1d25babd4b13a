/*
 * Enumerates the views of shop editing, from the main view to single fields, plus NONE.
 */
package com.dorverel.simpleshops.util;

public enum EditShopView {
    MAIN,
    SETITEM,
    BUYPRICEITEM,
    BUYPRICECOMMAND,
    BUYNUMBER,
    SELLPRICE,
    SELLNUMBER,
    REGEN,
    STOCK,
    COMMAND,
    CURRENCY,
    CURRENCYTYPE,
    SHOPNAME,
    COMMANDGUI,
    NONE
}
