/*
 * Holds process-wide static state shared across screens: display measurements and scale ratios,
 * typefaces, and seven MediaPlayer instances for interface sounds. It also has small getters and
 * setters persisted in the "MyPreferences" SharedPreferences file. Each play method checks the
 * stored sound flag, loads and prepares every player once through initSound, then starts its own
 * player. Each preference getter reads one key with a fixed default, and each setter writes it
 * with commit. Every Context access goes through MyApplication.getContext(), which must be
 * available before any of these methods runs.
 */
package com.cynetor.blutechdrone;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import java.io.IOException;

public class ConfigHelper {

	/**
	 * Nothing in this class assigns these measurements, so they stay 0 until assigned from
	 * outside.
	 */
	public static float width;
	public static float height;
	public static float widthLan;
	public static float heightLan;
	public static float statusBarHeight;
	public static float density;
    public static float ratioLan;
	/**
	 * Multiplier that screens apply to design-unit sizes to get pixels, e.g. AboutActivity's
	 * 120-unit button becomes 60 px at 0.5; it defaults to 0.
	 */
	public static float ratio;
	public static Typeface fontRegular;
    public static Typeface fontSemiBold;
    public static Typeface fontLight;
    public static Typeface fontExtraLight;
    public static Vibrator vibrator;

    /**
     * Created at class load with no data source; every play method calls initSound before start,
     * so a player is prepared before it is started.
     */
    public static MediaPlayer pressPlayer = new MediaPlayer();
    public static MediaPlayer releasePlayer = new MediaPlayer();
    public static MediaPlayer takeOffPlayer = new MediaPlayer();
    public static MediaPlayer emergencyStopPlayer = new MediaPlayer();
    public static MediaPlayer flipPlayer = new MediaPlayer();
    public static MediaPlayer landingPlayer = new MediaPlayer();
    public static MediaPlayer playPlayer = new MediaPlayer();

	/**
	 * Set only after all seven players are prepared, so initSound sets each data source once; a
	 * second setDataSource on an initialised MediaPlayer is not allowed.
	 */
	public static boolean isInitPlayer = false;


	
	public static void log(String s){
		Log.d("test log", s);
	}

    /**
     * Resolves a drawable name to its resource id at runtime in this app's package, e.g.
     * "btn_back_tap"; getIdentifier returns 0 when no drawable has that name.
     */
    public static int getImage(String imageName) {
        Context c = MyApplication.getContext();
        return c.getResources().getIdentifier(imageName, "drawable", c.getPackageName());
    }

    public static boolean isTablet(Context context) {
        // Masks screenLayout down to its size bits; since the size constants rise from small to
        // extra large, both LARGE and XLARGE count as a tablet, while NORMAL and SMALL do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
	
	public static float shape_scale(){
		// Scale relative to a 1280-wide reference, e.g. width 1920 gives 1.5; with width still 0
		// it returns 0.
		return width/1280;
	}

    /**
     * On the first call, sets the music stream to a fifth of its maximum volume using integer
     * division (max 15 gives 3, with flag 0 showing no volume UI). It then opens each asset,
     * passes its offset and length to a player, and closes the descriptor. MediaPlayer permits
     * closing it once setDataSource returns. Only after all seven sources are set does it prepare
     * them, synchronously on the calling thread.
     */
    public static void initSound() {
        try{
            if(!isInitPlayer){
                AudioManager audioManager = (AudioManager)MyApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                ConfigHelper.log("maxVolume "+maxVolume);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        maxVolume / 5, 0);
                AssetFileDescriptor afd;
                afd = MyApplication.getContext().getAssets().openFd("music/button_press.mp3");
                pressPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                afd = MyApplication.getContext().getAssets().openFd("music/button_release.mp3");
                releasePlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                afd = MyApplication.getContext().getAssets().openFd("music/take_off_2.mp3");
                takeOffPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                afd = MyApplication.getContext().getAssets().openFd("music/emergency_stop.mp3");
                emergencyStopPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                afd = MyApplication.getContext().getAssets().openFd("music/flip.mp3");
                flipPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                afd = MyApplication.getContext().getAssets().openFd("music/landing.mp3");
                landingPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                afd = MyApplication.getContext().getAssets().openFd("music/play.mp3");
                playPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                pressPlayer.prepare();
                releasePlayer.prepare();
                takeOffPlayer.prepare();
                emergencyStopPlayer.prepare();
                flipPlayer.prepare();
                landingPlayer.prepare();
                playPlayer.prepare();
                isInitPlayer = true;
            }
        }catch (IOException e){
            // The exception is only logged; isInitPlayer stays false and the calling play method
            // still calls start.
            e.printStackTrace();
        }



    }

