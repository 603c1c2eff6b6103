package com.seldatix.ghigliottina.eredita;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seldatix.ghigliottina.eredita.a.PuzzleData;
import com.seldatix.ghigliottina.eredita.b.PreferenceKeys;
import com.seldatix.ghigliottina.eredita.b.PuzzleLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Set;
import java.util.concurrent.Callable;

/** A game mode's screen as a user plays it: the ids of its views, from the home button on. */
public class Play {
    static final Play GAME = new Play(R.id.play, R.id.prima, R.id.seconda, new int[] {R.id.corretta1,
            R.id.corretta2, R.id.corretta3, R.id.corretta4, R.id.corretta5}, R.id.user_answer,
            R.id.confirm, R.id._finalMessage, R.id._nextlevel, R.id._tempoTotale, R.id._counterParziale);
    static final Play HARD = new Play(R.id.play_hard, R.id.button11, R.id.button12, new int[] {R.id.button13,
            R.id.button14, R.id.button15, R.id.button16, R.id.button17}, R.id.editText2, R.id.button18,
            R.id.textView16, R.id.button20, R.id.textView13, R.id.textView12);
    static final Play TRAINING = new Play(R.id.training, R.id.button, R.id.button2, new int[] {R.id.button3,
            R.id.button4, R.id.button5, R.id.button6, R.id.button7}, R.id.editText, R.id.button8,
            R.id.textView11, R.id.prosegui_training, 0, 0);

    final int home, first, second, answer, submit, message, next, time, counter;
    final int[] solved;
    Activity screen;
    PuzzleData puzzle;

    private Play(int home, int first, int second, int[] solved, int answer, int submit, int message,
                 int next, int time, int counter) {
        this.home = home;
        this.first = first;
        this.second = second;
        this.solved = solved;
        this.answer = answer;
        this.submit = submit;
        this.message = message;
        this.next = next;
        this.time = time;
        this.counter = counter;
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("myapp", Context.MODE_PRIVATE);
    }

    /**
     * Runs job, failing at the first log line written after ten seconds: the app's draw loops log
     * at every turn, so one that never ends fails the test rather than blocking the run.
     */
    public static <T> T bounded(Callable<T> job) throws Exception {
        long deadline = System.nanoTime() + 10_000_000_000L;
        ShadowLog.stream = new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                if (System.nanoTime() > deadline) {
                    throw new AssertionError("still drawing a file after ten seconds");
                }
            }
        });
        try {
            return job.call();
        } finally {
            ShadowLog.stream = null;
        }
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Clicks from's button and starts the screen that it asks for. */
    static Activity start(Activity from, int button) throws ClassNotFoundException {
        from.findViewById(button).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** Starts the screen that from's button (home's, or the next button) opens, with its puzzle. */
    Play open(Activity from, int button) throws Exception {
        screen = start(from, button);
        // The puzzle the screen took: the loader has counted it in the file now in use.
        SharedPreferences expected = RuntimeEnvironment.getApplication().getSharedPreferences("expected", 0);
        expected.edit().putInt(PreferenceKeys.SKIP_LINES_KEY, prefs().getInt(PreferenceKeys.SKIP_LINES_KEY, 0) - 1).apply();
        puzzle = PuzzleLoader.load(new BufferedReader(new InputStreamReader(screen.getAssets().open(
                "eredita_" + prefs().getInt("FileUsed", -1) + ".txt"))), expected);
        assertEquals(Set.of(puzzle.getWord0(), puzzle.getHint0()), Set.of(text(first), text(second)));
        return this;
    }

    Play open() throws Exception {
        return open(Start.launch(), home);
    }

    String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    int seconds(int id) {
        return Integer.parseInt(text(id));
    }

    static String word(PuzzleData puzzle, int round) {
        return new String[] {puzzle.getWord0(), puzzle.getWord1(), puzzle.getWord2(), puzzle.getWord3(),
                puzzle.getWord4()}[round];
    }

    /** A finger's tap: like a user's, it clicks nothing that is disabled or not clickable. */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the button that holds round's word, or the other one. */
    void pick(int round, boolean right) {
        boolean onFirst = text(first).equals(word(puzzle, round));
        tap(screen.findViewById(onFirst == right ? first : second));
    }

    /** Puts round's word on the first button, as the shuffle may, and taps that button twice. */
    void doubleTapWordFirst(int round) {
        if (!text(first).equals(word(puzzle, round))) {
            ((TextView) screen.findViewById(second)).setText(text(first));
            ((TextView) screen.findViewById(first)).setText(word(puzzle, round));
        }
        tap(screen.findViewById(first));
        tap(screen.findViewById(first));
    }

    /** Waits out the pick's second and checks that round's word joined the solved row. */
    void reveal(int round) {
        idle(1);
        assertEquals(word(puzzle, round), text(solved[round]));
        assertEquals(View.VISIBLE, screen.findViewById(solved[round]).getVisibility());
    }

    /** Puts answer into the focused answer field and taps submit. */
    void submit(String answer) {
        EditText field = screen.findViewById(this.answer);
        field.setText(answer);
        shadowOf(screen).setCurrentFocus(field);
        tap(screen.findViewById(submit));
    }
}
