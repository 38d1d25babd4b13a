/*
 * Static helpers behind the shop GUIs: they lay out the 54-slot shop and editor screens and the
 * 5-slot hopper editors, check and move a player's items or Vault balance as currency, and apply
 * dynamic-shop trades. Shop type checks read the OpenShop registered in ShopCommand.openShops for
 * an inventory. A dynamic trade removes the ShopItem from its Shop, changes its stock, recomputes
 * prices with PriceCalculator, rewrites the clicked item's lore, re-adds the item and saves the
 * stock through DataHandler. updateShopGUIs then reopens buy and sell screens that other players
 * have open.
 */
package com.dorverel.simpleshops.util;

import com.dorverel.simpleshops.SimpleShop;
import com.dorverel.simpleshops.commands.ShopCommand;

import java.util.Collection;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

public class ShopManager {

	/**
	 * True only for inventories currently registered as open shop GUIs; any other inventory,
	 * including an unrelated chest, returns false.
	 */
	public static boolean isShop(Inventory inventory) {
		return (ShopCommand.openShops.containsKey(inventory));
	}

	public static boolean isBuyShop(OpenShop openShop) {
		return (openShop.getOpenShopType().equals(OpenShopType.BUY));
	}

	public static boolean isSellShop(OpenShop openShop) {
		return (openShop.getOpenShopType().equals(OpenShopType.SELL));
	}

	public static boolean isBothShop(OpenShop openShop) {
		return (openShop.getOpenShopType().equals(OpenShopType.BOTH));
	}

	public static boolean isEditShop(OpenShop openShop) {
		return (openShop.getOpenShopType().equals(OpenShopType.EDIT));
	}

	/**
	 * Runs over SimpleShop.shops; shops that are not dynamic are skipped.
	 */
	public static void restockShops() {
		SimpleShop.console.sendMessage(ChatColor.AQUA + "[" + SimpleShop.getPlugin(SimpleShop.class).getName() + "] Regenerating Dynamic Shop Stocks!");
		for (String shopID : SimpleShop.shops.keySet()) {
			Shop shop = SimpleShop.shops.get(shopID);
			if (shop.isDynamic()) {
				for (ShopItem shopItem : shop.getShopItems()) {
					// Move the stock towards the equalizer amount, by at least 1 when rph is set
					int amount = 0;
					// With rph 0 the amount stays 0, so stock is written back unchanged. Example:
					// equalizer 100, stock 70, rph 10 gives a gap of 30, amount 3, new stock 73; a
					// gap of 5 with rph 10 gives amount 1.
					if (shopItem.getRph() != 0) {
						if ((int) Math.ceil(Math.abs(shopItem.getEqualizerAmount() - shopItem.getStock()) / shopItem.getRph()) < 1) {
							amount = 1;
						} else {
							amount = (int) Math.ceil(Math.abs(shopItem.getEqualizerAmount() - shopItem.getStock()) / shopItem.getRph());
						}
					}
					// Stock equal to the equalizer amount is left alone, so no write happens for
					// it.
					if (shopItem.getStock() > shopItem.getEqualizerAmount()) {
						DataHandler.changeItemAmount(shopID, shopItem.getSlot(), shopItem.getStock() - amount);
					} else if (shopItem.getStock() < shopItem.getEqualizerAmount()) {
						DataHandler.changeItemAmount(shopID, shopItem.getSlot(), shopItem.getStock() + amount);
					}
				}
			}
		}
		// Reloads the data files after every per-item write so in-memory shops pick up the new
		// stocks.
		DataHandler.reloadDataFiles();
	}

	/**
	 * Reads from SimpleShop.editShops, not SimpleShop.shops, so the shop must already be loaded
	 * for editing; the stock is reset in memory and then saved by updateShops.
	 */
	public static void restockShop(String shopID) {
		Shop shop = SimpleShop.editShops.get(shopID);
		for (ShopItem shopItem : shop.getShopItems()) {
			shopItem.setStock(shopItem.getEqualizerAmount());
		}
		DataHandler.updateShops(shopID);
	}

	/**
	 * Expects a 54-slot inventory: the top row (slots 0 to 8) and bottom row (45 to 53) become
	 * black panes and slots 9 to 44 are left untouched.
	 */
	public static void addFillers(Inventory inventory, ItemStack currency) {
		for (int k = 0; k < 54; k++) {
			if (k < 9 || k > 44) {
				inventory.setItem(k, EditShopItems.black_panes);
			}
			// Checked after the pane step, so slot 49 ends up holding the currency item instead of
			// a pane.
			if (k == 49) {
				inventory.setItem(k, currency);
			}
		}
	}

