/*
 * Menu screen. It creates the shared interstitial ad, starts a Presage interstitial that shows
 * itself once loaded, fixes the puzzle file index under "FileUsed" in the "myapp" preferences, and
 * wires each menu button to its activity. GameHard reads that index when it starts and calls
 * showAdIfReady after each typed answer, so the static ad only works once this onCreate has run.
 */
package com.seldatix.ghigliottina.eredita;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import io.presage.Presage;
import io.presage.interstitial.PresageInterstitial;
import io.presage.interstitial.PresageInterstitialCallback;

public class MainActivity extends Activity {

    private Button trainingButton;
    private Button playButton;
    private Button instructionButton;
    private Button recordButton;
    private SharedPreferences prefs;
    private Button playHardButton;
    /**
     * Static so GameHard can call showAdIfReady without a reference to this activity; it stays
     * null until onCreate assigns it.
     */
    public static InterstitialAd interstitialAd;

    /**
     * Builds a default request and loads it into the shared interstitial.
     */
    public static void loadAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Shows the ad only if one is loaded, and always requests the next one afterwards.
     */
    public static void showAdIfReady() {
        Log.i("MAIN", "REQUEST"+interstitialAd.isLoaded());
        if(interstitialAd.isLoaded()){
            interstitialAd.show();
        }
        loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Reloading on close keeps an ad ready for the next showAdIfReady.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Log.i("MAIN", "REQUEST");
                loadAd();
            }
        });

        // The Presage interstitial is shown as soon as it loads, on top of the menu.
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
                // When Presage has no ad, the shared InterstitialAd is loaded instead.
                loadAd();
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

        boolean fileObtained = false;

        this.prefs = getSharedPreferences("myapp", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Draws an index from 0 to 8 until its digit is absent from "fileusedinpast"; that history
        // is cleared once it holds 9 characters or more. The stored value is the existing
        // "FileUsed" if set, otherwise the drawn index.
        while (!fileObtained) {
            String fileused = prefs.getString("fileusedinpast", "");
            Log.i("FILEUSED", fileused + "LENGTH:" + fileused.length());
            // apply updates the in-memory preferences at once, so the next pass reads an empty
            // history while this pass still checks the old string. With all nine digits present,
            // one pass fails and the next succeeds.
            if (fileused.length() >= 9) {
                editor.putString("fileusedinpast", "");
                editor.apply();
            }

            // (int)(random*9+1)-1 spans 0 to 8: for 0.99 that is 9.91, cast to 9, minus 1 gives 8.
            int index = (int) ((Math.random() * 9 + 1)) - 1;

            int fileIndexStored = prefs.getInt("FileUsed", index);
            if (!fileused.contains(Integer.toString(index))) {
                editor.putInt("FileUsed", fileIndexStored);
                editor.apply();
                fileObtained = true;
            }
        }

        // Each menu button starts its activity on top of this one. The menu is not finished, so
        // Back returns here.
        this.playButton = findViewById(R.id.play);
        this.playButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), Game.class);
                        startActivity(intent);
                    }
                }
                );


        this.instructionButton = findViewById(R.id.instruction);
        this.instructionButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), Istruzioni.class);
                        startActivity(intent);
                    }
                }
        );
        this.recordButton = findViewById(R.id.record);
        this.recordButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), Record.class);
                        startActivity(intent);
                    }
                }
        );

        this.trainingButton = findViewById(R.id.training);
        this.trainingButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), Training.class);
                        startActivity(intent);
                    }
                }
        );

        this.playHardButton = findViewById(R.id.play_hard);
        this.playHardButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), GameHard.class);
                        startActivity(intent);
                    }
                }
        );
        Log.i("PRESAGE","START");
    }
}
