/*
 * Pairs a shop with the mode it was opened in; the shop can be swapped later, but the mode stays
 * fixed after construction because its setter is private.
 */
package com.dorverel.simpleshops.util;

public class OpenShop {
    private Shop shop;
    private OpenShopType openShopType;

    public OpenShop(Shop shop, OpenShopType openShopType){
        setShop(shop);
        setOpenShopType(openShopType);
    }

    public void setShop(Shop shop) {
        this.shop = shop;
    }
    private void setOpenShopType(OpenShopType openShopType) {
        this.openShopType = openShopType;
    }

    public Shop getShop() {
        return shop;
    }
    OpenShopType getOpenShopType() {
        return openShopType;
    }
}
