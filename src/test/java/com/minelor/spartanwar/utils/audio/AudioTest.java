/*
 * Calls AudioEngine's static methods directly on the test thread, with Robolectric's MediaPlayer
 * shadow for music and its SoundPool shadow for effects. It checks state, volume and looping, and
 * what happens to sounds that are missing or not yet loaded.
 */
package com.minelor.spartanwar.utils.audio;

import static com.minelor.spartanwar.utils.audio.AudioEngine.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.*;

import android.media.MediaPlayer;

import com.minelor.spartanwar.Engine;
import com.minelor.spartanwar.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    ActivityController<GameActivity> game;
    List<MediaPlayer> players = new ArrayList<>();
    String a, b;

    @Before
    public void start() throws Exception {
        // Records each MediaPlayer as it is created, so last() is the newest one.
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(p));
        // Every source reports a 1000 ms duration and no preparation delay, so preparing succeeds.
        ShadowMediaPlayer.setMediaInfoProvider(d -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        game = Robolectric.buildActivity(GameActivity.class).setup();
        a = sound("a.ogg");
        b = sound("b.ogg");
    }

    /**
     * An empty file in the app's files directory; only its path is used.
     */
    String sound(String name) throws Exception {
        File f = new File(game.get().getFilesDir(), name);
        f.createNewFile();
        return f.getPath();
    }

    ShadowMediaPlayer last() {
        return shadowOf(players.get(players.size() - 1));
    }

    @Test
    public void music() {
        preloadBackgroundMusic(a);
        // Volume 2 is clamped to 1, as the later check on the left volume shows.
        setBackgroundMusicVolume(2);
        playBackgroundMusic(a, true);
        assertTrue(isBackgroundMusicPlaying());
        assertTrue(players.get(players.size() - 1).isLooping());
        assertEquals(1, last().getLeftVolume(), 0);
        pauseBackgroundMusic();
        assertEquals(PAUSED, last().getState());
        resumeBackgroundMusic();
        assertEquals(STARTED, last().getState());
        last().setCurrentPosition(500);
        rewindBackgroundMusic();
        // The rewind takes effect once the looper runs.
        Engine.idleFor(0);
        assertEquals(0, last().getCurrentPositionRaw());
        stopBackgroundMusic();
        // After stop, resume does not start the music again.
        resumeBackgroundMusic();
        assertFalse(isBackgroundMusicPlaying());

        // A negative volume is clamped to 0.
        setBackgroundMusicVolume(-1);
        assertEquals(0, getBackgroundMusicVolume(), 0);
        setBackgroundMusicVolume(.25f);
        // minelor.zip plays even though the test created no such file.
        playBackgroundMusic("minelor.zip", false);
        assertTrue(isBackgroundMusicPlaying());
        assertEquals(.25f, last().getRightVolume(), 0);

        // A missing file leaves nothing playing and logs under MusicPlayer.
        playBackgroundMusic("none.ogg", false);
        assertFalse(isBackgroundMusicPlaying());
        assertFalse(ShadowLog.getLogsForTag("MusicPlayer").isEmpty());
    }

    @Test
    public void effects() {
        // The engine's SoundPool is private, so it is reached through the effectPlayer and
        // soundPool fields.
        ShadowSoundPool pool = shadowOf(
                (android.media.SoundPool) ReflectionHelpers.getField(ReflectionHelpers.getStaticField(AudioEngine.class, "effectPlayer"), "soundPool"));
        preloadEffect(a);
        // A preloaded effect plays at once and returns a stream id.
        int s = playEffect(a, false);
        assertNotEquals(-1, s);
        assertEquals(0, pool.getPathPlaybacks(a).get(0).loop);
        pauseEffect(s);
        resumeEffect(s);
        stopEffect(s);

        // An effect not yet loaded returns -1; its playback waits until the pool reports the load,
        // and then it loops with SoundPool's -1, meaning forever.
        assertEquals(-1, playEffect(b, true));
        assertFalse(pool.wasPathPlayed(b));
        pool.notifyPathLoaded(b, true);
        assertEquals(-1, pool.getPathPlaybacks(b).get(0).loop);

        // Volume 3 is clamped to 1, as the left volume of the later playback shows.
        setEffectsVolume(3);
        stopAllEffects();
        // Unloading makes the next play wait for a fresh load, which brings a's playbacks to 2.
        unloadEffect(a);
        assertEquals(-1, playEffect(a, false));
        pool.notifyPathLoaded(a, true);
        assertEquals(2, pool.getPathPlaybacks(a).size());
        assertEquals(1, pool.getPathPlaybacks(a).get(1).leftVolume, 0);

        preloadEffect("minelor.zip");
        assertNotEquals(-1, playEffect("minelor.zip", false));
        assertEquals(-1, playEffect("none.ogg", false));
        // A missing file returns -1 on every try.
        assertEquals(-1, playEffect("none.ogg", false));
    }

    @Test
    public void pauseResumeAndRelease() {
        preloadEffect(a);
        playBackgroundMusic(a, true);
        game.pause();
        assertEquals(PAUSED, last().getState());
        // Effects do not play while the activity is paused.
        assertEquals(-1, playEffect(a, false));
        game.resume();
        assertTrue(isBackgroundMusicPlaying());
        // releaseAll ends the music player and leads to releaseJNI on the GL thread.
        releaseAll();
        assertEquals(END, last().getState());
        Engine.await("AudioEngine.releaseJNI() on GLThread");
    }
}
