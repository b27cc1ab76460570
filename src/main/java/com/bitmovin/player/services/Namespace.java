package com.bitmovin.player.services;

/**
 * Namespace is used to group objects into groups (namespaces).
 */
public enum Namespace {
    /**
     * Three groups only; GLOBAL, NATIVE and CAST are the whole set.
     */
    GLOBAL,
    NATIVE,
    CAST
}
