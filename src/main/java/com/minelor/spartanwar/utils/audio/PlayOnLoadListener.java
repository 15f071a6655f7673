/*
 * Waits for the SoundPool's load callback and then calls SoundPlayer.play again for the same path
 * and loop flag.
 */
package com.minelor.spartanwar.utils.audio;

import android.media.SoundPool;

/**
 * Set by SoundPlayer.play for a sound that is not loaded yet: plays it once the pool has loaded
 * it.
 */
final class PlayOnLoadListener implements SoundPool.OnLoadCompleteListener {
    final SoundPlayer player;
    final String path;
    final boolean loop;

    PlayOnLoadListener(SoundPlayer player, String path, boolean loop) {
        this.player = player;
        this.path = path;
        this.loop = loop;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // status 0 is success; the pool may report other sounds' loads to this listener too.
        if (status == 0 && sampleId == player.getSoundId(path)) {
            // The loaded id now matches getSoundId(path), so this play call reaches the loaded
            // sound.
            player.play(path, loop);
        }
    }
}
