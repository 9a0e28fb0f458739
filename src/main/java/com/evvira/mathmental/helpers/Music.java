package com.evvira.mathmental.helpers;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.evvira.mathmental.R;

/**
 * Handles the SoundPool code to play SFX for the game
 */
public class Music {

    //Sound Pool Vars
    private Context mContext;
    /**
     * Created once in the constructor and unusable after releaseSounds().
     */
    private SoundPool mSoundPool;
    private float mVolume;
    private int mSoundSlide, mSoundError;
    private boolean loaded = false;

    private boolean mMusicOn = true;

    public static final int INSTRUMENT_SLIDE = 0;
    public static final int INSTRUMENT_ERROR = 1;


    //Constructor - Loads the slide and error sounds
    public Music(Context context, boolean musicOn) {

        //Assigned the context variable passed in from the calling class
        mContext = context;


        //Create the SoundPool on the music stream
        mSoundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 0);

        //Mark the sounds as loaded once loading completes
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Set by whichever sample finishes loading first, whatever its status, so one
                // completed load enables both sounds.
                loaded = true;
            }
        });

        //Load the slide and error sounds
        mSoundSlide = mSoundPool.load(mContext, R.raw.cello, 1);
        mSoundError = mSoundPool.load(mContext, R.raw.doublebass, 1);

        // Fixed for this instance's lifetime; no other method changes it.
        mMusicOn = musicOn;
    }

    /**
     * Plays a slide or error sound FX
     *
     * @param soundType - whether the sound is for a completed slide or an error
     */
    public void playSound(int soundType) {

        //If the sound is on, play this sound
        if (mMusicOn) {
            // Read on every play so the effect follows the device's current music volume.
            mVolume = getVolume();

            if (loaded) {
                // Any value other than INSTRUMENT_SLIDE plays the error sound.
                if (soundType == INSTRUMENT_SLIDE) {
                    // Play the sound with the correct volume
                    mSoundPool.play(mSoundSlide, mVolume, mVolume, 1, 0, 1f);
                } else {
                    // Play the sound with the correct volume
                    mSoundPool.play(mSoundError, mVolume, mVolume, 1, 0, 1f);
                }
            }
        }
    }

    //Releases the SoundPool and its loaded sounds
    public void releaseSounds() {
        // After release the pool cannot play or load again, so playSound must not be called
        // afterwards.
        mSoundPool.release();
    }

    /**
     * Gets the volume of the device
     *
     * @return - float value of volume
     */
    private float getVolume() {
        AudioManager audioManager = (AudioManager)
                mContext.getSystemService(Context.AUDIO_SERVICE);

        float actualVolume = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);

        float maxVolume = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Scales to the 0 to 1 range that SoundPool.play takes, e.g. level 7 of 15 gives about
        // 0.47.
        return actualVolume / maxVolume;
    }
}