	/**
	 * Builds the shop editor screen; the filler rows must be laid first because the controls below
	 * overwrite slots in them.
	 */
	static void addEditFillers(Inventory inventory, ItemStack currency, boolean isDynamic) {
		// A shop without a currency shows the set-currency button in slot 49.
		if (currency == null) {
			ShopManager.addFillers(inventory, EditShopItems.setCurrency);
		} else {
			ShopManager.addFillers(inventory, currency);
		}

		// Only empty slots get the add-item button, so existing shop items keep their places.
		for (int k = 9; k < 45; k++) {
			if (inventory.getItem(k) == null) {
				inventory.setItem(k, EditShopItems.addItem);
			}
		}

		if (isDynamic) {
			inventory.setItem(6, EditShopItems.dynamictrue);
		} else {
			inventory.setItem(6, EditShopItems.dynamicfalse);
		}
		inventory.setItem(7, EditShopItems.shopName);
		inventory.setItem(8, EditShopItems.delete);
		inventory.setItem(45, EditShopItems.exit);
		inventory.setItem(53, EditShopItems.save);
	}

	/**
	 * Command views get three tabs (slots 1, 4, 7), item views get seven (slots 1 to 7); the
	 * switch then swaps the active tab for its selected variant. Slots 2, 3, 5 and 6 are not
	 * cleared in the command layout.
	 */
	static void addItemTabs(Inventory inventory, EditShopView view) {
		if (view.equals(EditShopView.BUYPRICECOMMAND) || view.equals(EditShopView.COMMAND)) {
			inventory.setItem(1, EditShopItems.buyPrice);
			inventory.setItem(4, EditShopItems.itemTypeCommand);
			inventory.setItem(7, EditShopItems.command);
		} else {
			inventory.setItem(1, EditShopItems.buyPrice);
			inventory.setItem(2, EditShopItems.buyNumber);
			inventory.setItem(3, EditShopItems.sellPrice);
			inventory.setItem(4, EditShopItems.itemTypeItem);
			inventory.setItem(5, EditShopItems.sellNumber);
			inventory.setItem(6, EditShopItems.amount);
			inventory.setItem(7, EditShopItems.regen);
		}
		switch (view) {
			case BUYPRICEITEM:
				inventory.setItem(1, EditShopItems.buyPriceSelected);
				break;
			case BUYPRICECOMMAND:
				inventory.setItem(1, EditShopItems.buyPriceSelected);
				break;
			case BUYNUMBER:
				inventory.setItem(2, EditShopItems.buyNumberSelected);
				break;
			case SELLPRICE:
				inventory.setItem(3, EditShopItems.sellPriceSelected);
				break;
			case SELLNUMBER:
				inventory.setItem(5, EditShopItems.sellNumberSelected);
				break;
			case STOCK:
				inventory.setItem(6, EditShopItems.amountSelected);
				break;
			case REGEN:
				inventory.setItem(7, EditShopItems.regenSelected);
				break;
			case COMMAND:
				inventory.setItem(7, EditShopItems.commandSelected);
				break;
			default:
				break;
		}
	}

	/**
	 * Overwrites the whole middle area (slots 9 to 44) with gray panes, wiping whatever the
	 * previous view showed there.
	 */
	static void changeInner(Inventory inventory) {
		for (int i = 9; i < 45; i++) {
			inventory.setItem(i, EditShopItems.gray_panes);
		}
	}

	/**
	 * Slot 13 shows the item being edited; cancel, delete and save sit on the bottom row.
	 */
	static void addDefaults(Inventory editshop, ItemStack itemStack) {
		editshop.setItem(45, EditShopItems.cancel);
		editshop.setItem(49, EditShopItems.delete);
		editshop.setItem(53, EditShopItems.save);
		editshop.setItem(13, itemStack);
	}

	/**
	 * Steps of 1, 8 and 16.
	 */
	static void addInvHexMods(Inventory editshop) {
		addSpecificModifiers(editshop, EditShopItems.minuseight, EditShopItems.pluseight, EditShopItems.minussixteen, EditShopItems.plussixteen);
	}

	/**
	 * Steps of 1, 10 and 100.
	 */
	static void addInvTensMods(Inventory editshop) {
		addSpecificModifiers(editshop, EditShopItems.minusten, EditShopItems.plusten, EditShopItems.minusonehundred, EditShopItems.plusonehundred);
	}

