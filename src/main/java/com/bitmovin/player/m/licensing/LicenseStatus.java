/*
 * Three states: PENDING until a license response arrives, then GRANTED or DENIED.
 */
package com.bitmovin.player.m.licensing;

public enum LicenseStatus {

    /**
     * License granted
     */
    GRANTED,

    /**
     * License denied
     */
    DENIED,

    /**
     * Status pending
     */
    PENDING
}
