/*
 * Converts a player source item into a Cast MediaInfo and checks whether a Cast content id
 * describes the same item. createMediaInfo serializes the item to JSON, appends an options object
 * with the start offset, and uses that JSON string as the content id; matchesContentId reverses
 * this by parsing the id and comparing both JSON forms without their options.
 */
package com.bitmovin.player.cast

import android.net.Uri
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.config.media.TimelineReferencePoint
import com.bitmovin.player.json.JsonConverter
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.common.images.WebImage
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.apache.commons.lang3.StringUtils

class CastSourceItemMapper(sourceItem: SourceItem) {
  private val sourceItem = sourceItem

  fun createMediaInfo(startOffset: Double, startOffsetTimelineReference: TimelineReferencePoint?): MediaInfo {
    val metadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC)
    // defaultString turns a null title or description into an empty string.
    metadata.putString("title", StringUtils.defaultString(sourceItem.title))
    metadata.putString("description", StringUtils.defaultString(sourceItem.description))
    sourceItem.posterSource?.let { posterSource ->
      val posterUrl: Uri = Uri.parse(posterSource.url)
      metadata.addImage(WebImage(posterUrl))
    }

    val sourceItemJsonObject: JsonObject = JsonConverter.getInstance().toJsonTree(sourceItem).asJsonObject
    val optionsJsonObject = JsonObject()
    optionsJsonObject.addProperty("startOffset", startOffset)
    // A null reference adds nothing, so options then carries only startOffset.
    when (startOffsetTimelineReference) {
      TimelineReferencePoint.START -> optionsJsonObject.addProperty("startOffsetTimelineReference", "start")
      TimelineReferencePoint.END -> optionsJsonObject.addProperty("startOffsetTimelineReference", "end")
      else -> { }
    }
    sourceItemJsonObject.add("options", optionsJsonObject)
    val sourceItemJson = JsonConverter.getInstance().toJson(sourceItemJsonObject)

    // The JSON string becomes the content id, which is what matchesContentId later parses and
    // compares.
    return MediaInfo.Builder(sourceItemJson)
      .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
      .setContentType("application/json")
      .setMetadata(metadata)
      .build()
  }

  /**
   * Compares serialized strings, so key order counts; an id built by createMediaInfo for an equal
   * item matches, for example one with startOffset 30.0 against a current offset of 0.0. Any parse
   * failure, such as an id that is not a JSON object, yields false.
   */
  fun matchesContentId(contentId: String): Boolean {
    try {
      val sourceItemJsonObject = JsonConverter.getInstance().toJsonTree(sourceItem).asJsonObject
      val otherSourceItemJsonObject = JsonParser().parse(contentId).asJsonObject

      // Strip the options object from both representations as it is not important for the matching
      // (and the start offset could be different even if the source is equal).
      stripOptions(sourceItemJsonObject)
      stripOptions(otherSourceItemJsonObject)

      val sourceItemJson = JsonConverter.getInstance().toJson(sourceItemJsonObject)
      val otherSourceItemJson = JsonConverter.getInstance().toJson(otherSourceItemJsonObject)

      return sourceItemJson == otherSourceItemJson
    } catch (ex: Exception) {
      return false
    }
  }

  private fun stripOptions(jsonObject: JsonObject) {
    if (jsonObject.has("options")) {
      jsonObject.remove("options")
    }
  }
}
