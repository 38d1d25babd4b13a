/*
 * Builds the labelled icon stacks used by the shop editing menus: filler panes, navigation
 * buttons, field selectors, step buttons, and controls for currency, dynamic pricing, item type
 * and command. Every stack is stored in a public static field, so one constructor call fills
 * values that any class can read without holding the instance. Each field is null until the
 * constructor has run once, and each later call replaces every field with newly built stacks.
 * Every icon is built the same way: create the stack from a material, fetch its meta, set a
 * coloured display name, then write the meta back.
 */
package com.dorverel.simpleshops.util;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * The class does nothing beyond its constructor; the icons are read through the static fields
 * rather than through an instance.
 */
public class EditShopItems {
    /**
     * Several fields share a material and differ only by display name, such as the white field
     * panes, or the lime panes used by setCurrency, editcommand and the plus buttons. gui_command
     * and shopname_placeholder are built identically, so material alone cannot tell these icons
     * apart.
     */
    public static ItemStack setCurrency, addItem, exit, delete, cancel, save, buyPrice, buyNumber, sellPrice,
            sellNumber, regen, amount, command, buyPriceSelected, buyNumberSelected, sellPriceSelected,
            sellNumberSelected, regenSelected, amountSelected, commandSelected, plusone, pluseight, plussixteen, plusten, plusonehundred,
            minusone, minuseight, minussixteen, minusten, minusonehundred, black_panes, gray_panes, money, custItem,
            dynamicfalse, dynamictrue, shopname_placeholder, shopName, itemTypeItem, itemTypeCommand, gui_command, editcommand, clearcommand;

