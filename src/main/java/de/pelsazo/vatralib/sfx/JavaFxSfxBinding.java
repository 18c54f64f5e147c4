/*
 * Plays sound effects through JavaFX AudioClip objects, cached in a static map keyed by a
 * caller-chosen id and shared by every instance. initialize starts the JavaFX toolkit and waits
 * until its startup runnable has run. On the first use of an id, playSound loads a clip, resolving
 * "file:" paths on the file system and other paths on the classpath. Later calls reuse that clip,
 * and stopSound and clear act on the cached clips.
 */
package de.pelsazo.vatralib.sfx;

import de.pelsazo.vatralib.model.PlaybackType;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javafx.application.Platform;
import javafx.scene.media.AudioClip;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class JavaFxSfxBinding implements SfxBinding {
    private static final Logger LOG = LogManager.getLogger(JavaFxSfxBinding.class);

    /**
     * Released by the runnable that Platform.startup runs once the toolkit is up, so the await in
     * initialize returns only after that point.
     */
    private final static CountDownLatch TOOLKIT_INITIALIZED_SIGNAL = new CountDownLatch(1);
    /**
     * An id keeps the clip from its first filepath until clear empties the map.
     */
    private final static Map<Long, AudioClip> AUDIO_CLIP_MAP = new HashMap<>();

    @Override
    public void initialize() {
        LOG.info("Initializing JavaFX for sound");

        try {
            Platform.startup(TOOLKIT_INITIALIZED_SIGNAL::countDown);
            TOOLKIT_INITIALIZED_SIGNAL.await();
        } catch (IllegalStateException e) {
            // NOTE: throw exception unless it is thrown because toolkit initialization has already been fulfilled
            if (!"Toolkit already initialized".equals(e.getMessage())) {
                throw e;
            }
        } catch (InterruptedException e) {
            LOG.error("JavaFX startup got interrupted");
            // Restores the interrupt flag for callers; initialize then returns without the toolkit
            // confirmed started.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void playSound(long id, String filepath, PlaybackType playbackType) {
        AudioClip audioClip = retrieveAudioClip(id, filepath);
        // INDEFINITE makes the clip repeat until stopSound or clear stops it.
        audioClip.setCycleCount(playbackType.equals(PlaybackType.LOOP) ? AudioClip.INDEFINITE : 1);
        audioClip.play();
    }

    /**
     * A cache hit ignores filepath, so playing id 7 again with another file replays the first
     * clip; null or blank paths are rejected only on a miss.
     */
    private static AudioClip retrieveAudioClip(long id, String filepath) {
        if (AUDIO_CLIP_MAP.containsKey(id)) {
            return AUDIO_CLIP_MAP.get(id);
        }

        if (filepath == null || filepath.isBlank()) {
            throw new IllegalArgumentException("Illegal filepath \"" + filepath + "\"");
        }

        LOG.debug("Loading sound with [filepath={}]", filepath);
        String mediaFilePath = filepath.startsWith("file:")
                ? retrieveAbsoluteFilesystemFilepath(filepath)
                : retrieveAbsoluteClasspathFilepath(filepath);
        AudioClip newAudioClip = new AudioClip(mediaFilePath);

        AUDIO_CLIP_MAP.put(id, newAudioClip);
        return newAudioClip;
    }

    private static String retrieveAbsoluteFilesystemFilepath(String filepath) {
        try {
            // substring(5) drops the "file:" prefix, so "file:sfx/hit.wav" becomes "sfx/hit.wav",
            // which File resolves against the working directory.
            return new File(filepath.substring(5))
                    .toURI().toURL()
                    .toExternalForm();
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Resource \"" + filepath + "\" not found on the file system");
        }
    }

    private static String retrieveAbsoluteClasspathFilepath(String filepath) {
        // The leading slash makes the lookup start at the classpath root rather than this class's
        // package.
        URL url = JavaFxSfxBinding.class.getResource("/" + filepath);
        if (url == null) {
            throw new IllegalArgumentException("Resource \"" + filepath + "\" not found on the classpath");
        }
        return url.toExternalForm();
    }

    @Override
    public void stopSound(long id) {
        // Unknown ids, including those dropped by clear, raise an error instead of being ignored.
        if (AUDIO_CLIP_MAP.containsKey(id)) {
            AUDIO_CLIP_MAP.get(id).stop();
        } else {
            throw new IllegalArgumentException("Sound object with [id=" + id + "] could not be found");
        }
    }

    @Override
    public void clear() {
        LOG.debug("Stopping all sounds");
        // Clips are stopped before the map is emptied, since afterwards they can no longer be
        // reached to stop them.
        stopAllAudioClips();
        LOG.debug("Clearing AudioClip cache");
        AUDIO_CLIP_MAP.clear();
    }

    private void stopAllAudioClips() {
        AUDIO_CLIP_MAP.forEach((id, ac) -> ac.stop());
    }

    @Override
    public String[] getSupportedFileFormats() {
        // Extensions are listed without dots, and nothing in this class checks files against them.
        return new String[]{"wav", "mp3", "mp4", "m4a", "aif", "aiff"};
    }

}
