package com.jalrilio.android.sdk.ar.ResourcesManagement;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.jalrilio.android.sdk.ar.Camera.UBCameraFragment;

/**
 * Static sound player backed by one SoundPool. Sounds are addressed by the four constants below.
 */
public class URMSound {

	public static final int SCAN_SOUND = 0;
	public static final int TOGGLE_SOUND = 1;
	public static final int DELETE_SOUND = 2;
	public static final int SWING_SOUND = 3;

	/* Singleton pattern. */
	private static URMSound instance = null;

	/* Class view. */
	private static SoundPool soundPool = null;
	private static Context appContext = null;
	/**
	 * -1 marks a slot whose sample has never been loaded.
	 */
	private static int scanSoundId = -1;
	private static int toggleSoundId = -1;
	private static int deleteSoundId = -1;
	private static int swingSoundId = -1;
	private static int onceSoundId = -1;
	/**
	 * Stream of the last playback of each of the four sounds, and of the playSoundOnce sample.
	 */
	private static int[] streamIds = new int[4];
	private static int onceStreamId = 0;
	/**
	 * The pool is built with maxStreams + 1, so up to 5 streams can play at once.
	 */
	private static int maxStreams = 4;
	private static boolean loadComplete = false;

	private URMSound(final Context context) {
		/* Keep the context used to load resources. */
		appContext = context;
		loadComplete = false;

		// The pool and its load listener are created only once. Later instances reuse both.
		if (soundPool == null) {
			/* Initializes a sound pool. */
			soundPool = new SoundPool(maxStreams + 1, AudioManager.STREAM_MUSIC, 0);
			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
					// Only the load of the playSoundOnce sample wakes the thread waiting for it on the
					// pool's monitor; loadComplete tells whether that load succeeded (status 0).
					if (sampleId == onceSoundId) {
						loadComplete = status == 0;
						synchronized (soundPool) {
							soundPool.notify();
						}
					}
				}
			});
		}
	}

	/**
	 * Prepares sounds for play.
	 * 
	 * <p>
	 * Sounds are played in parallel or overlapping each other to the limit of {@link #maxStreams} + 1 simultaneous
	 * sound streams.
	 * </p>
	 * 
	 * @param context
	 *            The application context.
	 */
	public static void prepare(final Context context) {
		if (instance == null) {
			instance = new URMSound(context);

			/* Maps a resource ID to a sound ID. */
			int scanSoundResource = appContext.getResources().getIdentifier(
					UBCameraFragment.getSoundFileName(appContext), "raw", appContext.getPackageName());
			// getIdentifier returns 0 when the configured name is not a raw resource. The default
			// beep is used and stored back as the configured name.
			if (scanSoundResource <= 0) {
				scanSoundResource = appContext.getResources().getIdentifier(
						"jalrilio_sdk_beep", "raw", appContext.getPackageName());
				UBCameraFragment.setSoundFileName(appContext, "jalrilio_sdk_beep");
			}
			addSoundResource(SCAN_SOUND, scanSoundResource);

			/* Maps a resource ID to a sound ID. */
			addSoundResource(TOGGLE_SOUND, appContext.getResources().getIdentifier(
					"app_toggle", "raw", appContext.getPackageName()));

			/* Maps a resource ID to a sound ID. */
			addSoundResource(DELETE_SOUND, appContext.getResources().getIdentifier(
					"app_delete", "raw", appContext.getPackageName()));

			/* Maps a resource ID to a sound ID. */
			addSoundResource(SWING_SOUND, appContext.getResources().getIdentifier(
					"app_swing", "raw", appContext.getPackageName()));
		}
	}

	/**
	 * Loads a resource into the sound pool under the given sound ID, to be played with {@link #playSound(int)}.
	 * 
	 * <p>
	 * Loading is asynchronous and will immediately return.
	 * </p>
	 * 
	 * @param soundID
	 *            ID of the sound to load.
	 * @param resourceID
	 *            Resource ID of the sound to load.
	 * @return True if succeeded to add sound ID to sound pool, false otherwise.
	 */
	public static boolean addSoundResource(final int soundID, final int resourceID) {
		boolean result = false;
		if (soundPool != null) {
			loadComplete = false;
			switch (soundID) {
				case SCAN_SOUND:
					// The previous sample is released before the new one is loaded, so reloading a
					// slot does not pile up samples.
					soundPool.unload(scanSoundId);
					scanSoundId = soundPool.load(appContext, resourceID, 1);
					result = true;
					break;
				case TOGGLE_SOUND:
					soundPool.unload(toggleSoundId);
					toggleSoundId = soundPool.load(appContext, resourceID, 1);
					result = true;
					break;
				case DELETE_SOUND:
					soundPool.unload(deleteSoundId);
					deleteSoundId = soundPool.load(appContext, resourceID, 1);
					result = true;
					break;
				case SWING_SOUND:
					soundPool.unload(swingSoundId);
					swingSoundId = soundPool.load(appContext, resourceID, 1);
					result = true;
					break;
			}
		}
		return result;
	}

	/**
	 * Plays the sound specified by the soundID parameter.
	 * 
	 * @param soundID
	 *            ID of the sound to play.
	 */
	public static void playSound(final int soundID) {
		if (soundPool != null) {
			// Unknown ids return without playing anything.
			int soundIdToPlay = -1;
			switch (soundID) {
				case SCAN_SOUND:
					soundIdToPlay = scanSoundId;
					break;
				case TOGGLE_SOUND:
					soundIdToPlay = toggleSoundId;
					break;
				case DELETE_SOUND:
					soundIdToPlay = deleteSoundId;
					break;
				case SWING_SOUND:
					soundIdToPlay = swingSoundId;
					break;
				default:
					return;
			}

			/* Pauses the soundID sound. */
			soundPool.pause(streamIds[soundID]);

			/* Play the sound. */
			AudioManager manager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
			// Playback follows the media volume. For example, level 7 of a 15-step maximum gives 7
			// / 15 ≈ 0.47.
			float volume = (float) manager.getStreamVolume(AudioManager.STREAM_MUSIC)
					/ manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			streamIds[soundID] = soundPool.play(soundIdToPlay, volume, volume, 1, 0, 1.0f);
		}
	}

	/**
	 * Loads the given resource and plays it once loaded.
	 * 
	 * @param resourceID
	 *            Resource ID of the sound to play.
	 */
	public static void playSoundOnce(final int resourceID) {
		if (soundPool != null) {
			// Reset before the load so the waiting thread waits for this sample and not an earlier
			// one.
			loadComplete = false;
			soundPool.pause(onceStreamId);
			soundPool.unload(onceSoundId);
			onceSoundId = soundPool.load(appContext, resourceID, 1);

			// The wait runs on a separate thread so the caller is never blocked while the sample
			// loads.
			new Thread(new Runnable() {

				@Override
				public void run() {
					if (soundPool != null) {
						if (!loadComplete) {
							try {
								synchronized (soundPool) {
									/* Wait for the load-complete notification. */
									if (!loadComplete) {
										soundPool.wait();
									}
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						// Checked again because an interrupted wait falls through here. The sound
						// plays only once a load has completed.
						if (loadComplete) {
							/* Play the sound. */
							AudioManager manager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
							float volume = (float) manager.getStreamVolume(AudioManager.STREAM_MUSIC)
									/ manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
							onceStreamId = soundPool.play(onceSoundId, volume, volume, 1, 0, 1.0f);
						}
					}
				}
			}).start();
		}
	}
}
