/*
 * Checks two things across all three modes. Submitting the answer field's placeholder text is
 * ignored. A stored puzzle count past a file's end makes the screen serve the next file's first
 * puzzle.
 */
package com.seldatix.ghigliottina.eredita;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.seldatix.ghigliottina.eredita.b.PreferenceKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModesTest {
    private static final Play[] MODES = {Play.GAME, Play.HARD, Play.TRAINING};

    @Test
    public void thePlaceholderAnswerDoesNothing() throws Exception {
        for (Play mode : MODES) {
            Play game = mode.open();
            for (int round = 0; round < 5; round++) {
                game.pick(round, true);
                game.reveal(round);
            }
            assertEquals("scrivi la risposta", game.text(game.answer));
            // Submitting the placeholder unchanged must show neither the result message nor the
            // next button.
            game.submit(game.text(game.answer));
            assertEquals(View.INVISIBLE, game.screen.findViewById(game.message).getVisibility());
            assertEquals(View.INVISIBLE, game.screen.findViewById(game.next).getVisibility());
        }
    }

    @Test
    public void pastTheLastPuzzleOfAFileComesTheFirstOfTheNewFile() throws Exception {
        for (Play mode : MODES) {
            // A count of 2 stands past the file's last puzzle, so the loader must move on to
            // another file.
            Play.prefs().edit().putInt(PreferenceKeys.SKIP_LINES_KEY, 2).apply();
            // open checks that the screen shows the first pair of the puzzle the loader counted.
            mode.open();
            // The count restarts at 1, for the one puzzle just served from the new file.
            assertEquals(1, Play.prefs().getInt(PreferenceKeys.SKIP_LINES_KEY, 0));
        }
    }
}
