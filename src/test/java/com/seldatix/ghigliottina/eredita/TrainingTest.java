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

    /** Five picks, right and wrong alike revealing the word, then the typed solution. */
    private static Play win() throws Exception {
        Play training = Play.TRAINING.open();
        for (int round = 0; round < 5; round++) {
            training.pick(round, round % 2 == 0);
            training.reveal(round);
        }
        training.submit(" " + training.puzzle.getSolution() + " ");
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
    }

    @Test
    public void recordsShowTheBestStreakOfEachMode() throws Exception {
        win();
        Activity record = Play.start(Start.launch(), R.id.record);
        assertEquals("1\n0\n0\n", Start.texts(record.findViewById(android.R.id.content)));
    }
}
