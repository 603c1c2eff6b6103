/*
 * Shows the stored best scores for training, normal and hard games. Each is read once from the
 * "myapp" preferences, with 0 when no record exists yet. Before the layout is set, it starts a
 * Presage interstitial that is shown as soon as it loads.
 */
package com.seldatix.ghigliottina.eredita;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.seldatix.ghigliottina.eredita.b.PreferenceKeys;

import io.presage.Presage;
import io.presage.interstitial.PresageInterstitial;
import io.presage.interstitial.PresageInterstitialCallback;

public class Record extends Activity {
    private TextView trainingRecordText;
    private TextView gameRecordText;
    private TextView gameHardRecordText;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Same setup as the menu's, except that onAdNotAvailable only logs and loads no other ad.
        Presage.getInstance().start("YOUR_PRESAGE_API_KEY", this);
        final PresageInterstitial interstitial = new PresageInterstitial(this);

        interstitial.setInterstitialCallback(new PresageInterstitialCallback() {
            @Override
            public void onAdLoaded() {
                Log.i("Ogury","on ad loaded");
                if (interstitial.isLoaded()){
                    interstitial.show();
                }
            }

            @Override
            public void onAdNotLoaded() {
                Log.i("Ogury","on ad not loaded");
            }

            @Override
            public void onAdNotAvailable() {
                Log.i("Ogury","on ad not available");
            }

            @Override
            public void onAdError(int i) {
                Log.i("Ogury","on ad error "+i);
            }

            @Override
            public void onAdDisplayed() {
                Log.i("Ogury","on ad displayed");
            }

            @Override
            public void onAdClosed() {
                Log.i("Ogury","on ad closed");
            }

            @Override
            public void onAdAvailable() {
                Log.i("Ogury","on ad available");
            }
        });

        // Load the ad
        interstitial.load();

        // The layout is set after the ad setup, and the record views can only be looked up after
        // this call.
        setContentView(R.layout.activity_record);
        this.trainingRecordText = findViewById(R.id.training_record_value);
        gameRecordText = findViewById(R.id.game_record_value);
        gameHardRecordText = findViewById(R.id.gamehard_record_value);
        this.prefs = getSharedPreferences("myapp", MODE_PRIVATE);
        // GameHard writes the hard-mode key when a win streak beats it. The values are read only
        // here, so the screen shows them as they were when it opened.
        String trainingRecord = Integer.toString(prefs.getInt(PreferenceKeys.TRAINING_RECORD_KEY, 0));
        String gameRecord = Integer.toString(prefs.getInt(PreferenceKeys.GAME_RECORD_KEY, 0));
        String gameHardRecord = Integer.toString(prefs.getInt(PreferenceKeys.GAME_HARD_RECORD_KEY, 0));
        this.trainingRecordText.setText(trainingRecord);
        gameRecordText.setText(gameRecord);
        gameHardRecordText.setText(gameHardRecord);
    }
}
