package com.dorverel.simpleshops.util;

import org.bukkit.ChatColor;

public class HiddenStringUtils {

    // Every character behind a colour code character, so the client shows none of it.
    public static String encodeString(String hiddenString) {
        StringBuilder builder = new StringBuilder();
        for (char c : hiddenString.toCharArray()) {
            builder.append(ChatColor.COLOR_CHAR).append(c);
        }
        return builder.toString();
    }
}
