/*
 * Runs one round of a five-word chain guessing game: a puzzle is read from a numbered asset file,
 * then in each of five stages the player picks between two buttons, one holding the stage's word
 * and the other a decoy, and finally types the solution. Stage progress is shared through the
 * stage field and the text of the views. Picks and hint timeouts both go through a one-second
 * delayed runnable that calls showAnswer and only then increments stage, so deductTime and the
 * matchers see the stage being resolved. The time view's text is the real game clock: the
 * 300-second countdown decrements it each tick and ends the game when it reads 0, while wrong
 * picks and timeouts cut it further. Wins and losses update a streak and a best record in shared
 * preferences.
 */
package com.seldatix.ghigliottina.eredita;

import android.app.Activity;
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
import java.io.InputStream;
import java.io.InputStreamReader;

public class Game extends Activity {
    private Button nextLevelButton, goBackButton;
    private TextView timeView, messageView;
    TextView counterView;
    Button firstButton, secondButton;
    private EditText userAnswerField;
    /**
     * Value the hint counter is reset to at each new pair; set to "15" in onCreate before the hint
     * timer starts.
     */
    String counterText;
    /**
     * Index of the stage being played, 0 to 4; it reaches 5 after the last reveal, where
     * deductTime does nothing and the pair buttons are hidden. Only the delayed reveal runnables
     * increment it.
     */
    byte stage;
    private Button correctButton5, correctButton4, correctButton3, correctButton2, correctButton1, confirmButton;
    private CountdownTimer countdown;
    /**
     * Asset file number for loadPuzzle: the stored "FileUsed" value, or a random 0 to 9 when none
     * is stored.
     */
    private int fileIndex;
    /**
     * Created in onCreate after bindViews has set prefs; every streak and record write goes
     * through it and is committed with apply.
     */
    private SharedPreferences.Editor prefsEditor;
    CountdownTimer hintTimer;

    private SharedPreferences prefs;

    /**
     * Reads one puzzle from assets/eredita_<fileId>.txt through PuzzleLoader, which also gets
     * prefs. On any exception the error is logged and the method returns whatever puzzle holds at
     * that point, which is the PuzzleData created on the first line if the first open fails, so
     * callers get an object either way.
     */
    private PuzzleData loadPuzzle(int fileId) {
        PuzzleData puzzle = new PuzzleData();

        Log.i("GAME", "SEED: " + fileId);

        try {
            AssetManager assetManager = getResources().getAssets();
            InputStream inputStream = assetManager.open("eredita_" + fileId + ".txt", AssetManager.ACCESS_RANDOM);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

            puzzle = PuzzleLoader.load(reader, prefs);
            // At the end of a file the loader stores a new "FileUsed": its first puzzle is read.
            if (puzzle.getSolution() == null) {
                // The stored value is read again, with fileId only as the default, so the retry
                // opens whichever file the loader switched to.
                inputStream = assetManager.open("eredita_" + prefs.getInt("FileUsed", fileId) + ".txt", AssetManager.ACCESS_RANDOM);
                puzzle = PuzzleLoader.load(new BufferedReader(new InputStreamReader(inputStream)), prefs);
            }
        } catch (Exception ex) {
            Log.i("Exception:", ex.getMessage(), ex);
        }

        return puzzle;
    }

    /**
     * Looks up the views and opens the "myapp" preferences; onCreate relies on prefs being set
     * here before it calls prefs.edit() and loadPuzzle.
     */
    private void bindViews() {
        firstButton = findViewById(R.id.prima);
        secondButton = findViewById(R.id.seconda);
        correctButton1 = findViewById(R.id.corretta1);
        correctButton2 = findViewById(R.id.corretta2);
        correctButton3 = findViewById(R.id.corretta3);
        correctButton4 = findViewById(R.id.corretta4);
        correctButton5 = findViewById(R.id.corretta5);
        confirmButton = findViewById(R.id.confirm);
        userAnswerField = findViewById(R.id.user_answer);
        timeView = findViewById(R.id._tempoTotale);
        counterView = findViewById(R.id._counterParziale);
        messageView = findViewById(R.id._finalMessage);
        prefs = getSharedPreferences("myapp", MODE_PRIVATE);
        // Picks 0 to 9: for a random value of 0.37, 0.37 * 10 + 1 = 4.7, cast to 4, minus 1 gives
        // file 3. It is only the default when "FileUsed" is missing.
        int rndFileId = (int)(Math.random() * 10 + 1) - 1;
        fileIndex = this.prefs.getInt("FileUsed", rndFileId);
        goBackButton = findViewById(R.id._goBackButton);
        nextLevelButton = findViewById(R.id._nextlevel);
    }

