/*
 * Stand-in for com.applovin.mediation.MaxReward (AppLovin MAX SDK): the reward of a watched rewarded ad.
 */
package com.applovin.mediation;

public final class MaxReward {
    private final String label;
    private final int amount;

    public MaxReward(String label, int amount) {
        this.label = label;
        this.amount = amount;
    }

    @Override
    public String toString() {
        return "MaxReward{" + amount + " " + label + "}";
    }
}