	/**
	 * Uses slots 21 and 23, the same ones the plus and minus one buttons use, so the command
	 * editors and the number modifiers replace each other.
	 */
	static void addInvCommandEditors(Inventory editshop) {
		editshop.setItem(21, EditShopItems.clearcommand);
		editshop.setItem(23, EditShopItems.editcommand);
	}

	/**
	 * Layout: plus and minus one at 21 and 23, the first pair of steps at 30 and 32, the second
	 * pair at 39 and 41.
	 */
	private static void addSpecificModifiers(Inventory editshop, ItemStack one, ItemStack two, ItemStack three, ItemStack four) {
		addOnes(editshop);
		editshop.setItem(30, one);
		editshop.setItem(32, two);
		editshop.setItem(39, three);
		editshop.setItem(41, four);
	}

	private static void addOnes(Inventory editshop) {
		editshop.setItem(21, EditShopItems.minusone);
		editshop.setItem(23, EditShopItems.plusone);
	}

	/**
	 * Meant for a 5-slot hopper: cancel at 0, save at 4, and the item in the centre slot flanked
	 * by panes.
	 */
	static void hopperWithItem(Inventory inventory, ItemStack itemStack) {
		hopperDefaults(inventory);
		inventory.setItem(1, EditShopItems.gray_panes);
		inventory.setItem(2, itemStack);
		inventory.setItem(3, EditShopItems.gray_panes);
	}

	/**
	 * Slots 0 and 4 are set by hopperDefaults and then replaced, so the final row is money, slot 1
	 * unchanged, pane, slot 3 unchanged, custom item.
	 */
	static void currencyType(Inventory inventory) {
		hopperDefaults(inventory);
		inventory.setItem(0, EditShopItems.money);
		inventory.setItem(2, EditShopItems.gray_panes);
		inventory.setItem(4, EditShopItems.custItem);
	}

	private static void hopperDefaults(Inventory inventory) {
		inventory.setItem(0, EditShopItems.cancel);
		inventory.setItem(4, EditShopItems.save);
	}

	/**
	 * Counts every stack similar to the given item; true when the total is at least amount, so an
	 * amount of 0 always passes.
	 */
	public static boolean hasEnoughItem(Player player, ItemStack itemStack, double amount) {
		int currentAmount = getCount(player, itemStack);
		return !(currentAmount < amount);

	}

	/**
	 * Removes all similar stacks and adds back one clone holding the remainder, with the fraction
	 * cut off. Example: stacks of 40 and 30 with amount 10 give 70, both are removed and 60 is
	 * added back. The clone is taken before removal so it keeps the item's meta.
	 */
	public static void modifyItemAmount(Player player, ItemStack itemStack, double amount) {
		double currentAmount = getCount(player, itemStack);
		ItemStack newItem = itemStack.clone();
		removeItem(player, itemStack);
		newItem.setAmount((int) (currentAmount - amount));
		player.getInventory().addItem(newItem);
	}

	/**
	 * Vault's balance is used only when the config flag VAULT_FOUND is set and the currency is
	 * MONEY; otherwise the item is counted in the inventory.
	 */
	public static boolean hasEnoughCurrency(Player player, ItemStack itemStack, double amount, CurrencyType currency) {
		if (SimpleShop.config.getBoolean("VAULT_FOUND") && currency.equals(CurrencyType.MONEY)) {
			return SimpleShop.econ.has(player, amount);
		} else {
			int currentAmount = getCount(player, itemStack);
			return !(currentAmount < amount);
		}
	}

	/**
	 * Same currency choice as hasEnoughCurrency; callers should check that first, because the item
	 * path sets the remainder without checking it is non-negative.
	 */
	public static void deductMoneyFromPlayer(Player player, ItemStack itemStack, double amount, CurrencyType currency) {
		if (SimpleShop.config.getBoolean("VAULT_FOUND") && currency.equals(CurrencyType.MONEY)) {
			SimpleShop.econ.withdrawPlayer(player, amount);
		} else {
			modifyItemAmount(player, itemStack, amount);
		}

	}

	/**
	 * In the item path the amount is cut to an int, so 2.9 gives 2 items.
	 */
	public static void givePlayerMoney(Player player, ItemStack itemStack, double amount, CurrencyType currency) {
		if (SimpleShop.config.getBoolean("VAULT_FOUND") && currency.equals(CurrencyType.MONEY)) {
			SimpleShop.econ.depositPlayer(player, amount);
		} else {
			ItemStack newItem = itemStack.clone();
			newItem.setAmount((int) amount);
			player.getInventory().addItem(newItem);
		}
	}

