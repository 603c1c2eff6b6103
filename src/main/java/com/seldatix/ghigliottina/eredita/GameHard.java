/*
 * An activity that runs one hard-mode game. Five pairs of words are shown on two buttons in random
 * order, and each pair has one word that belongs to the puzzle. Each pick or timeout reveals that
 * pair's word in a slot. A wrong pick or a timeout cuts the shared 200-second clock by an amount
 * that grows with the round. After the fifth pair the player types the solution. A correct answer
 * raises a consecutive-win streak in SharedPreferences and may lift the hard-mode record, while
 * any loss, Back or Exit resets the streak. Two timers count down displayed text rather than
 * milliseconds, and round is incremented only after a one-second delay, once showHint and penalize
 * have read it.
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
import com.seldatix.ghigliottina.eredita.b.CountdownTimer;
import com.seldatix.ghigliottina.eredita.b.PreferenceKeys;
import com.seldatix.ghigliottina.eredita.b.PuzzleLoader;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class GameHard extends Activity {
    /**
     * Hold the current pair, the round's word and its other option, in random order; matching a
     * button's text against the round's word decides which one is right.
     */
    Button choiceButton1;
    Button choiceButton2;
    /**
     * One reveal slot per round 0 to 4; showHint fills in the finished pair's word and makes the
     * slot visible.
     */
    private Button hintButton1;
    private Button hintButton2;
    private Button hintButton3;
    private Button hintButton4;
    private Button hintButton5;
    private Button submitButton;
    private EditText answerField;
    private TextView timeLeftText;
    /**
     * Game clock. Its ticks decrement the number shown in timeLeftText instead of reading the
     * remaining millis, so penalize can shorten the game just by editing that text.
     */
    private CountdownTimer totalTimer;
    TextView countdownText;
    /**
     * Per-pair clock driving countdownText; its timeout acts as a missed pick and costs the same
     * time as a wrong one.
     */
    CountdownTimer hintTimer;
    private TextView resultText;
    private SharedPreferences prefs;
    /**
     * Single editor from prefs.edit(), created in onCreate and shared by the listeners, the timers
     * and onBackPressed to write the streak and the record.
     */
    private SharedPreferences.Editor editor;
    private Button nextButton;
    private Button exitButton;
    /**
     * Asset file number read from "FileUsed", or a random 0 to 9 when that key is absent.
     */
    private int fileIndex;



    /**
     * Index of the pair on screen, 0 to 4, reaching 5 after the last pair. The delayed runnables
     * increment it only after showHint and penalize have read the old value.
     */
    byte round;
    /**
     * Seconds text that countdownText restarts from for every new pair.
     */
    String initialCountdown;

    /**
     * Must run before onCreate calls prefs.edit(), because prefs is first assigned here. The seed
     * is (int)(random*10+1)-1: for random 0.37 that is 4.7, cast to 4, minus 1 gives 3, so it
     * spans 0 to 9 and only matters when "FileUsed" is unset.
     */
    private void bindViews() {
        this.choiceButton1 = findViewById(R.id.button11);
        this.choiceButton2 = findViewById(R.id.button12);
        this.hintButton1 = findViewById(R.id.button13);
        this.hintButton2 = findViewById(R.id.button14);
        this.hintButton3= findViewById(R.id.button15);
        this.hintButton4= findViewById(R.id.button16);
        this.hintButton5= findViewById(R.id.button17);
        this.submitButton= findViewById(R.id.button18);
        this.answerField= findViewById(R.id.editText2);
        this.timeLeftText = findViewById(R.id.textView13);
        this.countdownText = findViewById(R.id.textView12);
        this.resultText = findViewById(R.id.textView16);
        this.prefs = getSharedPreferences("myapp", MODE_PRIVATE);
        int seed = (int)((Math.random()*10 + 1))-1;
        this.fileIndex = this.prefs.getInt("FileUsed", seed);
        this.exitButton = findViewById(R.id.button19);
        this.nextButton = findViewById(R.id.button20);
    }

    /**
     * Reads asset "eredita_<seed>.txt". Any failure is
     * logged and the blank PuzzleData built above is returned, so callers never get null.
     */
    private PuzzleData loadPuzzle(int seed) {
        PuzzleData data = new PuzzleData();
        Log.i("GAME", "SEED: " + seed);
        try {
            BufferedReader reader = new BufferedReader (
                    new InputStreamReader(getResources().getAssets().open("eredita_"+seed+".txt", AssetManager.ACCESS_RANDOM)));
            data = PuzzleLoader.load(reader, this.prefs);
            // At the end of a file the loader stores a new "FileUsed": its first puzzle is read.
            if (data.getSolution() == null) {
                reader = new BufferedReader(new InputStreamReader(getResources().getAssets().open(
                        "eredita_" + prefs.getInt("FileUsed", seed) + ".txt", AssetManager.ACCESS_RANDOM)));
                data = PuzzleLoader.load(reader, this.prefs);
            }
        } catch (Exception e) {
            Log.i("Exception:",e.getMessage(),e);
        }
        return data;
    }

    /**
     * Always turns choiceButton1 green; both listeners call this when the round's word sits on
     * choiceButton1. Both buttons stay disabled until, one second later, it reverts the colour and
     * shows the next pair. Only then is round incremented, because showHint must read the finished
     * round.
     */
    private void flashFirstChoiceAndAdvance(final PuzzleData puzzle) {
        choiceButton1.setBackgroundResource(R.drawable.bottoneverde);
        choiceButton1.setEnabled(false);
        choiceButton2.setEnabled(false);
        choiceButton1.setClickable(false);
        choiceButton2.setClickable(false);

        new Handler().postDelayed(new Runnable(){
            public void run() {
                choiceButton1.setBackgroundResource(R.drawable.bottonerosso);
                showHint(round,puzzle);
                round++;
            }

        }, 1000);
    }

    @Override
    public void onBackPressed() {
        // Leaving with Back counts as giving up, so the win streak drops to 0 before the activity
        // closes.
        this.editor.putInt("partial_record_hard_game", 0);
        this.editor.apply();
        super.onBackPressed();
    }


    @Override
    protected void onDestroy() {
        // Both timers are cancelled here; hintTimer is cancelled nowhere else in this class.
        totalTimer.cancel();
        hintTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_hard);

        // round is reset before any listener or timer can read it.
        round=0;
        bindViews();
        // Next stays unclickable until a correct typed answer enables it.
        nextButton.setClickable(false);

        editor = prefs.edit();
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quitting mid-game resets the streak, as Back does.
                editor.putInt("partial_record_hard_game", 0);
                editor.apply();
                finish();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh GameHard starts a new puzzle. The streak key is left untouched, so
                // consecutive wins carry over.
                Intent intent = new Intent(getApplicationContext(), GameHard.class);
                startActivity(intent);
                finish();
            }
        });

        // Loaded once; every listener and both timers below capture this same object.
        PuzzleData puzzle = loadPuzzle(this.fileIndex);

        // (int)(random*2+1) is 1 or 2 with equal odds (0.6 gives 2.2, cast to 2), so the first
        // pair's word lands on either button.
        if((int)((Math.random()*2 + 1)) == 1) {
            choiceButton1.setText(puzzle.getWord0());
            choiceButton2.setText(puzzle.getHint0());
        } else {
            choiceButton2.setText(puzzle.getWord0());
            choiceButton1.setText(puzzle.getHint0());
        }

        choiceButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped text is compared with the current round's word. On a match this
                // button flashes green at no cost. Otherwise the other button, which holds the
                // word, flashes and penalize cuts time at this round's rate, because round only
                // changes in the delayed step.
                if((round==0 && choiceButton1.getText().toString().equals(puzzle.getWord0())) || (round==1 && choiceButton1.getText().toString().equals(puzzle.getWord1()))||(round==2 && choiceButton1.getText().toString().equals(puzzle.getWord2()))||(round==3 && choiceButton1.getText().toString().equals(puzzle.getWord3()))||(round==4 && choiceButton1.getText().toString().equals(puzzle.getWord4()))){
                    flashFirstChoiceAndAdvance(puzzle);
                }else {
                    flashSecondChoiceAndAdvance(puzzle);
                    penalize();

                }
            }
        });

        choiceButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branches mirror the other listener. Word on choiceButton2:
                // flashSecondChoiceAndAdvance highlights choiceButton2, with no penalty. Otherwise
                // flashFirstChoiceAndAdvance highlights choiceButton1 and time is cut.
                if((round==0 && choiceButton2.getText().toString().equals(puzzle.getWord0()))|| (round==1 && choiceButton2.getText().toString().equals(puzzle.getWord1()))||(round==2 && choiceButton2.getText().toString().equals(puzzle.getWord2()))||(round==3 && choiceButton2.getText().toString().equals(puzzle.getWord3()))||(round==4 && choiceButton2.getText().toString().equals(puzzle.getWord4()))){
                    flashSecondChoiceAndAdvance(puzzle);
                } else {
                    flashFirstChoiceAndAdvance(puzzle);
                    penalize();
                }
            }
        });

        // Set up the total and hint timers.
    timeLeftText.setText(Integer.toString(200));
    // Each tick lowers the displayed seconds by one. When the text already reads 0, for example
    // after penalize clamped it, the tick calls onFinish itself, so the loss can come well before
    // 200 seconds.
    totalTimer =
        new CountdownTimer(200 * 1000, 1000) {
      @Override
      public void onFinish() {
          // Disabling submit here blocks a typed answer after time runs out. showHint also checks
          // resultText, so it keeps submit disabled if the last pair is reached afterwards.
          submitButton.setEnabled(false);
          submitButton.setClickable(false);
          // A loss ends the streak of consecutive wins.
          editor.putInt("partial_record_hard_game", 0);
          editor.apply();

          resultText.setText("Hai perso la parola era: "+puzzle.getSolution());
          resultText.setBackgroundResource(R.drawable.bottonelose);
          resultText.setVisibility(View.VISIBLE);



      }
      @Override
      public void onTick(long millisUntilFinished) {
          if (Integer.parseInt(timeLeftText.getText().toString()) == 0) {
              totalTimer.onFinish();
          } else {
              if (totalTimer != null) {
                  timeLeftText.setText(Integer.toString(Integer.parseInt(timeLeftText.getText().toString()) - 1));
              }
          }
       }
            }.start();

    initialCountdown = "10";
    countdownText.setText(initialCountdown);
    // Counts the text down from initialCountdown to 0 for each pair; reaching 0 times the pair
    // out. running blocks a second timeout while the 1-second delay is pending. In that window the
    // text stays 0 and onTick returns early. It runs as long as the game, since pairs last longer
    // than 10 ticks.
    hintTimer =
        new CountdownTimer(200 * 1000, 1000) {
          private boolean running = true;
          // True when the word was on choiceButton1, as reported by checkGuess.
          boolean wordOnFirstChoice;
          @Override
          public void onFinish() {
              // After round 4 hides the choice buttons, timeouts do nothing. The hidden buttons
              // stay disabled, so ticks reading "0" no longer call onFinish.
              if (choiceButton1.getVisibility() == View.VISIBLE) {
                  running=false;
                  // Only choiceButton1's text is checked; checkGuess infers from a mismatch that
                  // the word sits on choiceButton2.
                  String guess = choiceButton1.getText().toString();

                  // Seeded true because checkGuess can only turn it false.
                  wordOnFirstChoice = true;
                  wordOnFirstChoice = checkGuess(guess, wordOnFirstChoice, puzzle);

                  new Handler().postDelayed(new Runnable(){
                      public void run() {
                          // The reveal, the penalty and the colour reset all wait for the 1-second
                          // highlight. penalize runs before round++, so a timeout on pair 2 costs
                          // 40 seconds, the same as a wrong pick there.
                          showHint(round, puzzle);
                          penalize();
                          if (wordOnFirstChoice) {
                              choiceButton1.setBackgroundResource(R.drawable.bottonerosso);
                          } else {
                              choiceButton2.setBackgroundResource(R.drawable.bottonerosso);
                          }
                          round++;
                          // After the last pair, showHint hides the choices and sets the countdown
                          // to 0, so it is not restarted then.
                          if (choiceButton1.getVisibility() == View.VISIBLE) {
                              countdownText.setText(initialCountdown);
                          }
                          running = true;
                      }

                  }, 1000);
              }
          }
          @Override
          public void onTick(long millisUntilFinished) {

              // Disabled buttons mean a pick is waiting for its reveal: no timeout then.
              if (running && choiceButton1.isEnabled() && Integer.parseInt(countdownText.getText().toString()) == 0) {
                  hintTimer.onFinish();
              } else {

              if (hintTimer != null) {
                  if (Integer.parseInt(countdownText.getText().toString()) == 0) {
                      return;
                  }
                  countdownText.setText(Integer.toString(Integer.parseInt(countdownText.getText().toString()) - 1));

              }}
          }
        }.start();

        // Handle typed guesses
        submitButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        // The entry is trimmed and compared with the solution ignoring case, so "
                        // Rosa " matches "rosa". The literal prompt text is skipped and leaves
                        // submit usable.
                        String userEntry = answerField.getText().toString().trim();
                        if (userEntry != null) {
                            if(userEntry == null || !userEntry.equals("scrivi la risposta")) {
                                if (puzzle != null && userEntry.toLowerCase().equals(puzzle.getSolution().toLowerCase())) {
                                    // Cancelling the game clock on a win keeps a later zero from
                                    // showing a loss over the win.
                                    totalTimer.cancel();
                                    resultText.setText("Congratulazioni hai vinto!");
                                    nextButton.setVisibility(View.VISIBLE);
                                    resultText.setBackgroundResource(R.drawable.bottonewin);
                                    nextButton.setClickable(true);
                                    // partial_record_hard_game counts consecutive wins, and the
                                    // record rises only when the streak beats it. With record 3
                                    // and a streak of 3 before this win, the new streak 4 is
                                    // greater than 3, so 4 is stored.
                                    int record = GameHard.this.prefs.getInt(PreferenceKeys.GAME_HARD_RECORD_KEY, 0);
                                    int partialRecord = GameHard.this.prefs.getInt("partial_record_hard_game", 0) + 1;
                                    GameHard.this.editor.putInt("partial_record_hard_game", partialRecord);
                                    GameHard.this.editor.apply();
                                    if (partialRecord > record) {
                                        GameHard.this.editor.putInt(PreferenceKeys.GAME_HARD_RECORD_KEY, partialRecord);
                                        GameHard.this.editor.apply();
                                    }



                                } else {

                                    resultText.setText("Hai perso la parola era: " + puzzle.getSolution());
                                    resultText.setBackgroundResource(R.drawable.bottonelose);
                                    // A wrong answer ends the streak.
                                    GameHard.this.editor.putInt("partial_record_hard_game", 0);
                                    GameHard.this.editor.apply();
                                }

                                // Hides the keyboard of the focused view before the result is
                                // shown.
                                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                                resultText.setVisibility(View.VISIBLE);
                                // One answer a game: neither a win nor a loss can be answered again.
                                submitButton.setEnabled(false);
                                answerField.setEnabled(false);
                                // Offers an interstitial after each typed answer; this uses the
                                // static ad that MainActivity.onCreate creates.
                                MainActivity.showAdIfReady();
                            }
                        }
                    }
                });
        answerField.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Tapping the field clears whatever it holds before typing.
                answerField.setText("");
            }
              });


    }

    /**
     * Cuts the game clock by 20, 30, 40, 50 or 60 seconds for rounds 0 to 4, clamped at 0: with 35
     * left in round 2, 35 - 40 = -5, shown as 0. Nothing changes when the clock already reads 0 or
     * round is outside 0 to 4. Callers invoke it before round++, so the pair just finished sets
     * the cost.
     */
    final void penalize() {

        int timeLeft = Integer.parseInt(timeLeftText.getText().toString());
        if (round==0 && timeLeft!=0) {
            timeLeft=timeLeft-20;
            if (timeLeft<=0){timeLeft=0;}

            timeLeftText.setText(Integer.toString(timeLeft));
        }
        else if (round==1 && timeLeft!=0){
            timeLeft=timeLeft-30;
            if (timeLeft<=0){timeLeft=0;}

            timeLeftText.setText(Integer.toString(timeLeft));
        } else if (round==2 && timeLeft!=0){
            timeLeft=timeLeft-40;
            if (timeLeft<=0){timeLeft=0;}

            timeLeftText.setText(Integer.toString(timeLeft));
        } else if(round==3 && timeLeft !=0) {
            timeLeft=timeLeft-50;
            if (timeLeft<=0){timeLeft=0;}

            timeLeftText.setText(Integer.toString(timeLeft));
        }else if(round==4 && timeLeft != 0) {
            timeLeft=timeLeft-60;
            if (timeLeft<=0){timeLeft=0;}

            timeLeftText.setText(Integer.toString(timeLeft));
        }
    }

    /**
     * Given choiceButton1's text, greens whichever button holds the round's word. It returns false
     * when that is choiceButton2, and otherwise the flag as passed. Both buttons end disabled,
     * which stops hintTimer's tick from firing another timeout and the listeners from taking a
     * pick during the 1-second delay.
     */
    final boolean checkGuess(String guess, boolean answeredCorrectly, PuzzleData puzzle) {
        if (round == 0) {
            if (!guess.equals(puzzle.getWord0())) {
                answeredCorrectly = false;
                choiceButton2.setBackgroundResource(R.drawable.bottoneverde);
            } else{
                choiceButton1.setBackgroundResource(R.drawable.bottoneverde);
            }
        } else if (round == 1) {
            if (!guess.equals(puzzle.getWord1())) {
                answeredCorrectly = false;
                choiceButton2.setBackgroundResource(R.drawable.bottoneverde);
            } else{
                choiceButton1.setBackgroundResource(R.drawable.bottoneverde);
            }
        } else if (round == 2) {
            if (!guess.equals(puzzle.getWord2())) {
                answeredCorrectly = false;
                choiceButton2.setBackgroundResource(R.drawable.bottoneverde);
            } else{
                choiceButton1.setBackgroundResource(R.drawable.bottoneverde);
            }
        } else if (round == 3) {
            if (!guess.equals(puzzle.getWord3())) {
                answeredCorrectly = false;
                choiceButton2.setBackgroundResource(R.drawable.bottoneverde);
            } else{
                choiceButton1.setBackgroundResource(R.drawable.bottoneverde);
            }
        } else if (round == 4) {
            if (!guess.equals(puzzle.getWord4())) {
                answeredCorrectly = false;
                choiceButton2.setBackgroundResource(R.drawable.bottoneverde);
            } else{
                choiceButton1.setBackgroundResource(R.drawable.bottoneverde);
            }
        }
        choiceButton1.setClickable(false);
        choiceButton2.setClickable(false);
        choiceButton2.setEnabled(false);
        choiceButton1.setEnabled(false);
        return answeredCorrectly;
    }

    /**
     * Puts the solved word for round into its slot (hintButton1..5), loads the next pair in random
     * order and re-enables the buttons. The parameter shadows the field; callers pass the field
     * before incrementing it. At round 4 there is no next pair: the choices are hidden, the answer
     * field and submit appear, submit enabled unless the result already shows, and the countdown
     * is set to "0" so the hint timer stops.
     */
    final void showHint(byte round, PuzzleData puzzle) {
        String newChoice = "";
        String newHint = "";
        if (round == 0) {
            hintButton1.setText(puzzle.getWord0());
            hintButton1.setVisibility(Button.VISIBLE);
            newChoice = puzzle.getWord1();
            newHint = puzzle.getHint1();
            countdownText.setText(initialCountdown);
        } else if (round == 1) {
            hintButton2.setText(puzzle.getWord1());
            hintButton2.setVisibility(Button.VISIBLE);
            newChoice = puzzle.getWord2();
            newHint = puzzle.getHint2();
            countdownText.setText(initialCountdown);
        } else if (round == 2) {
            hintButton3.setText(puzzle.getWord2());
            hintButton3.setVisibility(Button.VISIBLE);
            newChoice = puzzle.getWord3();
            newHint = puzzle.getHint3();
            countdownText.setText(initialCountdown);
        }else if (round == 3) {
            hintButton4.setText(puzzle.getWord3());
            hintButton4.setVisibility(Button.VISIBLE);
            newChoice = puzzle.getWord4();
            newHint = puzzle.getHint4();

            countdownText.setText(initialCountdown);
        }else if (round == 4) {
            hintButton5.setText(puzzle.getWord4());
            hintButton5.setVisibility(Button.VISIBLE);

            choiceButton1.setVisibility(Button.INVISIBLE);
            choiceButton2.setVisibility(Button.INVISIBLE);
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setEnabled(resultText.getVisibility() != View.VISIBLE);
            answerField.setEnabled(true);
            answerField.setVisibility(View.VISIBLE);

            countdownText.setText("0");
        }
        // At round 4 the choices are already invisible, so they stay disabled and the empty
        // newChoice and newHint are never shown.
        if(choiceButton1.getVisibility() == Button.VISIBLE) {
            if((int)((Math.random()*2 +1)) == 1) {
                choiceButton1.setText(newChoice);
                choiceButton2.setText(newHint);
            } else {
                choiceButton1.setText(newHint);
                choiceButton2.setText(newChoice);
            }
            choiceButton1.setEnabled(true);
            choiceButton1.setClickable(true);
            choiceButton2.setEnabled(true);
            choiceButton2.setClickable(true);
        }
    }

    /**
     * Mirrors flashFirstChoiceAndAdvance for choiceButton2: greens it and disables both buttons.
     * After one second it restores the colour, reveals the finished pair through showHint and only
     * then increments round.
     */
    private void flashSecondChoiceAndAdvance(final PuzzleData puzzle) {
        choiceButton2.setBackgroundResource(R.drawable.bottoneverde);
        choiceButton2.setEnabled(false);
        choiceButton1.setEnabled(false);
        choiceButton1.setClickable(false);
        choiceButton2.setClickable(false);

        new Handler().postDelayed(new Runnable(){
            public void run() {
                choiceButton2.setBackgroundResource(R.drawable.bottonerosso);
                showHint(round, puzzle);
                round++;
            }

        }, 1000);
    }
}