    /**
     * Reveals the word for this stage in correctButton(stage + 1) and loads the next pair. Setting
     * counterView back to counterText restarts the hint count. At stage 4 the pair gives way to
     * the free-text answer, which the confirm button takes unless the final message already
     * shows, and the counter is set to "0".
     */
    final void showAnswer(byte stage, PuzzleData puzzle) {
        // These stay empty unless stage is 0 to 3; at stage 4 the pair buttons are hidden first,
        // so the block below does not write them.
        String nextAnswer = "";
        String altAnswer = "";

        if (stage == 0) {
            correctButton1.setText(puzzle.getWord0());
            correctButton1.setVisibility(View.VISIBLE);
            nextAnswer = puzzle.getWord1();
            altAnswer = puzzle.getHint1();
            counterView.setText(counterText);
        } else if (stage == 1) {
            correctButton2.setText(puzzle.getWord1());
            correctButton2.setVisibility(View.VISIBLE);
            nextAnswer = puzzle.getWord2();
            altAnswer = puzzle.getHint2();
            counterView.setText(counterText);
        } else if (stage == 2) {
            correctButton3.setText(puzzle.getWord2());
            correctButton3.setVisibility(View.VISIBLE);
            nextAnswer = puzzle.getWord3();
            altAnswer = puzzle.getHint3();
            counterView.setText(counterText);
        } else if (stage == 3) {
            correctButton4.setText(puzzle.getWord3());
            correctButton4.setVisibility(View.VISIBLE);
            nextAnswer = puzzle.getWord4();
            altAnswer = puzzle.getHint4();
            counterView.setText(counterText);
        } else if (stage == 4) {
            correctButton5.setText(puzzle.getWord4());
            correctButton5.setVisibility(View.VISIBLE);
            firstButton.setVisibility(View.INVISIBLE);
            secondButton.setVisibility(View.INVISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setEnabled(messageView.getVisibility() != View.VISIBLE);
            userAnswerField.setEnabled(true);
            userAnswerField.setVisibility(View.VISIBLE);
            counterView.setText("0");
        }

        // Only while the pair is still shown: the correct word goes to a random side, so its
        // position gives no clue, and both buttons are re-enabled after the pick disabled them.
        if (firstButton.getVisibility() == View.VISIBLE) {
            // (int)(random * 2 + 1) is 1 or 2: a random value below 0.5 gives 1.x, cast to 1.
            int wordButton = (int) (Math.random() * 2 + 1);

            if (wordButton == 1) {
                firstButton.setText(nextAnswer);
                secondButton.setText(altAnswer);
            } else {
                secondButton.setText(nextAnswer);
                firstButton.setText(altAnswer);
            }

            firstButton.setEnabled(true);
            firstButton.setClickable(true);
            secondButton.setEnabled(true);
            secondButton.setClickable(true);
        }
    }

    /**
     * Marks the second button as the correct one and locks both buttons, then after one second
     * switches it to bottonerosso, reveals the current stage's word via showAnswer and increments
     * stage. The lock also makes the hint timer skip its timeout during the delay, since it checks
     * firstButton.isEnabled().
     */
    private void flashSecondButtonAndAdvance(final PuzzleData puzzle) {
        secondButton.setBackgroundResource(R.drawable.bottoneverde);
        secondButton.setEnabled(false);
        firstButton.setEnabled(false);
        firstButton.setClickable(false);
        secondButton.setClickable(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                secondButton.setBackgroundResource(R.drawable.bottonerosso);
                showAnswer(stage, puzzle);
                // Incremented only after showAnswer, which needs the stage just resolved to choose
                // the button to reveal and the next pair.
                stage++;
            }
        }, 1000L);
    }

    /**
     * Compares myWord with the current stage's word and greens the first button on a match or the
     * second on a miss, which assumes myWord came from the first button, as the hint timer passes
     * it. Returns false on a miss and otherwise the isCorrect passed in, so with true passed it
     * tells whether the word sat on the first button. Both buttons end disabled and unclickable;
     * for a stage outside 0 to 4 nothing is greened and isCorrect comes back as given.
     */
    final boolean checkAnswer(String myWord, boolean isCorrect, PuzzleData puzzle) {
        if (stage == 0) {
            if (!myWord.equals(puzzle.getWord0())) {
                secondButton.setBackgroundResource(R.drawable.bottoneverde);
                isCorrect = false;
            } else {
                firstButton.setBackgroundResource(R.drawable.bottoneverde);
            }
        } else if (stage == 1) {
            if (!myWord.equals(puzzle.getWord1())) {
                secondButton.setBackgroundResource(R.drawable.bottoneverde);
                isCorrect = false;
            } else {
                firstButton.setBackgroundResource(R.drawable.bottoneverde);
            }
        } else if (stage == 2) {
            if (!myWord.equals(puzzle.getWord2())) {
                secondButton.setBackgroundResource(R.drawable.bottoneverde);
                isCorrect = false;
            } else {
                firstButton.setBackgroundResource(R.drawable.bottoneverde);
            }
        } else if (stage == 3) {
            if (!myWord.equals(puzzle.getWord3())) {
                secondButton.setBackgroundResource(R.drawable.bottoneverde);
                isCorrect = false;
            } else {
                firstButton.setBackgroundResource(R.drawable.bottoneverde);
            }
        } else if (stage == 4) {
            if (!myWord.equals(puzzle.getWord4())) {
                secondButton.setBackgroundResource(R.drawable.bottoneverde);
                isCorrect = false;
            } else {
                firstButton.setBackgroundResource(R.drawable.bottoneverde);
            }
        }
        firstButton.setClickable(false);
        secondButton.setClickable(false);
        secondButton.setEnabled(false);
        firstButton.setEnabled(false);
        return isCorrect;
    }

    /**
     * Takes the current stage's penalty from the seconds shown in timeView: 10, 20, 30, 35 and 40
     * for stages 0 to 4, never going below 0. At stage 1 with 300 shown, the view becomes 280; at
     * stage 2 with 25 shown, 25 - 30 is -5, so it becomes 0 and the countdown's next tick ends the
     * game. The view must hold a plain integer for parseInt.
     */
    final void deductTime() {
        int newTime, time = Integer.parseInt(timeView.getText().toString());

        // nothing left to deduct
        if (time == 0) {
            return;
        }

        switch (stage) {
            case 0:
                if (time != 0) {
                    newTime = time - 10;
                    if (newTime <= 0) {
                        time = 0;
                    } else {
                        time = newTime;
                    }
                }
                break;
            case 1:
                if (time != 0) {
                    newTime = time - 20;
                    if (newTime <= 0) {
                        time = 0;
                    } else {
                        time = newTime;
                    }
                }
                break;
            case 2:
                if (time != 0) {
                    newTime = time - 30;
                    if (newTime <= 0) {
                        time = 0;
                    } else {
                        time = newTime;
                    }
                }
                break;
            case 3:
                if (time != 0) {
                    newTime = time - 35;
                    if (newTime <= 0) {
                        time = 0;
                    } else {
                        time = newTime;
                    }
                }
                break;
            case 4:
                if (time != 0) {
                    newTime = time - 40;
                    if (newTime <= 0) {
                        time = 0;
                    } else {
                        time = newTime;
                    }
                }
                break;
            // Stage 5, after the last reveal, has no penalty and leaves the view untouched.
            default:
                return;
        }

        String newTimeText = Integer.toString(time);
        timeView.setText(newTimeText);
    }

    /**
     * Same as flashSecondButtonAndAdvance with the roles swapped: the first button is greened and,
     * after one second, switched to bottonerosso before the reveal.
     */
    private void flashFirstButtonAndAdvance(final PuzzleData puzzle) {
        firstButton.setBackgroundResource(R.drawable.bottoneverde);
        firstButton.setEnabled(false);
        secondButton.setEnabled(false);
        firstButton.setClickable(false);
        secondButton.setClickable(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                firstButton.setBackgroundResource(R.drawable.bottonerosso);
                showAnswer(stage, puzzle);
                stage++;
            }
        }, 1000L);
    }

    /**
     * Leaving this way breaks the streak, as the go-back button does; only the next-level button
     * keeps it.
     */
    @Override
    public void onBackPressed() {
        // reset the partial score
        prefsEditor.putInt("partial_record_normal_game", 0);
        prefsEditor.apply();

        super.onBackPressed();
    }

    /**
     * Both timers are cancelled so their ticks stop updating views and preferences for this
     * finished activity.
     */
    @Override
    protected void onDestroy() {
        countdown.cancel();
        hintTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        // Each new Game instance, including the one started by the next-level button, begins at
        // stage 0.
        stage = 0;

        bindViews();

        nextLevelButton.setClickable(false); // not clickable until the level is won

        // prefs is only set inside bindViews, so this must come after it.
        prefsEditor = prefs.edit();

        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reset the partial score
                prefsEditor.putInt("partial_record_normal_game", 0);
                prefsEditor.apply();

                finish();
            }
        });

        nextLevelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh activity loads the next puzzle; the partial streak in preferences is not
                // reset on this path, so it carries over.
                Intent intent = new Intent(Game.this.getApplicationContext(), Game.class);
                Game.this.startActivity(intent);
                finish();
            }
        });

        // The puzzle is final so every listener and timer below shares it.
        final PuzzleData puzzle = loadPuzzle(fileIndex);
        // Places stage 0's word and decoy on random sides, the same way showAnswer does for later
        // stages.
        int wordButton = (int)(Math.random() * 2 + 1);
        if (wordButton == 1) {
            firstButton.setText(puzzle.getWord0());
            secondButton.setText(puzzle.getHint0());
        } else {
            secondButton.setText(puzzle.getWord0());
            firstButton.setText(puzzle.getHint0());
        }

        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View firstB) {
                // On a match, flashFirstButtonAndAdvance greens this button. On a miss,
                // flashSecondButtonAndAdvance greens the second button and deductTime charges the
                // penalty.
                if (stage == 0 && firstButton.getText().toString().equals(puzzle.getWord0())
                        || stage == 1 && firstButton.getText().toString().equals(puzzle.getWord1())
                        || stage == 2 && firstButton.getText().toString().equals(puzzle.getWord2())
                        || stage == 3 && firstButton.getText().toString().equals(puzzle.getWord3())
                        || stage == 4 && firstButton.getText().toString().equals(puzzle.getWord4())) {
                    flashFirstButtonAndAdvance(puzzle);
                } else {
                    flashSecondButtonAndAdvance(puzzle);
                    // Called before the delayed reveal increments stage, so the penalty is the one
                    // for the stage just missed.
                    deductTime();
                }
            }
        });
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View secondB) {
                // A match greens this button with no penalty, and a miss greens the first button
                // and costs time.
                if (stage == 0 && secondButton.getText().toString().equals(puzzle.getWord0())
                        || stage == 1 && secondButton.getText().toString().equals(puzzle.getWord1())
                        || stage == 2 && secondButton.getText().toString().equals(puzzle.getWord2())
                        || stage == 3 && secondButton.getText().toString().equals(puzzle.getWord3())
                        || stage == 4 && secondButton.getText().toString().equals(puzzle.getWord4())) {
                    flashSecondButtonAndAdvance(puzzle);
                } else {
                    flashFirstButtonAndAdvance(puzzle);
                    deductTime();
                }
            }
        });

        // Both the text and the timer below start at 300 seconds, but the text decides the loss,
        // so penalties bring it forward.
        timeView.setText(Integer.toString(300));
        countdown = new CountdownTimer(300000, 1000L) {
            @Override
            public void onFinish() {
                // Disabling confirm here also keeps it disabled if the last stage is reached
                // later, since showAnswer enables it only while the message is hidden.
                confirmButton.setEnabled(false);
                confirmButton.setClickable(false);
                // A loss ends the streak of consecutive wins.
                prefsEditor.putInt("partial_record_normal_game", 0);
                prefsEditor.apply();

                messageView.setText("Hai perso la parola era: " + puzzle.getSolution());
                messageView.setBackgroundResource(R.drawable.bottonelose);
                messageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Once the shown time is 0, each further tick calls onFinish again.
                if (Integer.parseInt(timeView.getText().toString()) == 0) {
                    countdown.onFinish();
                } else if (countdown != null) {
                    // One second off the shown time per tick; deductTime's penalties come on top
                    // of this.
                    String s = Integer.toString(Integer.parseInt(timeView.getText().toString()) - 1);
                    timeView.setText(s);
                }
            }
        }.start();

        counterText = "15";
        counterView.setText(counterText);
        // Hint counter of 15 per stage, running as long as the game, since stages last longer
        // than 15 ticks. When the shown counter reaches 0, the stage is resolved for the player
        // and time is deducted.
        hintTimer = new CountdownTimer(300000, 1000L) {
            // Set by onFinish to whether the correct word sat on the first button, so the runnable
            // switches the greened button back to bottonerosso.
            public boolean wordOnFirstButton;
            // Cleared for the one-second reveal delay so that ticks in between do not start
            // another timeout.
            public boolean active = true;

            @Override
            public void onFinish() {
                // Only while the pair is shown: after stage 4 the buttons are hidden and timeouts
                // stop.
                if (firstButton.getVisibility() == View.VISIBLE) {
                    active = false;
                    wordOnFirstButton = true;
                    // With true passed, checkAnswer returns true exactly when the first button
                    // holds the stage's word, and greens whichever button holds it.
                    wordOnFirstButton = checkAnswer(firstButton.getText().toString(), wordOnFirstButton, puzzle);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showAnswer(stage, puzzle);
                            // Runs after showAnswer but before stage++, so the penalty belongs to
                            // the stage that timed out.
                            deductTime();
                            (wordOnFirstButton ? firstButton : secondButton).setBackgroundResource(R.drawable.bottonerosso);
                            stage++;
                            // showAnswer already resets the counter for stages 0 to 3; at stage 4
                            // it set it to "0", which this check keeps.
                            if (firstButton.getVisibility() == View.VISIBLE) {
                                counterView.setText(counterText);
                            }
                            active = true;
                        }
                    }, 1000L);
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Disabled buttons mean a pick is waiting for its reveal: no timeout then.
                if (active && firstButton.isEnabled() && Integer.parseInt(counterView.getText().toString()) == 0) {
                    hintTimer.onFinish();
                } else if (hintTimer != null && Integer.parseInt(counterView.getText().toString()) != 0) {
                    String s = Integer.toString(Integer.parseInt(counterView.getText().toString()) - 1);
                    counterView.setText(s);
                }
            }
        }.start();

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so surrounding spaces don't fail the match.
                String userAnswer = userAnswerField.getText().toString().trim();
                if (userAnswer == null) {
                    // if is just null we don't have to do nothing
                } else {
                    // The placeholder text is not taken as an answer; the field's tap listener
                    // clears it for real input.
                    if (userAnswer != null && userAnswer.equals("scrivi la risposta")) {
                        return;
                    }

                    // Case-insensitive match: "Mare" is accepted for a solution of "mare".
                    if (puzzle != null && userAnswer.toLowerCase().equals(puzzle.getSolution().toLowerCase())) {
                        // Only the game countdown stops; the hint timer idles, since its counter
                        // is 0 and the pair buttons are gone.
                        countdown.cancel();
                        messageView.setText("Congratulazioni hai vinto!");
                        messageView.setBackgroundResource(R.drawable.bottonewin);

                        // now the player can load a new game
                        nextLevelButton.setVisibility(View.VISIBLE);
                        nextLevelButton.setClickable(true);

                        int currentGameRecord = prefs.getInt(PreferenceKeys.GAME_RECORD_KEY, 0);
                        // Counts consecutive wins: a loss, back and go-back reset it to 0, and
                        // the next-level path keeps it. With 2 stored and a record of 2, partial
                        // becomes 3 and so does the record.
                        int foundThisLevelInTheGameRecord = prefs.getInt("partial_record_normal_game", 0)+1;

                        prefsEditor.putInt("partial_record_normal_game", foundThisLevelInTheGameRecord);
                        prefsEditor.apply();

                        // update new record if it is and then continue playing
                        if(foundThisLevelInTheGameRecord>currentGameRecord) {
                            // update the game record taking the value of the partial record
                            prefsEditor.putInt(PreferenceKeys.GAME_RECORD_KEY, foundThisLevelInTheGameRecord);
                            prefsEditor.apply();
                        }

                    }else{
                        // On a wrong answer the countdown keeps running; the message is made
                        // visible below for both outcomes.
                        messageView.setText("Hai perso la parola era: " + puzzle.getSolution());
                        messageView.setBackgroundResource(R.drawable.bottonelose);
                        prefsEditor.putInt("partial_record_normal_game", 0);
                        prefsEditor.apply();
                    }

                    // Hides the keyboard opened for the answer field, using the window token of
                    // the focused view.
                    InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                    messageView.setVisibility(View.VISIBLE);
                    // One answer a game: neither a win nor a loss can be answered again.
                    confirmButton.setEnabled(false);
                    userAnswerField.setEnabled(false);

                    MainActivity.showAdIfReady();
                }
            }
        });
        userAnswerField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping clears the field, removing any text such as the placeholder that confirm
                // ignores.
                userAnswerField.setText("");
            }
        });
    }
}
