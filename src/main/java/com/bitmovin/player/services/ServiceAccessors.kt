/*
 * Extension functions on ServiceLocator that each fetch one module type, giving the rest of the
 * code short names for common lookups. Each call goes through ServiceLocator.getService, so it is
 * synchronized, tries the locator's namespace before GLOBAL, and yields null when neither holds
 * the type.
 */
package com.bitmovin.player.services

import com.bitmovin.player.ads.AdsPlayer
import com.bitmovin.player.audio.AudioTrackApi
import com.bitmovin.player.buffer.BufferController
import com.bitmovin.player.castplayer.CastPlaybackApi
import com.bitmovin.player.events.EventEmitter
import com.bitmovin.player.lowlatency.LowLatencyController
import com.bitmovin.player.errors.DeficiencyService
import com.bitmovin.player.services.vr.VrService
import com.bitmovin.player.quality.audio.AudioQualityControl
import com.bitmovin.player.quality.video.VideoQualityControl
import com.bitmovin.player.setup.PlayerConfigHolder
import com.bitmovin.player.subtitle.SubtitleController
import com.bitmovin.player.thumbnails.ThumbnailProvider

/**
 * Results are never cached, so callers must check for null again after a module may have been
 * unregistered.
 */
internal fun ServiceLocator.configService() = getService(PlayerConfigHolder::class.java)

internal fun ServiceLocator.deficiencyService() = getService(DeficiencyService::class.java)

internal fun ServiceLocator.bufferService() = getService(BufferController::class.java)

/**
 * Returns the LowLatencyController, the same lookup as the timeService getter in LocatedService.
 */
internal fun ServiceLocator.timeService() = getService(LowLatencyController::class.java)

internal fun ServiceLocator.eventEmitter() = getService(EventEmitter::class.java)

internal fun ServiceLocator.advertisingService() = getService(AdsPlayer::class.java)

internal fun ServiceLocator.vrService() = getService(VrService::class.java)

internal fun ServiceLocator.thumbnailService() = getService(ThumbnailProvider::class.java)

internal fun ServiceLocator.audioService() = getService(AudioTrackApi::class.java)

internal fun ServiceLocator.audioQualityService() = getService(AudioQualityControl::class.java)

internal fun ServiceLocator.videoQualityService() = getService(VideoQualityControl::class.java)

internal fun ServiceLocator.captionService() = getService(SubtitleController::class.java)

/**
 * Returns the CastPlaybackApi, matching the playbackService getter in LocatedService.
 */
internal fun ServiceLocator.playbackService() = getService(CastPlaybackApi::class.java)
