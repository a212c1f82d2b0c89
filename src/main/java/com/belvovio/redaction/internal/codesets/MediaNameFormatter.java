/*
 * Builds media names through a NameFormatter from the item's name and content type, substituting
 * "Audio" or "Video" when the name is null or empty.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.c.a.s.ms.System.Strings;

class MediaNameFormatter {
    public static String formatAudioName(AudioInfo audio, NameFormatter formatter) {
        return formatter.createName((Strings.isNullOrEmpty(audio.getName())) ? "Audio" : audio.getName(), audio.getContentType());
    }

    public static String formatVideoName(VideoInfo video, NameFormatter formatter) {
        return formatter.createName((Strings.isNullOrEmpty(video.getName())) ? "Video" : video.getName(), video.getContentType());
    }
}
