/*
 * Static front for game audio, with one MusicPlayer for background tracks and one SoundPlayer for
 * effects, both bound to GameActivity.instance. init creates both players and then runs native
 * setup, and every other method forwards to one of them. Calls made before init, or after
 * releaseAll sets the players back to null, reach a null player, so init has to run again first.
 * releaseAll queues a ReleaseAudioRunnable onto the GL view's thread, while the Java players are
 * freed at once on the calling thread.
 */
package com.minelor.spartanwar.utils.audio;

import com.minelor.spartanwar.GameActivity;

public class AudioEngine {
    
    private static MusicPlayer musicPlayer = null;
    private static SoundPlayer effectPlayer = null;
    
    public static void init() {
        
        musicPlayer = new MusicPlayer(GameActivity.instance);
        effectPlayer = new SoundPlayer(GameActivity.instance);
        initJNI();
    }
    
    private static native void initJNI() ;
    
    public static void pauseAllAudio() {
        
        // Music is paused so that resumeMusic can continue it, but effects are stopped and dropped
        // from tracking, so resumeAllEffects will not bring them back.
        musicPlayer.pause();
        
        effectPlayer.stopAll();
    }
    
    public static void resumeMusic()
    {   
    	musicPlayer.resume();
    }
    
    public static void releaseAll(){
        // This event is only queued, so it runs on the GL thread after the players below have
        // already been released.
        GameActivity.instance.glView.queueEvent(new ReleaseAudioRunnable());
        musicPlayer.release();
        effectPlayer.release();
        musicPlayer = null;
        effectPlayer = null;
    }
    
    public static float getBackgroundMusicVolume() {
        return musicPlayer.getVolume();
    }
    
    public static float getEffectsVolume() {
        return effectPlayer.getVolume();
    }

     static native void releaseJNI();

    public static boolean isBackgroundMusicPlaying() {
        return musicPlayer.isPlaying();
    }
    
    public static void pauseAllEffects() {
        effectPlayer.pauseAll();
    }
    
    public static void pauseBackgroundMusic() {
        musicPlayer.pause();
    }
    
    public static void pauseEffect(int effectId) {
        effectPlayer.pause(effectId);
    }
    
    public static void playBackgroundMusic(String path, boolean loop) {
        
        musicPlayer.play(path, loop);
    }
    
    /**
     * A result of -1 means no stream started, whether the app is in the background here or
     * SoundPlayer.play is still loading the effect.
     */
    public static int playEffect(String path, boolean loop) {
        
        //应用处于后台时，不去播放任何音效
        if(GameActivity.instance.inBackground)
        {
        	return -1;
        }
        
        return effectPlayer.play(path, loop);
    }
    
    public static void preloadBackgroundMusic(String path) {
        musicPlayer.preload(path);
    }

    public static void preloadEffect(String path) {
         // Loads and caches the sound id so that a later playEffect can start at once; the id
         // itself is discarded.
         effectPlayer.getSoundId(path);
    }
    
    public static void resumeAllEffects() {
         effectPlayer.resumeAll();
       
    }
    
    public static void resumeBackgroundMusic() {
        musicPlayer.resume();
    }

    public static void resumeEffect(int effectId) {
        effectPlayer.resume(effectId);
    }
    
    public static void rewindBackgroundMusic() {   
        musicPlayer.rewind();
    }

    public static void setBackgroundMusicVolume(float volume) {
        musicPlayer.setVolume(volume);
    }
    
    public static void setEffectsVolume(float volume) {
        effectPlayer.setVolume(volume);
    }
    
    public static void stopAllEffects() {
        effectPlayer.stopAll();
    }
    
    public static void stopBackgroundMusic() {
        musicPlayer.stop();
    }
    
    /**
     * Takes a stream id returned by playEffect, not a sound id.
     */
    public static void stopEffect(int streamId) {
        effectPlayer.stopStream(streamId);
    }
    
    public static void unloadEffect(String path) {
        effectPlayer.unload(path);
    }
}