    /**
     * Static fields are assigned here, in an instance constructor, so a second construction swaps
     * in new ItemStack objects while references taken earlier still point at the old ones.
     */
    public EditShopItems() {
        //Commands thing
        clearcommand = new ItemStack(Material.RED_STAINED_GLASS_PANE);
        // In Bukkit, getItemMeta returns a copy, so the name only reaches the stack once
        // setItemMeta writes it back. Without that last call the pane stays unnamed, and every
        // icon below relies on the same three steps.
        ItemMeta clearcommandMeta = clearcommand.getItemMeta();
        clearcommandMeta.setDisplayName(ChatColor.RED + "Clear the command");
        clearcommand.setItemMeta(clearcommandMeta);

        // This is the same lime pane as setCurrency and the plus buttons; only the green name
        // marks it as the command edit control.
        editcommand = new ItemStack(Material.LIME_STAINED_GLASS_PANE);
        ItemMeta editcommandMeta = editcommand.getItemMeta();
        editcommandMeta.setDisplayName(ChatColor.GREEN + "Edit the command");
        editcommand.setItemMeta(editcommandMeta);

        // command and commandSelected share the white "Command" name and differ only in pane
        // colour, white versus cyan, the same plain/selected pairing used by the price and amount
        // fields further down.
        command = new ItemStack(Material.WHITE_STAINED_GLASS_PANE);
        ItemMeta commandMeta = command.getItemMeta();
        commandMeta.setDisplayName(ChatColor.WHITE + "Command");
        command.setItemMeta(commandMeta);

        commandSelected = new ItemStack(Material.CYAN_STAINED_GLASS_PANE);
        ItemMeta commandSelectedMeta = commandSelected.getItemMeta();
        commandSelectedMeta.setDisplayName(ChatColor.WHITE + "Command");
        commandSelected.setItemMeta(commandSelectedMeta);

        // A paper stack named with a single space shows no readable title; it is built exactly
        // like shopname_placeholder.
        gui_command = new ItemStack(Material.PAPER);
        ItemMeta gui_commandMeta = gui_command.getItemMeta();
        gui_commandMeta.setDisplayName(" ");
        gui_command.setItemMeta(gui_commandMeta);

        //Item type thing
        itemTypeItem = new ItemStack(Material.DRAGON_BREATH);
        // itemTypeItem (dragon breath) and itemTypeCommand (command block) are a pair of icons,
        // each labelled with the type it sets.
        ItemMeta itemTypeItemMeta = itemTypeItem.getItemMeta();
        itemTypeItemMeta.setDisplayName(ChatColor.WHITE + "Set to: Item");
        itemTypeItem.setItemMeta(itemTypeItemMeta);

        itemTypeCommand = new ItemStack(Material.COMMAND_BLOCK);
        ItemMeta itemTypeCommandMeta = itemTypeCommand.getItemMeta();
        itemTypeCommandMeta.setDisplayName(ChatColor.WHITE + "Set to: Command");
        itemTypeCommand.setItemMeta(itemTypeCommandMeta);

        //Shopname things
        shopName = new ItemStack(Material.BOOK);
        // The book is the rename control; the paper placeholder after it carries no readable
        // title.
        ItemMeta shopNameMeta = shopName.getItemMeta();
        shopNameMeta.setDisplayName(ChatColor.WHITE + "Change shop name");
        shopName.setItemMeta(shopNameMeta);

        shopname_placeholder = new ItemStack(Material.PAPER);
        ItemMeta shopname_placeholderMeta = shopname_placeholder.getItemMeta();
        shopname_placeholderMeta.setDisplayName(" ");
        shopname_placeholder.setItemMeta(shopname_placeholderMeta);

        //Booleans
        dynamicfalse = new ItemStack(Material.REDSTONE);
        // Redstone marks dynamic prices as disabled and a slime ball marks them as enabled, so the
        // state shows in the material as well as the name.
        ItemMeta dynamicfMeta = dynamicfalse.getItemMeta();
        dynamicfMeta.setDisplayName(ChatColor.WHITE + "Dynamic prices disabled");
        dynamicfalse.setItemMeta(dynamicfMeta);

        dynamictrue = new ItemStack(Material.SLIME_BALL);
        ItemMeta dynamictMeta = dynamictrue.getItemMeta();
        dynamictMeta.setDisplayName(ChatColor.WHITE + "Dynamic prices enabled");
        dynamictrue.setItemMeta(dynamictMeta);

        // Currency things
        custItem = new ItemStack(Material.SUNFLOWER);
        // custItem (sunflower) and money (emerald) are the two currency choices; setCurrency is a
        // separate lime pane labelled as the currency setter.
        ItemMeta custItemMeta = custItem.getItemMeta();
        custItemMeta.setDisplayName(ChatColor.WHITE + "Use a custom currency");
        custItem.setItemMeta(custItemMeta);

        money = new ItemStack(Material.EMERALD);
        ItemMeta moneyMeta = money.getItemMeta();
        moneyMeta.setDisplayName(ChatColor.WHITE + "Use a Vault based economy plugin");
        money.setItemMeta(moneyMeta);

        setCurrency = new ItemStack(Material.LIME_STAINED_GLASS_PANE);
        ItemMeta setCurrencyMeta = setCurrency.getItemMeta();
        setCurrencyMeta.setDisplayName(ChatColor.WHITE + "Click to set the currency");
        setCurrency.setItemMeta(setCurrencyMeta);

        //Other things
        addItem = new ItemStack(Material.LIGHT_BLUE_STAINED_GLASS_PANE);
        // addItem is the only light blue pane, so its material alone picks it out among these
        // icons.
        ItemMeta addItemMeta = addItem.getItemMeta();
        addItemMeta.setDisplayName(ChatColor.WHITE + "Click to add an item");
        addItem.setItemMeta(addItemMeta);

        exit = new ItemStack(Material.BARRIER);
        // exit and cancel are both barriers with dark red names and differ only by text: "Exit
        // without saving" versus "Back".
        ItemMeta exitMeta = exit.getItemMeta();
        exitMeta.setDisplayName(ChatColor.DARK_RED + "Exit without saving");
        exit.setItemMeta(exitMeta);

        delete = new ItemStack(Material.RED_WOOL);
        // Red wool with an all-caps name sets delete apart from the red panes used by clearcommand
        // and the minus buttons.
        ItemMeta deleteMeta = delete.getItemMeta();
        deleteMeta.setDisplayName(ChatColor.RED + "DELETE");
        delete.setItemMeta(deleteMeta);

        black_panes = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        // black_panes and gray_panes are untitled fillers, named with a single space like the
        // paper placeholders.
        ItemMeta black_panesMeta = black_panes.getItemMeta();
        black_panesMeta.setDisplayName(" ");
        black_panes.setItemMeta(black_panesMeta);

        gray_panes = new ItemStack(Material.LIGHT_GRAY_STAINED_GLASS_PANE);
        ItemMeta gray_panesMeta = gray_panes.getItemMeta();
        gray_panesMeta.setDisplayName(" ");
        gray_panes.setItemMeta(gray_panesMeta);

        cancel = new ItemStack(Material.BARRIER);
        ItemMeta cancelMeta = cancel.getItemMeta();
        cancelMeta.setDisplayName(ChatColor.DARK_RED + "Back");
        cancel.setItemMeta(cancelMeta);

        save = new ItemStack(Material.STRUCTURE_VOID);
        ItemMeta saveMeta = save.getItemMeta();
        saveMeta.setDisplayName(ChatColor.GREEN + "Save");
        save.setItemMeta(saveMeta);

        buyPrice = new ItemStack(Material.WHITE_STAINED_GLASS_PANE);
        // The six field selectors from here on are white panes. Each has a cyan ...Selected twin
        // further down with the same name, so only the material marks the selected state.
        ItemMeta buyPriceMeta = buyPrice.getItemMeta();
        buyPriceMeta.setDisplayName(ChatColor.WHITE + "Buy Price");
        buyPrice.setItemMeta(buyPriceMeta);

        buyNumber = new ItemStack(Material.WHITE_STAINED_GLASS_PANE);
        ItemMeta buyNumberMeta = buyNumber.getItemMeta();
        buyNumberMeta.setDisplayName(ChatColor.WHITE + "Buy Number");
        buyNumber.setItemMeta(buyNumberMeta);

        sellPrice = new ItemStack(Material.WHITE_STAINED_GLASS_PANE);
        ItemMeta sellPriceMeta = sellPrice.getItemMeta();
        sellPriceMeta.setDisplayName(ChatColor.WHITE + "Sell Price");
        sellPrice.setItemMeta(sellPriceMeta);

        sellNumber = new ItemStack(Material.WHITE_STAINED_GLASS_PANE);
        ItemMeta sellNumberMeta = sellNumber.getItemMeta();
        sellNumberMeta.setDisplayName(ChatColor.WHITE + "Sell Number");
        sellNumber.setItemMeta(sellNumberMeta);

        regen = new ItemStack(Material.WHITE_STAINED_GLASS_PANE);
        ItemMeta regenMeta = regen.getItemMeta();
        regenMeta.setDisplayName(ChatColor.WHITE + "Regen Per Hour");
        regen.setItemMeta(regenMeta);

        amount = new ItemStack(Material.WHITE_STAINED_GLASS_PANE);
        ItemMeta amountMeta = amount.getItemMeta();
        amountMeta.setDisplayName(ChatColor.WHITE + "Amount");
        amount.setItemMeta(amountMeta);

        buyPriceSelected = new ItemStack(Material.CYAN_STAINED_GLASS_PANE);
        // Each cyan pane copies its white counterpart's name exactly; renaming one side without
        // the other breaks the match between the pair.
        ItemMeta buyPriceSelectedMeta = buyPriceSelected.getItemMeta();
        buyPriceSelectedMeta.setDisplayName(ChatColor.WHITE + "Buy Price");
        buyPriceSelected.setItemMeta(buyPriceSelectedMeta);

        buyNumberSelected = new ItemStack(Material.CYAN_STAINED_GLASS_PANE);
        ItemMeta buyNumberSelectedMeta = buyNumberSelected.getItemMeta();
        buyNumberSelectedMeta.setDisplayName(ChatColor.WHITE + "Buy Number");
        buyNumberSelected.setItemMeta(buyNumberSelectedMeta);

        sellPriceSelected = new ItemStack(Material.CYAN_STAINED_GLASS_PANE);
        ItemMeta sellPriceSelectedMeta = sellPriceSelected.getItemMeta();
        sellPriceSelectedMeta.setDisplayName(ChatColor.WHITE + "Sell Price");
        sellPriceSelected.setItemMeta(sellPriceSelectedMeta);

        sellNumberSelected = new ItemStack(Material.CYAN_STAINED_GLASS_PANE);
        ItemMeta sellNumberSelectedMeta = sellNumberSelected.getItemMeta();
        sellNumberSelectedMeta.setDisplayName(ChatColor.WHITE + "Sell Number");
        sellNumberSelected.setItemMeta(sellNumberSelectedMeta);

        regenSelected = new ItemStack(Material.CYAN_STAINED_GLASS_PANE);
        ItemMeta regenSelectedMeta = regenSelected.getItemMeta();
        regenSelectedMeta.setDisplayName(ChatColor.WHITE + "Regen Per Hour");
        regenSelected.setItemMeta(regenSelectedMeta);

        amountSelected = new ItemStack(Material.CYAN_STAINED_GLASS_PANE);
        ItemMeta amountSelectedMeta = amountSelected.getItemMeta();
        amountSelectedMeta.setDisplayName(ChatColor.WHITE + "Amount");
        amountSelected.setItemMeta(amountSelectedMeta);

        plusone = new ItemStack(Material.LIME_STAINED_GLASS_PANE);
        // Step buttons come in plus/minus pairs of 1, 8, 10, 16 and 100: green names on lime panes
        // for increments, red names on red panes for decrements. The step value exists only in the
        // name, for example "+16" versus "-16".
        ItemMeta plusoneMeta = plusone.getItemMeta();
        plusoneMeta.setDisplayName(ChatColor.GREEN + "+1");
        plusone.setItemMeta(plusoneMeta);

        minusone = new ItemStack(Material.RED_STAINED_GLASS_PANE);
        ItemMeta minusoneMeta = minusone.getItemMeta();
        minusoneMeta.setDisplayName(ChatColor.RED + "-1");
        minusone.setItemMeta(minusoneMeta);

        pluseight = new ItemStack(Material.LIME_STAINED_GLASS_PANE);
        ItemMeta pluseightMeta = pluseight.getItemMeta();
        pluseightMeta.setDisplayName(ChatColor.GREEN + "+8");
        pluseight.setItemMeta(pluseightMeta);

        minuseight = new ItemStack(Material.RED_STAINED_GLASS_PANE);
        ItemMeta minuseightMeta = minuseight.getItemMeta();
        minuseightMeta.setDisplayName(ChatColor.RED + "-8");
        minuseight.setItemMeta(minuseightMeta);

        plusten = new ItemStack(Material.LIME_STAINED_GLASS_PANE);
        ItemMeta plustenMeta = plusten.getItemMeta();
        plustenMeta.setDisplayName(ChatColor.GREEN + "+10");
        plusten.setItemMeta(plustenMeta);

        minusten = new ItemStack(Material.RED_STAINED_GLASS_PANE);
        ItemMeta minustenMeta = minusten.getItemMeta();
        minustenMeta.setDisplayName(ChatColor.RED + "-10");
        minusten.setItemMeta(minustenMeta);

        plussixteen = new ItemStack(Material.LIME_STAINED_GLASS_PANE);
        ItemMeta plussixteenMeta = plussixteen.getItemMeta();
        plussixteenMeta.setDisplayName(ChatColor.GREEN + "+16");
        plussixteen.setItemMeta(plussixteenMeta);

        // The -16 button uses the same red pane as clearcommand and the other minus buttons; only
        // its name tells it apart.
        minussixteen = new ItemStack(Material.RED_STAINED_GLASS_PANE);
        ItemMeta minussixteenMeta = minussixteen.getItemMeta();
        minussixteenMeta.setDisplayName(ChatColor.RED + "-16");
        minussixteen.setItemMeta(minussixteenMeta);

        plusonehundred = new ItemStack(Material.LIME_STAINED_GLASS_PANE);
        ItemMeta plusonehundredMeta = plusonehundred.getItemMeta();
        plusonehundredMeta.setDisplayName(ChatColor.GREEN + "+100");
        plusonehundred.setItemMeta(plusonehundredMeta);

        // This is the last stack built; once it is assigned, every static field holds a stack.
        minusonehundred = new ItemStack(Material.RED_STAINED_GLASS_PANE);
        ItemMeta minusonehundredMeta = minusonehundred.getItemMeta();
        minusonehundredMeta.setDisplayName(ChatColor.RED + "-100");
        minusonehundred.setItemMeta(minusonehundredMeta);
    }
}