	/**
	 * isSimilar ignores stack size, so stacks of any amount with the same type and meta are
	 * summed; a null player or item yields 0.
	 */
	private static int getCount(Player player, ItemStack itemStack) {
		int currentAmount = 0;
		if (player != null && itemStack != null) {
			for (ItemStack invItem : player.getInventory().getContents()) {
				if (invItem != null && invItem.isSimilar(itemStack)) {
					currentAmount += invItem.getAmount();
				}
			}
		}
		return currentAmount;
	}

	/**
	 * Clears every similar slot, whatever its amount; modifyItemAmount relies on this before
	 * adding the remainder back.
	 */
	private static void removeItem(Player player, ItemStack itemStack) {
		if (player != null && itemStack != null) {
			for (int i = 0; i < player.getInventory().getSize(); i++) {
				if (player.getInventory().getItem(i) != null) {
					if (player.getInventory().getItem(i).isSimilar(itemStack)) {
						player.getInventory().setItem(i, null);
					}
				}
			}
		}
	}

	/**
	 * Matches with equals, which also compares stack amount, unlike the isSimilar checks above;
	 * returns 0 when nothing matches.
	 */
	public static int getSlot(Shop shop, ItemStack itemStack) {
		for (ShopItem shopItem : shop.getShopItems()) {
			if (shopItem.getItem().equals(itemStack)) {
				return shopItem.getSlot();
			}
		}
		return 0;
	}

