/*
 * Checks through Robolectric that CrustyActivity's static sound and music entry points reach
 * Android's SoundPool and MediaPlayer with the expected arguments and states, and that launch
 * fails when the package signature does not match. setUp builds an activity without creating it,
 * installs it as the static app and gives it a fresh SoundPool. A shadow of SoundPool records
 * control calls as strings in call order, and the tests compare those strings to exact lists.
 */
package com.zalrolix.freeway;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CrustyActivityTest.RecordingSoundPool.class)
public class CrustyActivityTest
{
	/** Records the SoundPool calls that Robolectric ignores; a load answers with the length it was given. */
	@Implements(SoundPool.class)
	public static class RecordingSoundPool extends ShadowSoundPool
	{
		/**
		 * Entries are built by string concatenation, so floats appear as Java prints them, such as
		 * 0.2 for 20 percent.
		 */
		final List<String> calls = new ArrayList<>();

		@Implementation protected int load(FileDescriptor fd, long offset, long length, int priority) { return (int) length; }
		@Implementation protected void pause(int id) { calls.add("pause " + id); }
		@Implementation protected void resume(int id) { calls.add("resume " + id); }
		@Implementation protected void stop(int id) { calls.add("stop " + id); }
		@Implementation protected void setRate(int id, float rate) { calls.add("setRate " + id + " " + rate); }
		@Implementation protected void setVolume(int id, float left, float right) { calls.add("setVolume " + id + " " + left + " " + right); }
		@Implementation protected void autoPause() { calls.add("autoPause"); }
		@Implementation protected void autoResume() { calls.add("autoResume"); }
	}

	private ActivityController<CrustyActivity> controller;

	/** The state that onCreate leaves behind the signature check. */
	@Before
	public void setUp()
	{
		controller = Robolectric.buildActivity(CrustyActivity.class);
		// Static calls act on this activity without running create, so the tests never pass
		// through the signature check.
		CrustyActivity.app = controller.get();
		// The @Config shadow attaches to this pool, so pool() can read its recorded calls.
		CrustyActivity.app.soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
		// Every data source gets a default MediaInfo, so the shadow player accepts any path it is
		// given.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	private static RecordingSoundPool pool()
	{
		// This cast holds only because @Config registers RecordingSoundPool for SoundPool.
		return Shadow.extract(CrustyActivity.app.soundPool);
	}

	@Test
	public void launchIsRefusedWithoutTheReleaseSignature()
	{
		// Clearing app lets the last assertion show that a refused create leaves it unset.
		CrustyActivity.app = null;
		assertThrows(Throwable.class, () -> Robolectric.buildActivity(CrustyActivity.class).create());

		PackageInfo info = new PackageInfo();
		info.packageName = controller.get().getPackageName();
		info.signatures = new Signature[] { new Signature("0123") };
		shadowOf(controller.get().getPackageManager()).installPackage(info);
		// With a package whose signature differs from the expected one, create is expected to
		// throw ArithmeticException.
		assertThrows(ArithmeticException.class, controller::create);
		assertNull(CrustyActivity.app);
	}

	@Test
	public void soundEffectsLoadAndPlay()
	{
		int id = CrustyActivity.LoadSound("beep");
		// The shadow's load returns the length it was passed, so the id equals that length.
		assertEquals(244, id);
		assertEquals(-1, CrustyActivity.LoadSound("missing"));

		// Volumes are given as percentages: 50 and 20 reach the pool as 0.5 and 0.2, while
		// priority, loop and rate pass through unchanged.
		assertEquals(1, CrustyActivity.PlaySound(id, 50, 20, 3, 2, 1.5f));
		// playedSounds is a private field of ShadowSoundPool, so it is read by reflection.
		List<ShadowSoundPool.Playback> played = ReflectionHelpers.getField(pool(), "playedSounds");
		assertEquals(List.of(new ShadowSoundPool.Playback(id, 0.5f, 0.2f, 3, 2, 1.5f)), played);
	}

	@Test
	public void channelControlReachesThePool()
	{
		CrustyActivity.ChannelSetVolume(7, 20, 80);
		CrustyActivity.ChannelPause(7);
		CrustyActivity.ChannelResume(7);
		CrustyActivity.ChannelSetPitch(7, 1.5f);
		CrustyActivity.ChannelStop(7);
		assertEquals(List.of("setVolume 7 0.2 0.8", "pause 7", "resume 7", "setRate 7 1.5", "stop 7"), pool().calls);
	}

	@Test
	public void musicPlaysOneTrackAtATime()
	{
		CrustyActivity.SetMusicVolume(0.3f);
		CrustyActivity.PlayMusic("beep.wav", true);
		MediaPlayer first = CrustyActivity.app.mediaPlayer;
		assertEquals(State.STARTED, shadowOf(first).getState());
		assertTrue(first.isLooping());
		assertEquals(0.3f, shadowOf(first).getLeftVolume(), 0);

		CrustyActivity.PlayMusic("missing.wav", false);
		// A track that cannot be found leaves the current player in place and still playing.
		assertSame(first, CrustyActivity.app.mediaPlayer);
		assertEquals(State.STARTED, shadowOf(first).getState());

		CrustyActivity.PlayMusic("beep.wav", false);
		MediaPlayer second = CrustyActivity.app.mediaPlayer;
		// Starting a new track releases the previous player.
		assertEquals(State.END, shadowOf(first).getState());
		assertFalse(second.isLooping());

		CrustyActivity.StopMusic();
		assertEquals(State.END, shadowOf(second).getState());
		assertNull(CrustyActivity.app.mediaPlayer);
	}

	@Test
	public void pauseAndResumeHoldTheSound()
	{
		CrustyActivity.PlayMusic("beep.wav", false);
		MediaPlayer player = CrustyActivity.app.mediaPlayer;
		controller.pause();
		assertEquals(State.PAUSED, shadowOf(player).getState());
		controller.resume();
		assertEquals(State.STARTED, shadowOf(player).getState());
		// Pausing and resuming the activity also pauses and resumes the whole pool, in that order.
		assertEquals(List.of("autoPause", "autoResume"), pool().calls);
	}
}
