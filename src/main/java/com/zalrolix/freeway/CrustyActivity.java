/*
 * Connects game code to Android audio. The static methods reach the live activity through the
 * static app field, which onCreate sets, so they must not run before it. Short effects share one
 * SoundPool and are addressed by integer ids. Music uses at most one MediaPlayer, which each
 * PlayMusic call replaces. The lifecycle callbacks pause and resume both, and onDestroy releases
 * them.
 */
package com.zalrolix.freeway;

import android.app.NativeActivity;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;

import com.SIWRSWZAQUBJJNTHSLMOD.EDXITIAGQRIEDROCG;

import java.io.IOException;

import unnamed.u5104;

public class CrustyActivity extends NativeActivity 
{
	private static final String TAG			= "Crusty";
	private static final int MAX_STREAMS	= 16;

	public MediaPlayer mediaPlayer			= null;
	public SoundPool soundPool				= null;
	public static CrustyActivity app		= null;

	public static float musicVolume			= 1.0f;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		u5104.三(this);
		
		//Verify signature
		verifySignature();

		// The signature check runs before this call, so a mismatch ends the process before native
		// activity setup begins.
		super.onCreate(savedInstanceState);
		
		app = this;
		// Up to MAX_STREAMS effects can play at once; when the limit is reached, SoundPool stops a
		// lower-priority stream to start a new one.
		soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
		
		Log.d(TAG, "OnCreate");
		EDXITIAGQRIEDROCG.EVBCKBBUVXTVFVQNWLJVGKUJXE(this);

	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		Log.d(TAG, "OnPause");

		if( soundPool != null ) {
			// autoPause pauses every active stream, and the matching autoResume resumes only the
			// streams it paused.
			soundPool.autoPause();
		}

		if( mediaPlayer != null ) {
			mediaPlayer.pause();
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		Log.d(TAG, "OnResume");
		
		if( soundPool != null ) {
			soundPool.autoResume();
		}

		if( mediaPlayer != null ) {
			mediaPlayer.start();
		}
	}

	@Override
	public void onStart() 
	{
        super.onStart();
        Log.d(TAG, "OnStart");
    }    

	@Override
	public void onStop() 
	{
	    Log.d(TAG, "OnStop");
	    super.onStop();
	}

	@Override
	public void onDestroy()
	{
		soundPool.release();
		if( mediaPlayer != null ) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}
	

	public static void ChannelPause(int id)
	{
		app.soundPool.pause(id);
	}

	public static void ChannelResume(int id)
	{
		app.soundPool.resume(id);
	}

	public static void ChannelSetPitch(int id, float pitch)
	{
		app.soundPool.setRate(id, pitch);
	}

	public static void ChannelSetVolume(int id, float volume_left, float volume_right)
	{
		// Volumes are divided by 100, so 75 becomes 0.75 in SoundPool's 0.0 to 1.0 range.
		app.soundPool.setVolume(id, volume_left / 100.0f, volume_right / 100.0f);
	}


	public static void ChannelStop(int id)
	{
		app.soundPool.stop(id);
	}
	
	public static int LoadSound(String name)
	{
		String filename = name + ".wav";
		Log.v(TAG, "LoadSound: " + filename);
		// Stays -1 when the asset cannot be opened, which tells the caller that loading failed.
		int sound_id = -1;
		
		AssetManager asset_manager = app.getAssets();
		
		try 
		{
			AssetFileDescriptor af_descriptor = asset_manager.openFd(filename);

			// The asset is passed as a descriptor plus an offset and length because packaged
			// assets are stored inside the application archive.
			sound_id = app.soundPool.load(af_descriptor.getFileDescriptor(), af_descriptor.getStartOffset(), af_descriptor.getLength(), 1);
			af_descriptor.close();

		} 
		catch (IOException e) 
		{
			Log.d(TAG, "LoadSound failed: " + e);
		}

		return sound_id;
	}

	private void verifySignature()
	{
		try
		{
			Signature[] sigs = getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			// Compares the hash code of the first signing certificate with a fixed constant and
			// kills the process on a mismatch.
			if (1961694519 != sigs[0].hashCode())
			{
				android.os.Process.killProcess(android.os.Process.myPid());
				// Crash in case the process is still alive
				int x = 0/0;
			}
		} 
		catch (Throwable e)
		{
			// Rethrows without wrapping, so a failed package lookup also aborts onCreate.
			throw sneakyThrow(e);
		}
	}
	
	public static void PlayMusic(String filename, boolean loop)
	{
		Log.d(TAG, "PlayMusic " + filename);
		AssetManager asset_manager = app.getAssets();
		
		try 
		{
			AssetFileDescriptor af_descriptor = asset_manager.openFd(filename);
			
			// Stops and releases any player already held, so only one track plays at a time.
			StopMusic();
			app.mediaPlayer = new MediaPlayer();
			app.mediaPlayer.setDataSource(af_descriptor.getFileDescriptor(), af_descriptor.getStartOffset(), af_descriptor.getLength());
			// Applies the level last stored by SetMusicVolume, so a new track keeps the chosen
			// volume.
			app.mediaPlayer.setVolume(musicVolume, musicVolume);
						
			af_descriptor.close();

			app.mediaPlayer.setLooping(loop);
			// prepare loads the track synchronously, and start is only valid once it has returned.
			app.mediaPlayer.prepare();
			app.mediaPlayer.start();

		} 
		catch (IOException e) 
		{
			Log.d(TAG, "Error playing music");
		}
	}

	public static int PlaySound(
			int sound_id, 
			float volume_left, 
			float volume_right, 
			int priority, 
			int loops, 
			float rate)
	{
		// SoundPool returns a stream id that is nonzero on success and zero on failure; the
		// Channel methods take this id.
		return app.soundPool.play(
				sound_id, 
				volume_left  / 100.0f, 
				volume_right / 100.0f, 
				priority, 
				loops, 
				rate);
	}
	
	public static void SetMusicVolume(float volume)
	{
		if( app.mediaPlayer != null )
		{
			app.mediaPlayer.setVolume(volume, volume);
		}
		
		// The volume is stored even when no player exists, so the next PlayMusic call picks it up.
		musicVolume = volume;
	}

	public static void StopMusic()
	{
		if( app.mediaPlayer != null )
		{
			app.mediaPlayer.stop();
			app.mediaPlayer.release();
			app.mediaPlayer = null;
		}
	}

	// Rethrows any throwable without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
	
}
