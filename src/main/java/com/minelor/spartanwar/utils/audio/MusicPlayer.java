/*
 * Plays one background track at a time through a single MediaPlayer. The player is remembered with
 * the path it was built for, so preloading and replaying the same path reuse it. Paths beginning
 * with '/' are opened as files, and any other path is opened from the app's assets. The volume is
 * kept even when no player exists and is applied to each new player.
 */
package com.minelor.spartanwar.utils.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import com.minelor.spartanwar.utils.system.DebugUtil;

public class MusicPlayer {

	/**
	 * True only after pause stopped a playing track; resume starts playback only when this is set.
	 */
	private boolean					paused;
	private Context					context;
	private MediaPlayer				player;
	private String					currentPath;
	private float					volumeLeft, volumeRight;
	 
	public MusicPlayer(Context context) {
		
		this.context = context;
		resetState();
	}
	
	/**
	 * Returns a prepared player, or null after releasing the half-built one when any step throws.
	 */
	private MediaPlayer createPlayer(String path) {
		
		MediaPlayer newPlayer = new MediaPlayer();
		try {
			if (path.startsWith("/")) {
				newPlayer.setDataSource(path);
			} else {
				// Asset paths are relative to the app's assets
				AssetFileDescriptor afd = context.getAssets().openFd(path);
				newPlayer.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
				afd.close();
			}
			newPlayer.prepare();
			newPlayer.setVolume(volumeLeft, volumeRight);
		} catch (Exception e) {
			newPlayer.release();
			newPlayer = null;
			DebugUtil.LogException("MusicPlayer", e);
		}
		return newPlayer;
	}
	
	private void resetState()
	{
		player = null;
		paused = false;
		volumeLeft = .5f;
		volumeRight = .5f;
		currentPath = null;
	};
	
	public void stop()
	{
		if (player != null) {
			player.stop();
			paused = false;
		}
	}
	
	/**
	 * Clamps the value to 0..1, so 1.5 becomes 1.0 and -0.2 becomes 0.0, then applies it to both
	 * channels.
	 */
	public void setVolume(float volume)
	{
		// Clears up volume range
		if(volume < 0f)
		{
			volume = 0f;
		}
		if(volume > 1f)
		{
			volume = 1f;
		}

		volumeLeft = volume;
		volumeRight = volume;

		if (player != null)
		{
			player.setVolume(volumeLeft, volumeRight);
		}
	}

	public void preload(String path)
	{
		// Only the last preloaded music is cached.
		if (currentPath == null || !currentPath.equals(path))
		{
			if (player != null) 
			{
				player.release();
			}
			player = createPlayer(path);
			currentPath = path;
		}
	}
	
	public void play(String path, boolean loop)
	{
		if(currentPath == null)
		{
			// Nothing was preloaded. Initiate the player only
			player = createPlayer(path);
			currentPath = path;
		}
		else if(!currentPath.equals(path))
		{
			// Current background music isn't the same as the requested one.
			// Replace the background music with the new one.
			if (player != null)
			{
				player.release();
			}

			player = createPlayer(path);
			currentPath = path;
		}
		
		if(player == null)
		{
			Log.e("MusicPlayer", "playBackgroundMusic: background media player is null");
		}
		else
		{
			// A stopped MediaPlayer must be prepared again before start. So even a player that
			// createPlayer has just prepared goes through stop, prepare and seekTo(0), which
			// starts every play from the beginning.
			player.stop();
			player.setLooping(loop);
			try
			{
				player.prepare();
				player.seekTo(0);
				player.start();
				paused = false;
			}
			catch (Exception e)
			{
				DebugUtil.LogException("MusicPlayer", e);
			}
		}
	}
	
	public void pause()
	{
		// The isPlaying check keeps paused false for a stopped player, so resume never calls start
		// on a player that needs prepare first.
		if (player != null && player.isPlaying())
		{
			player.pause();
			paused = true;
		}
	}
	
	public void resume()
	{
		if(player != null && paused) 
		{
			player.start();
			paused = false;
		}
	}
	
	/**
	 * Goes through the same stop, prepare and seek sequence as play, so it also starts a track
	 * that was paused.
	 */
	public void rewind()
	{
		if (player != null)
		{
			player.stop();
			try 
			{
				player.prepare();
				player.seekTo(0);
				player.start();
				paused = false;
			} 
			catch (Exception e) 
			{
				DebugUtil.LogException("MusicPlayer", e);
			}
		}
	}
	
	public boolean isPlaying() 
	{
		return player == null ? false : player.isPlaying();
	}
	
	public void release()
	{
		if (player != null) {
			player.release();
		}
		context = null;
	}
	
	/**
	 * Reports 0 while no player exists, even after setVolume. For example, setVolume(0.8) before
	 * any load reads back as 0, and as 0.8 once a track is loaded.
	 */
	public float getVolume()
	{
		if (player != null)
		{
			return (volumeLeft + volumeRight) / 2;
		} 
		else
		{
			return 0f;
		}
	}
}