    /**
     * Reads the sound preference on each call, so toggling it takes effect at once. start on a
     * player that has finished playing replays it from the beginning; the other play methods
     * follow this same pattern.
     */
    public static void  playSoundPress() {
        if (ConfigHelper.sound()) {
            initSound();
            pressPlayer.start();
        }
    }

    public static void  playSoundRelease(){
        if (ConfigHelper.sound()){
			initSound();
            releasePlayer.start();
		}

    }

    public static void  playVibrator(){
        // Fetches the vibrator service on each call and keeps it in the static field; it vibrates
        // for 90 ms without consulting vibration(), so that check is left to the caller.
        vibrator = (Vibrator) MyApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(90);
    }

    public static void  playSoundTakeOff(){
        if (ConfigHelper.sound()){
            initSound();
            takeOffPlayer.start();
        }

    }

    public static void  playEmergencyStop(){
        if (ConfigHelper.sound()){
            initSound();
            emergencyStopPlayer.start();
        }

    }

    public static void  playFlip(){
        if (ConfigHelper.sound()){
            initSound();
            flipPlayer.start();
        }

    }

    public static void  playLanding(){
        if (ConfigHelper.sound()){
            initSound();
            landingPlayer.start();
        }


    }

    public static void  playPlay(){

        if (ConfigHelper.sound()){
            initSound();
            playPlayer.start();
        }

    }

    public static boolean sound(){
        SharedPreferences pref = MyApplication.getContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        // Defaults to true when the key was never written, so sound is on until a setter turns it
        // off.
        return pref.getBoolean("sound", true);
    }

    public static void sound(boolean value){
        SharedPreferences pref = MyApplication.getContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putBoolean("sound", value);
        // commit writes to storage before returning, on the calling thread, and the boolean result
        // is ignored; every setter below does the same.
        editor.commit();
    }

    public static boolean vibration(){
        SharedPreferences pref = MyApplication.getContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        return pref.getBoolean("vibration", true);
    }

    public static void vibration(boolean value){
        SharedPreferences pref = MyApplication.getContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putBoolean("vibration", value);
        editor.commit();
    }

    public static int control(){
        SharedPreferences pref = MyApplication.getContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        // Default 1 until control(int) stores another value.
        return pref.getInt("control", 1);
    }

    public static void control(int value){
        SharedPreferences pref = MyApplication.getContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putInt("control", value);
        editor.commit();
    }

    public static int sensitivity(){
        SharedPreferences pref = MyApplication.getContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        // sensitivity, throttle and landingTime default to 5; their setters store any int
        // unchanged, with no range enforced here.
        return pref.getInt("sensitivity", 5);
    }

    public static void sensitivity(int value){
        SharedPreferences pref = MyApplication.getContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putInt("sensitivity", value);
        editor.commit();
    }

    public static int throttle(){
        SharedPreferences pref = MyApplication.getContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        return pref.getInt("throttle", 5);
    }

    public static void throttle(int value){
        SharedPreferences pref = MyApplication.getContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putInt("throttle", value);
        editor.commit();
    }

    public static int landingTime(){
        SharedPreferences pref = MyApplication.getContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        return pref.getInt("landingTime", 5);
    }

    public static void landingTime(int value){
        SharedPreferences pref = MyApplication.getContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putInt("landingTime", value);
        editor.commit();
    }

    public static int damping(){
        SharedPreferences pref = MyApplication.getContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        // damping, stability, brakePower and flightBasic default to 10 when never set.
        return pref.getInt("damping", 10);
    }

    public static void damping(int value){
        SharedPreferences pref = MyApplication.getContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putInt("damping", value);
        editor.commit();
    }

    public static int stability(){
        SharedPreferences pref = MyApplication.getContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        return pref.getInt("stability", 10);
    }

    public static void stability(int value){
        SharedPreferences pref = MyApplication.getContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putInt("stability", value);
        editor.commit();
    }

    public static int brakePower(){
        SharedPreferences pref = MyApplication.getContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        return pref.getInt("brakePower", 10);
    }

    public static void brakePower(int value){
        SharedPreferences pref = MyApplication.getContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putInt("brakePower", value);
        editor.commit();
    }

    public static int flightBasic(){
        SharedPreferences pref = MyApplication.getContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        return pref.getInt("flightBasic", 10);
    }

    public static void flightBasic(int value){
        SharedPreferences pref = MyApplication.getContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putInt("flightBasic", value);
        editor.commit();
    }

    public static int flightMode(){
        SharedPreferences pref = MyApplication.getContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        // Default 1, the same as control.
        return pref.getInt("flightMode", 1);
    }

    public static void flightMode(int value){
        SharedPreferences pref = MyApplication.getContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putInt("flightMode", value);
        editor.commit();
    }
}
