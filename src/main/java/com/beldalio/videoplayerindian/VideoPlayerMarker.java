package com.beldalio.videoplayerindian;

/**
 * Marks the activity that plays videos. It has no members.
 */
public interface VideoPlayerMarker {
}