	/**
	 * True at the first empty slot across the inventory's full size.
	 */
	public static boolean hasSpaceInInv(Player player) {
		PlayerInventory inventory = player.getInventory();
		for (int i = 0; i < inventory.getSize(); i++) {
			if (inventory.getItem(i) == null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only looks for partial stacks when no slot is empty, so it returns false whenever an empty
	 * slot exists; a stack counts as partial below a fixed 64.
	 */
	public static boolean hasExistingItemInInv(Player player, ItemStack itemStack) {
		PlayerInventory inventory = player.getInventory();
		if (!ShopManager.hasSpaceInInv(player)) {
			for (int i = 0; i < inventory.getSize(); i++) {
				if (inventory.getItem(i).isSimilar(itemStack)) {
					if (inventory.getItem(i).getAmount() < 64) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * The item is taken out of the shop first and re-added by changeShopItemLore after its stock
	 * and prices change. The clicked item's lore must have at least two lines: stock second to
	 * last, buy price last.
	 */
	public static void buyShopDynamic(Player player, Shop shop, ShopItem shopItem, ItemStack clickedItem, ItemMeta clickedItemMeta, int slot) {
		shop.removeItem(shopItem);
		// Cloned so setting the buy number does not change the shop's stored stack.
		ItemStack boughtItem = shopItem.getItem().clone();
		boughtItem.setAmount(shopItem.getBuyNumber());
		player.getInventory().addItem(boughtItem);
		int newAmount = shopItem.getStock();
		newAmount = newAmount - shopItem.getBuyNumber();
		shopItem.setStock(newAmount);
		PriceCalculator.calculatePrices(shopItem);
		double newBuyPrice = shopItem.getBuyPrice();
		List<String> lore = clickedItemMeta.getLore();
		lore.set(lore.size() - 2, ChatColor.translateAlternateColorCodes('&', "&eStock: &f") + newAmount);
		lore.set(lore.size() - 1, ChatColor.translateAlternateColorCodes('&', "&cBuy Price: &f") + newBuyPrice);
		changeShopItemLore(shop, shopItem, clickedItem, clickedItemMeta, slot, boughtItem, newAmount, lore);
	}

	public static void sellShopDynamic(Player player, Shop shop, ShopItem shopItem, ItemStack clickedItem, ItemMeta clickedItemMeta, int slot) {
		shop.removeItem(shopItem);
		ShopManager.modifyItemAmount(player, shopItem.getItem(), shopItem.getSellNumber());
		int newAmount = shopItem.getStock();
		newAmount = newAmount + shopItem.getSellNumber();
		shopItem.setStock(newAmount);
		PriceCalculator.calculatePrices(shopItem);
		double newSellPrice = shopItem.getSellPrice();
		List<String> lore = clickedItemMeta.getLore();
		lore.set(lore.size() - 2, ChatColor.translateAlternateColorCodes('&', "&eStock: &f") + newAmount);
		lore.set(lore.size() - 1, ChatColor.translateAlternateColorCodes('&', "&aSell Price: &f") + newSellPrice);
		changeShopItemLore(shop, shopItem, clickedItem, clickedItemMeta, slot, shopItem.getItem(), newAmount, lore);
	}

	/**
	 * Lore here needs three trailing lines: stock, buy price, sell price, each price followed by
	 * its trade size. Unlike buyShopDynamic, the shop item's own stack is used, so its amount is
	 * set to the buy number before it is stored back.
	 */
	public static void buyBothShopDynamic(Player player, Shop shop, ShopItem shopItem, ItemStack clickedItem, ItemMeta clickedItemMeta, int slot) {
		shop.removeItem(shopItem);
		ItemStack boughtItem = shopItem.getItem();
		boughtItem.setAmount(shopItem.getBuyNumber());
		player.getInventory().addItem(boughtItem);
		int newAmount = shopItem.getStock();
		newAmount = newAmount - shopItem.getBuyNumber();
		shopItem.setStock(newAmount);
		PriceCalculator.calculatePrices(shopItem);
		double newBuyPrice = shopItem.getBuyPrice();
		List<String> lore = clickedItemMeta.getLore();
		lore.set(lore.size() - 3, ChatColor.translateAlternateColorCodes('&', "&eStock: &f") + newAmount);
		lore.set(lore.size() - 2, ChatColor.translateAlternateColorCodes('&', "&cBuy Price: &f") + newBuyPrice + " x" + shopItem.getBuyNumber());
		lore.set(lore.size() - 1, ChatColor.translateAlternateColorCodes('&', "&aSell Price: &f") + shopItem.getSellPrice() + " x" + shopItem.getSellNumber());
		changeShopItemLore(shop, shopItem, clickedItem, clickedItemMeta, slot, boughtItem, newAmount, lore);
	}

	/**
	 * Takes the sell number of items from the player and raises stock by the same count; only the
	 * sell price line gets the new value.
	 */
	public static void sellBothShopDynamic(Player player, Shop shop, ShopItem shopItem, ItemStack clickedItem, ItemMeta clickedItemMeta, int slot) {
		shop.removeItem(shopItem);
		ShopManager.modifyItemAmount(player, shopItem.getItem(), shopItem.getSellNumber());
		int newAmount = shopItem.getStock();
		newAmount = newAmount + shopItem.getSellNumber();
		shopItem.setStock(newAmount);
		PriceCalculator.calculatePrices(shopItem);
		double newSellPrice = shopItem.getSellPrice();
		List<String> lore = clickedItemMeta.getLore();
		lore.set(lore.size() - 3, ChatColor.translateAlternateColorCodes('&', "&eStock: &f") + newAmount);
		lore.set(lore.size() - 2, ChatColor.translateAlternateColorCodes('&', "&cBuy Price: &f") + shopItem.getBuyPrice() + " x" + shopItem.getBuyNumber());
		lore.set(lore.size() - 1, ChatColor.translateAlternateColorCodes('&', "&aSell Price: &f") + newSellPrice + " x" + shopItem.getSellNumber());
		changeShopItemLore(shop, shopItem, clickedItem, clickedItemMeta, slot, shopItem.getItem(), newAmount, lore);
	}

	/**
	 * Updates the GUI item's lore, stores the item into the ShopItem, returns it to the shop and
	 * saves the stock. Example: GUI slot 20 is saved as slot 11.
	 */
	private static void changeShopItemLore(Shop shop, ShopItem shopItem, ItemStack clickedItem, ItemMeta clickedItemMeta, int slot, ItemStack boughtItem, int newAmount, List<String> lore) {
		clickedItemMeta.setLore(lore);
		clickedItem.setItemMeta(clickedItemMeta);
		shopItem.setItem(boughtItem, true);
		shop.addItem(shopItem);
		// Stored slots start after the top row of the shop GUI
		DataHandler.changeItemAmount(shop.getShopID(), slot - 9, newAmount);
	}

	/**
	 * Skips tehPlayer; every other player viewing a buy or sell shop has it closed and reopened
	 * through a console command, so they see new stock and prices. Shops of the other types are
	 * not refreshed.
	 */
	public static void updateShopGUIs(Collection<? extends Player> players, Player tehPlayer) {
		for (Player player : players) {
			Inventory inventory = player.getOpenInventory().getTopInventory();
			if (!player.equals(tehPlayer)) {
				if (inventory != null && ShopManager.isShop(inventory)) {
					OpenShop openShop = ShopCommand.openShops.get(inventory);
					Shop shop = openShop.getShop();
					if (ShopManager.isBuyShop(openShop)) {
						player.closeInventory();
						Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "shop buy " + shop.getShopID() + " " + player.getName());
					}
					if (ShopManager.isSellShop(openShop)) {
						player.closeInventory();
						Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "shop sell " + shop.getShopID() + " " + player.getName());
					}
				}
			}
		}
	}
}
