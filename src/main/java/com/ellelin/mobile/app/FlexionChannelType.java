/*
 * Pairs each channel identifier with a readable store name, and maps an identifier string back to
 * its constant.
 */
package com.ellelin.mobile.app;

import unnamed.DebugLog;

public enum FlexionChannelType {

    AMAZON("Amazon", "Amazon Appstore"),
    SAMSUNG("samsungapps", "Samsung Galaxy Store"),
    HUAWEI("Huawei", "Huawei AppGallery"),
    ONE_STORE("onestore", "ONE Store"),
    XIAOMI("xiaomi", "Xiaomi GetApps Store"),
    APTOIDE("apt", "Aptoide"),
    GAMES_HUB("dtgameshub", "DT GamesHub"),
    INSTANT_PLAYS("samsunginstantplays", "Samsung Game Launcher"),
    DIGITAL_TURBINE("digitalturbine", "Digital Turbine"),
    EPIC_GAMES("epicgamesstore", "Epic Games Store");

    /**
     * Scans the constants in declaration order and compares each identifier exactly and
     * case-sensitively, so "amazon" does not find the first constant. When nothing matches,
     * including a null argument, it logs a warning and returns null, which callers must handle.
     */
    public static FlexionChannelType findByString(String channel) {
        for (FlexionChannelType type : FlexionChannelType.values()) {
            if (type.channel.equals(channel)) {
                return type;
            }
        }
        DebugLog.warn("Unknown channel " + channel);
        return null;
    }

    private final String channel;
    private final String storeName;

    FlexionChannelType(String channel, String storeName) {
        this.channel = channel;
        this.storeName = storeName;
    }

    public String getChannel() {
        return channel;
    }

    public String getStoreName() {
        return storeName;
    }
}
