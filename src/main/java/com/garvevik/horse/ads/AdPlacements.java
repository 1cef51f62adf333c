package com.garvevik.horse.ads;

/**
 * Where on a screen an ad goes.
 */
public enum AdPlacements {
    CONTENT
}
