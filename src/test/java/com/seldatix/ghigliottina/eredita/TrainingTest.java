/*
 * Plays training to a win and then a loss, checking the streak and record preferences and the next
 * button that brings a new puzzle. It also checks the values the record screen shows. A wrong pick
 * here still reveals its word, and no clock is checked.
 */
package com.seldatix.ghigliottina.eredita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.view.View;

import com.seldatix.ghigliottina.eredita.b.PreferenceKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrainingTest {

    /** Five picks, right and wrong alike revealing the word; a double tap skips no pair. */
    private static void pickAll(Play training) {
        // The first pair is double-tapped before the loop, so round 0 only waits out its reveal.
        training.doubleTapWordFirst(0);
        for (int round = 0; round < 5; round++) {
            if (round > 0) {
                // Even rounds pick the right word and odd ones the wrong word: rounds 2 and 4
                // right, 1 and 3 wrong.
                training.pick(round, round % 2 == 0);
            }
            training.reveal(round);
            if (round < 4) {
                // The next solved slot must stay hidden until its own pick, proving no tap
                // resolved two pairs.
                assertEquals(View.INVISIBLE, training.screen.findViewById(training.solved[round + 1]).getVisibility());
            }
        }
    }

    /** The picks, then the typed solution, submitted twice. */
    private static Play win() throws Exception {
        Play training = Play.TRAINING.open();
        pickAll(training);
        // Spaces around the solution still win, and the second submit must not count the win
        // again, as the streak of 1 shows.
        training.submit(" " + training.puzzle.getSolution() + " ");
        training.submit(training.puzzle.getSolution());
        assertEquals("Congratulazioni hai vinto!", training.text(training.message));
        return training;
    }

    @Test
    public void training() throws Exception {
        Play training = win();
        assertEquals(1, Play.prefs().getInt("partial_record_training_game", 0));
        assertEquals(1, Play.prefs().getInt(PreferenceKeys.TRAINING_RECORD_KEY, 0));
        assertEquals(View.VISIBLE, training.screen.findViewById(training.next).getVisibility());
        String won = training.puzzle.getSolution();
        training.open(training.screen, training.next);
        assertNotEquals(won, training.puzzle.getSolution());

        // A loss ends the streak, and the solution that it reveals wins nothing.
        pickAll(training);
        training.submit("sbagliata");
        training.submit(training.puzzle.getSolution());
        assertEquals("Hai perso la parola era: " + training.puzzle.getSolution(), training.text(training.message));
        assertEquals(0, Play.prefs().getInt("partial_record_training_game", -1));
        assertEquals(1, Play.prefs().getInt(PreferenceKeys.TRAINING_RECORD_KEY, 0));
    }

    @Test
    public void recordsShowTheBestStreakOfEachMode() throws Exception {
        win();
        Activity record = Play.start(Start.launch(), R.id.record);
        // Only training was won, so the record screen's three values read 1, 0 and 0, one per
        // line.
        assertEquals("1\n0\n0\n", Start.texts(record.findViewById(android.R.id.content)));
    }
}
