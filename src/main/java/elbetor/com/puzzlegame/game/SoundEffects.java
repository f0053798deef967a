/*
 * Plays a click sound through a SoundPool on the music stream, with a mute flag saved in the
 * default shared preferences under "ismute". The constructor works out a playback volume, sends
 * the activity's volume keys to the music stream and starts loading the clip. playBeep does
 * nothing until loading finishes or while the static mute field is set. That field changes only
 * when isMute reads the preference or setMute writes it.
 */
package elbetor.com.puzzlegame.game;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;

import elbetor.com.puzzlegame.PuzzleApp;
import elbetor.com.puzzlegame.R;

public class SoundEffects {
    Context context;
    AudioManager audioManager;

    float actVolume, maxVolume, volume;
    boolean plays = false, loaded = false;

    private SoundPool soundPool;
    private int beepID, beepStreamID;

    /**
     * Shared by all instances; it starts false until isMute or setMute runs.
     */
    private static boolean mute;

    public static boolean isMute() {
        mute = PreferenceManager.getDefaultSharedPreferences(PuzzleApp.getContext()).getBoolean("ismute", false);
        return mute;
    }


    public static void setMute(boolean mute) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(PuzzleApp.getContext());
        mPrefs.edit().putBoolean("ismute", mute).apply();
        SoundEffects.mute = mute;
    }

    public SoundEffects(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.actVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        this.maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Read once, so later system volume changes are not picked up; for example level 5 of max
        // 15 gives about 0.33 for both channels.
        this.volume = actVolume / maxVolume;
        ((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Up to 10 streams can play at once.
        this.soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        this.soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                loaded = true;
            }
        });
        // Loading is asynchronous: beepID is set at once, but it can only be played after the
        // listener sets loaded.
        this.beepID = soundPool.load(context, R.raw.clickone, 1);
    }

    public void playBeep(){
        if (loaded && !mute) {
            // Stops the previous click so rapid calls restart the sound instead of overlapping it.
            soundPool.stop(beepStreamID);
            // Priority 1, no loop and normal rate.
            beepStreamID = soundPool.play(beepID, volume, volume, 1, 0, 1);
        }
    }
}
