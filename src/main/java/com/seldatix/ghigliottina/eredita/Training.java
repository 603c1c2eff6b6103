/*
 * Runs one training puzzle per screen. onCreate loads a PuzzleData from the asset file chosen by
 * the "FileUsed" preference, then plays five rounds in which the round's word and hint sit on two
 * buttons in random order. A press on either button flashes the button holding the word green for
 * one second; revealRound then copies that word onto the next answer button and shows the next
 * pair. After the fifth word, the pair gives way to a text field and a submit button for the
 * solution. The round counter is shared between the click handlers and the delayed runnables, and
 * a win streak under "partial_record_training_game" grows on each win, feeds the best score under
 * the training record key, and drops to 0 on a loss, the exit button or back.
 */
package com.seldatix.ghigliottina.eredita;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.seldatix.ghigliottina.eredita.a.PuzzleData;
import com.seldatix.ghigliottina.eredita.b.PreferenceKeys;
import com.seldatix.ghigliottina.eredita.b.PuzzleLoader;

import io.presage.Presage;
import io.presage.interstitial.PresageInterstitial;
import io.presage.interstitial.PresageInterstitialCallback;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class Training extends Activity {

    private Button leftButton;
    private Button rightButton;

    private Button answerButton1;
    private Button answerButton2;
    private Button answerButton3;
    private Button answerButton4;
    private Button answerButton5;
    private Button submitButton;

    private EditText answerField;

    /**
     * Rises by one only inside the delayed runnables, after revealRound has used it, so it runs
     * from 0 to 5; at 5 all five words are shown and only the solution form is active.
     */
    private byte round; // Index of the current round

    private TextView resultText;

    private SharedPreferences prefs;

    /**
     * Number n of the asset file eredita_n.txt to read; it comes from "FileUsed" or, when none is
     * stored, from a random draw.
     */
    private int fileIndex;

    private Button exitButton;

    private Button continueButton;

    /**
     * Reads the next puzzle of asset file index, and PuzzleLoader skips the puzzles already played
     * in that file by the line offset kept in prefs. On any exception the error is logged and
     * whatever tmp holds at that point is returned, so its fields may be null.
     */
    private PuzzleData loadPuzzle(int index) {
        PuzzleData tmp = new PuzzleData();
        Log.i("GAME", "SEED: "+index);
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(getResources().getAssets().open(
                    "eredita_"+ index +".txt", AssetManager.ACCESS_RANDOM)));

            tmp = PuzzleLoader.load(reader,prefs);
            // At the end of a file the loader stores a new "FileUsed": its first puzzle is read.
            if (tmp.getSolution() == null) {
                reader = new BufferedReader(new InputStreamReader(getResources().getAssets().open(
                        "eredita_" + prefs.getInt("FileUsed", index) + ".txt", AssetManager.ACCESS_RANDOM)));
                tmp = PuzzleLoader.load(reader, prefs);
            }
        } catch (Exception e) {
            Log.i("Exception:", e.getMessage(),e);
        }

        return tmp;
    }

    private void initViews(){
        this.leftButton = findViewById(R.id.button);
        this.rightButton = findViewById(R.id.button2);
        this.answerButton1 = findViewById(R.id.button3);
        this.answerButton2 = findViewById(R.id.button4);
        this.answerButton3 = findViewById(R.id.button5);
        this.answerButton4 = findViewById(R.id.button6);
        this.answerButton5 = findViewById(R.id.button7);
        this.submitButton = findViewById(R.id.button8);
        this.answerField = findViewById(R.id.editText);
        this.resultText = findViewById(R.id.textView11);
        this.prefs = getSharedPreferences("myapp", Context.MODE_PRIVATE);
        // (int)(Math.random() * 10 + 1) - 1 gives 0 to 9: a draw of 0.57 gives 6.7, cast to 6,
        // minus 1 is 5. The default applies only while no FileUsed is stored.
        this.fileIndex = prefs.getInt("FileUsed",(int)(Math.random() * 10 + 1) - 1);
        exitButton = findViewById(R.id.button9);
        continueButton = findViewById(R.id.prosegui_training);
        Log.e("NEXT", "gonextButton: "+continueButton );
    }

    /**
     * Shows the word of the given round on that round's answer button and loads the next round's
     * word and hint into the two choice buttons; for round 2, answerButton3 shows word2 and the
     * pair becomes word3 and hint3. Round 4 has no next pair, so it hides the choice buttons and
     * turns on the answer field and submit button instead.
     */
    private void revealRound(byte round, PuzzleData puzzle){
        String wordValue="";
        String hintValue="";
        if (round==0){
            this.answerButton1.setText(puzzle.getWord0());
            this.answerButton1.setVisibility(View.VISIBLE);
            wordValue = puzzle.getWord1();
            hintValue = puzzle.getHint1();
        } else if (round==1){
            this.answerButton2.setText(puzzle.getWord1());
            this.answerButton2.setVisibility(View.VISIBLE);
            wordValue = puzzle.getWord2();
            hintValue = puzzle.getHint2();
        } else if (round==2){
            this.answerButton3.setText(puzzle.getWord2());
            this.answerButton3.setVisibility(View.VISIBLE);
            wordValue = puzzle.getWord3();
            hintValue = puzzle.getHint3();
        } else if (round==3){
            this.answerButton4.setText(puzzle.getWord3());
            this.answerButton4.setVisibility(View.VISIBLE);
            wordValue = puzzle.getWord4();
            hintValue = puzzle.getHint4();
        } else if (round==4){
            this.answerButton5.setText(puzzle.getWord4());
            this.answerButton5.setVisibility(View.VISIBLE);
            //CHANGE MINIGAME
            this.leftButton.setVisibility(View.INVISIBLE);
            this.rightButton.setVisibility(View.INVISIBLE);
            this.submitButton.setVisibility(View.VISIBLE);
            this.submitButton.setEnabled(true);
            this.answerField.setEnabled(true);
            this.answerField.setVisibility(View.VISIBLE);
        }

        // After round 4 the left button is invisible, so this block is skipped and the empty
        // wordValue and hintValue are never shown.
        if (this.leftButton.getVisibility()== View.VISIBLE){
           //Switch the values to make the task difficulty higher:
            int randomNumInterval = (int)(Math.random() * ((2 - 1) + 1)+1);
            if (randomNumInterval==1){
                this.leftButton.setText(wordValue);
                this.rightButton.setText(hintValue);
            } else {
                this.rightButton.setText(wordValue);
                this.leftButton.setText(hintValue);
            }

            // The flash methods disabled both buttons during the wait; they are re-enabled here so
            // the next round can be played.
            this.leftButton.setEnabled(true);
            this.leftButton.setClickable(true);
            this.rightButton.setClickable(true);
            this.rightButton.setEnabled(true);
        }

    }

    /**
     * Marks the right button green and disables both buttons so no second press can advance the
     * round during the wait. After 1000 ms it restores the red background, reveals the current
     * round and only then increments round, so revealRound sees the round just answered. For round
     * 0 the runnable reveals word0 and the word1 pair, and round becomes 1.
     */
    private void flashRightButtonAndAdvance(final PuzzleData puzzle){
        this.rightButton.setBackgroundResource(R.drawable.bottoneverde);
        this.rightButton.setEnabled(false);
        this.leftButton.setEnabled(false);
        this.leftButton.setClickable(false);
        this.rightButton.setClickable(false);
        // new Handler() binds to the looper of the calling thread, here the UI thread running the
        // click listener, so the runnable may touch the views.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Training.this.rightButton.setBackgroundResource(R.drawable.bottonerosso);
                Training.this.revealRound(Training.this.round,puzzle);
                Training.this.round+=1;
            }
        }, 1000);
    }

    /**
     * Same 1000 ms green flash for the left button, both buttons disabled during the wait.
     */
    private void flashLeftButtonAndAdvance(final PuzzleData puzzle){
        // Mirrors flashRightButtonAndAdvance with the colours on the left button; its runnable
        // likewise reveals before it increments round.
        this.leftButton.setBackgroundResource(R.drawable.bottoneverde);
        this.leftButton.setEnabled(false);
        this.rightButton.setEnabled(false);
        this.leftButton.setClickable(false);
        this.rightButton.setClickable(false);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Training.this.leftButton.setBackgroundResource(R.drawable.bottonerosso);
                Training.this.revealRound(Training.this.round,puzzle);
                Training.this.round+=1;
            }
        }, 1000);
    }

    /**
     * Created in onCreate from prefs and shared by the exit, submit and back handlers, so it is
     * only usable after onCreate has run.
     */
    private SharedPreferences.Editor  prefsEditor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Presage SDK is started before the interstitial is created and loaded; the callback
        // shows the ad as soon as it reports loaded, and the other callbacks only log.
        Presage.getInstance().start("YOUR_PRESAGE_API_KEY", this);
        final PresageInterstitial ad = new PresageInterstitial(this);
        ad.setInterstitialCallback(new PresageInterstitialCallback() {
            @Override
            public void onAdAvailable() {
                Log.i("Ogury", "on ad available");
            }

            @Override
            public void onAdNotAvailable() {
                Log.i("Ogury", "on ad not available");
            }

            @Override
            public void onAdLoaded() {
                Log.i("Ogury", "on ad loaded");
                if (ad.isLoaded()) {
                    ad.show();
                }
            }

            @Override
            public void onAdNotLoaded() {
                Log.i("Ogury", "on ad not loaded");
            }

            @Override
            public void onAdDisplayed() {
                Log.i("Ogury", "on ad displayed");
            }

            @Override
            public void onAdClosed() {
                Log.i("Ogury", "on ad closed");
            }

            @Override
            public void onAdError(int i) {
                Log.i("Ogury", "on ad error "+i);
            }
        });
        ad.load();


        // The layout must be set before initViews, whose findViewById calls would otherwise find
        // no views.
        setContentView(R.layout.activity_training);
        this.round = 0;
        initViews();
        // Continue stays unclickable until a correct answer makes it clickable.
        continueButton.setClickable(false);
        prefsEditor = prefs.edit();
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through exit ends the current streak before closing.
                prefsEditor.putInt("partial_record_training_game", 0);
                prefsEditor.apply();
                Training.this.finish();
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a fresh Training for the next puzzle and closes this one; the new screen
                // gets a different puzzle because the loader advanced the stored line offset when
                // it read this puzzle's solution.
                Intent intent = new Intent(getApplicationContext(), Training.class);
                startActivity(intent);
                Training.this.finish();
            }
        });


        // Loaded once and captured by every listener below, so all five rounds and the answer
        // check use the same puzzle.
        final PuzzleData puzzle = loadPuzzle(this.fileIndex);
        //Switch the values to make the task difficulty higher:
        int randomNumInterval = (int)(Math.random() * ((2 - 1) + 1)+1);
        if (randomNumInterval==1){
            this.leftButton.setText(puzzle.getWord0());
            this.rightButton.setText(puzzle.getHint0());
        } else {
            this.rightButton.setText(puzzle.getWord0());
            this.leftButton.setText(puzzle.getHint0());
        }

        // The button holding the round's word flashes green, then the next round is revealed
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // True when the left button holds the word of the current round, with rounds 0 to
                // 4 each matched against their own word. If it holds the hint, the right button
                // holds the word and is flashed instead, so the word side is marked and the round
                // advances either way.
                if(((Training.this.round==0 && leftButton.getText().toString().equals(puzzle.getWord0()))
                        ||(Training.this.round==1 && leftButton.getText().toString().equals(puzzle.getWord1())))
                    ||((Training.this.round==2 && leftButton.getText().toString().equals(puzzle.getWord2())))
                    ||((Training.this.round==3 && leftButton.getText().toString().equals(puzzle.getWord3())))
                    ||((Training.this.round==4 && leftButton.getText().toString().equals(puzzle.getWord4())))){
                    flashLeftButtonAndAdvance(puzzle);
                } else
                flashRightButtonAndAdvance(puzzle);
            }
        });

        this.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same test for the right button; a miss flashes the left one.
                if(((Training.this.round==0 && rightButton.getText().toString().equals(puzzle.getWord0()))
                            ||(Training.this.round==1 && rightButton.getText().toString().equals(puzzle.getWord1())))
                            ||((Training.this.round==2 && rightButton.getText().toString().equals(puzzle.getWord2())))
                            ||((Training.this.round==3 && rightButton.getText().toString().equals(puzzle.getWord3())))
                            ||((Training.this.round==4 && rightButton.getText().toString().equals(puzzle.getWord4())))){

                flashRightButtonAndAdvance(puzzle);
                } else
                    flashLeftButtonAndAdvance(puzzle);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String solutionUserAttemp = Training.this.answerField.getText().toString().trim();
                if (solutionUserAttemp!=null){
                    // An answer equal to "scrivi la risposta" returns without judging, so the form
                    // stays enabled for another try.
                    if (solutionUserAttemp==null || solutionUserAttemp.equals("scrivi la risposta")){
                        return;
                    }
                    // Both sides are lower-cased, so "Casa" and "casa" match; puzzle.getSolution()
                    // must be non-null here, as it is dereferenced.
                    if ( puzzle!=null && solutionUserAttemp.toLowerCase().equals(puzzle.getSolution().toLowerCase())){
                        Training.this.resultText.setText("Congratulazioni hai vinto!");
                        Training.this.resultText.setBackgroundResource(R.drawable.bottonewin);
                        continueButton.setVisibility(View.VISIBLE);
                        continueButton.setClickable(true);
                        int trainingRecord;
                        int num_win,num_partial_win;
                        // Streak example: with a stored streak of 2 and a record of 2, num_win is
                        // 3, the streak becomes 3 and, as 3 > 2, the record becomes 3; with a
                        // record of 5 only the streak changes.
                        trainingRecord = prefs.getInt(PreferenceKeys.TRAINING_RECORD_KEY,0);
                        num_partial_win = prefs.getInt("partial_record_training_game",0);
                        num_win = num_partial_win +1;
                        prefsEditor.putInt("partial_record_training_game",num_win);
                        prefsEditor.apply();
                        if (num_win>trainingRecord) {
                           prefsEditor.putInt(PreferenceKeys.TRAINING_RECORD_KEY,num_win);
                           prefsEditor.apply();
                        }

                    }else {
                        // A loss reveals the solution and ends the streak, as exit and back do.
                        Training.this.resultText.setBackgroundResource(R.drawable.bottonelose);
                        Training.this.resultText.setText("Hai perso la parola era: "+puzzle.getSolution());
                        prefsEditor.putInt("partial_record_training_game", 0);
                        prefsEditor.apply();
                    }
                    // Hide keyboard after click and show resultTxt
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // getCurrentFocus() must return a view here, since its window token is read
                    // without a check.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    Training.this.resultText.setVisibility(View.VISIBLE);
                    // One answer a puzzle: neither a win nor a loss can be answered again.
                    Training.this.submitButton.setEnabled(false);
                    Training.this.answerField.setEnabled(false);
                    MainActivity.showAdIfReady();
                }

            }
        });

        this.answerField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field clears it, so any text already present is removed before
                // typing.
                Training.this.answerField.setText("");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back ends the streak as exit and a loss do, then lets the activity close as usual.
        prefsEditor.putInt("partial_record_training_game", 0);
        prefsEditor.apply();
        super.onBackPressed();

    }
}
