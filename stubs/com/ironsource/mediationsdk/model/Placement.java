package com.ironsource.mediationsdk.model;

/**
 * Stand-in for IronSource's Placement: the named placement a rewarded video was shown from.
 */
public class Placement {
    private final String placementName;

    public Placement(String placementName) {
        this.placementName = placementName;
    }

    @Override
    public String toString() {
        return "placement " + placementName;
    }
}
