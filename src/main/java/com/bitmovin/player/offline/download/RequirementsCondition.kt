/*
 * A single yes-or-no check that gates downloads on top of the shared requirements.
 */
package com.bitmovin.player.offline.download

/**
 * A condition that downloads wait for, besides their requirements.
 */
internal interface RequirementsCondition {
    fun isSatisfied(): Boolean
}
