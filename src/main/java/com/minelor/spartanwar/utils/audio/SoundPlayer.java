/*
 * Plays short effects through one SoundPool. Each path is mapped to the sound id the pool returned
 * when loading it, and to the ids of the streams started from it. Paths beginning with '/' load
 * from files, and any other path loads from the app's assets. play starts a stream only for a
 * cached sound id; otherwise it begins loading and plays when the load completes. One shared
 * volume is pushed to every tracked stream whenever it changes.
 */
package com.minelor.spartanwar.utils.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import com.minelor.spartanwar.utils.system.DebugUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SoundPlayer {

	private SoundPool				soundPool;
	private HashMap<String, Integer>	soundIds;
	private Context					context;
	private float					leftVolume, rightVolume;
	// Different streams could have same sound. We distinguish them with streamID
	private HashMap<String, ArrayList<Integer>> streamIds;
	
	public SoundPlayer(Context context) {
	
		this.context = context;
		init();
	}
	
	private void init() {
		
		streamIds = new HashMap<String, ArrayList<Integer>>();
		
		soundIds = new HashMap<String, Integer>();

        // At most five effects sound at once, all on the music audio stream.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 5);
		leftVolume = 0.5f;
		rightVolume = 0.5f;
	}
	
	public int getSoundId(String path) {
	
		Integer soundId = soundIds.get(path);
		if(soundId == null) {
			
			soundId = loadSound(path);
			// A failed load (-1) is not cached, so that path is tried again on later calls.
			if(soundId != -1) {
				soundIds.put(path, soundId);
			}
		}
		return soundId;
	}
	
	public int play(String path, boolean loop) {
		
		int streamId = -1;
		Integer soundId = soundIds.get(path);
		if(soundId != null) {
		
			// The arguments are priority 1, a loop count of -1 (repeat forever) or 0 (play once),
			// and normal rate 1f. For example, play("a.ogg", true) passes (id, 0.5, 0.5, 1, -1,
			// 1f) at the default volume.
			streamId = soundPool.play(soundId, 
					leftVolume, 
					rightVolume, 
					1, 
					loop ? -1 : 0, 
					1f);
			
			ArrayList<Integer> streamList = streamIds.get(path);
			if(streamList == null)
			{
				streamList = new ArrayList<Integer>();
				streamIds.put(path, streamList);
			}
			streamList.add(streamId);
			
			
		} else {
			// Not loaded yet: play once loading has completed
			if(getSoundId(path) != -1) {
				// The pool holds a single load listener, so each call replaces the one set before
				// it.
				soundPool.setOnLoadCompleteListener(new PlayOnLoadListener(this, path, loop)); 
			}
		}
		
		// Stays -1 on the loading path, so the caller never receives the id of the stream started
		// later.
		return streamId;
	}
	
	public void pauseAll() {
		soundPool.autoPause();
	}
	
	public void setVolume(float volume) {
		
		if(volume < 0f) {
			volume = 0f;
		}
		if(volume > 1f) {
			volume = 1f;
		}
		
		rightVolume = volume;
		leftVolume = volume;
		
		if(!streamIds.isEmpty())
		{
			for(Iterator<Map.Entry<String, ArrayList<Integer>> > iterator = streamIds.entrySet().iterator(); 
					iterator.hasNext();) {
				
				Map.Entry<String, ArrayList<Integer>> entry = iterator.next();	
				
				for(int streamId : entry.getValue() )
				{
					soundPool.setVolume(streamId, leftVolume, rightVolume);
				}
				
			}
		}
		
	}
	
	public void stopStream(int streamId)
	{
		soundPool.stop(streamId);
		
		for(Iterator<String> iterator = streamIds.keySet().iterator();
				iterator.hasNext(); )
		{
			String key = iterator.next();
			if(streamIds.get(key).contains(streamId) )
			{
				// Removes by index rather than calling remove(streamId), because an int argument
				// would be read as a position. The break is taken after the first list that holds
				// the id.
				streamIds.get(key).remove(streamIds.get(key).indexOf(streamId));
				break;
			}
		}
		
	}
	
	public void resumeAll() {

		soundPool.autoResume();
	}
	
	public void pause(int streamId) {
		soundPool.pause(streamId);
	}
	
	public void unload(String path) {
		
		ArrayList<Integer> streamList = streamIds.get(path);
		if(streamList != null)
		{
			for(int streamId :streamList )
			{
				soundPool.stop(streamId);
			}
		}
		
		streamIds.remove(path);
		
		Integer soundId = soundIds.get(path);
		if(soundId != null)
		{
			soundPool.unload(soundId);
		}
		soundIds.remove(path);
		
	}

	/**
	 * Returns the pool's sound id, or -1 if opening or loading throws.
	 */
	public int loadSound(String path) {
		
		int soundId;
		try {
			if (path.startsWith("/")) {
				soundId = soundPool.load(path, 1);
			} else {
				AssetFileDescriptor afd = context.getAssets().openFd(path);
				soundId = soundPool.load(afd, 1);
				afd.close();
			}
			return soundId;
		} catch (Exception e) {
			soundId = -1;
			DebugUtil.LogException("SoundPlayer", e);
		}
		return soundId;
	}
	
	public void stopAll() 
	{
		try 
		{
			if(!streamIds.isEmpty())
			{
				for(Iterator<Map.Entry<String, ArrayList<Integer>> > iterator = streamIds.entrySet().iterator(); 
						iterator.hasNext();) {
					
					Map.Entry<String, ArrayList<Integer>> entry = iterator.next();	
					
					for(int streamId : entry.getValue() )
					{
						soundPool.stop(streamId);
					}
					
				}
			}
		}
		catch(Exception e)
		{
			DebugUtil.LogException("SoundPlayer", e);
		}
		// Tracking is cleared even when stopping a stream threw partway through the loop.
		streamIds.clear();
	}

	public void resume(int streamId) {
		
		soundPool.resume(streamId);
	}
	
	public float getVolume()
	{
		return (leftVolume + rightVolume) / 2f;
	}
	
	public void release() 
	{
		soundPool.release();
		streamIds.clear();
		soundIds.clear();
		soundPool = null;
		streamIds = null;
		soundIds = null;
		context = null;
	}
}
