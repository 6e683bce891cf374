/*
 * Writes small files and registers, per path, the durations and tags that the shadowed MediaPlayer
 * and MediaMetadataRetriever will return, so code under test gets these facts without decoding
 * real audio.
 */
package com.example.ffmpeg_test;

import android.media.MediaMetadataRetriever;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Media files for tests: the file on disk, and its metadata registered with the host's media
 * shadows.
 */
final class TestMedia {
    static String create(File dir, String name, int durationMs, String album, String artist) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file holds only 64 zero bytes; its duration, album and artist come from the
            // registration that follows.
            out.write(new byte[64]);
        }
        String path = file.getAbsolutePath();
        register(path, durationMs, durationMs);
        if (album != null) ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ALBUM, album);
        if (artist != null) ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
        return path;
    }

    /** The durations the host's player and metadata reader give for path. */
    static void register(String path, int playerMs, int metadataMs) {
        // The player side gets playerMs as its duration with zero preparation delay; the metadata
        // side gets metadataMs as a decimal string, so the two can differ, as lesson in
        // PlayerStartTest does with 60000 and 3400.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(playerMs, 0));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + metadataMs);
    }
}
