package com.seldatix.ghigliottina.eredita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;

import com.seldatix.ghigliottina.eredita.b.PreferenceKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * Wrong picks and a pair left alone cost their round's penalty, the typed solution wins and
     * counts, the next level serves the next puzzle, and a wrong solution or the clock loses.
     */
    static void playAgainstTheClock(Play mode, int total, int perPair, int[] penalties,
                                    String streakKey, String recordKey) throws Exception {
        Play game = mode.open();
        assertEquals(total - 1, game.seconds(game.time));
        for (int round = 0; round < 5; round++) {
            int before = game.seconds(game.time);
            if (round == 1) {
                // The counter runs down from perPair, its next tick resolves the pair.
                Play.idle(perPair + 1);
                game.reveal(round);
                assertEquals(before - perPair - 2 - penalties[round], game.seconds(game.time));
            } else {
                pick(game, round, round == 0, penalties[round]);
            }
        }
        assertEquals(View.VISIBLE, game.screen.findViewById(game.answer).getVisibility());
        // A second tap on submit counts nothing more, and the clock running out spoils no win.
        game.submit("  " + game.puzzle.getSolution().toUpperCase() + " ");
        game.submit(game.puzzle.getSolution());
        Play.idle(total);
        assertEquals("Congratulazioni hai vinto!", game.text(game.message));
        assertEquals(1, Play.prefs().getInt(streakKey, 0));
        assertEquals(1, Play.prefs().getInt(recordKey, 0));
        assertEquals(View.VISIBLE, game.screen.findViewById(game.next).getVisibility());

        String won = game.puzzle.getSolution();
        game.open(game.screen, game.next);
        assertNotEquals(won, game.puzzle.getSolution());
        for (int round = 0; round < 5; round++) {
            pick(game, round, round != 0, penalties[round]);
        }
        // The solution that a loss reveals wins nothing, and the loss ends the streak.
        game.submit("sbagliata");
        game.submit(game.puzzle.getSolution());
        assertEquals("Hai perso la parola era: " + game.puzzle.getSolution(), game.text(game.message));
        assertEquals(0, Play.prefs().getInt(streakKey, -1));
        assertEquals(1, Play.prefs().getInt(recordKey, 0));

        // Running out of time is a loss too: it ends the streak that a win left.
        Play.prefs().edit().putInt(streakKey, 1).apply();
        game.open();
        Play.idle(total + 1);
        assertEquals("Hai perso la parola era: " + game.puzzle.getSolution(), game.text(game.message));
        assertEquals(View.VISIBLE, game.screen.findViewById(game.message).getVisibility());
        assertEquals(0, Play.prefs().getInt(streakKey, -1));
    }

    /** A right pick costs nothing, a wrong one its round's penalty; then the word is revealed. */
    private static void pick(Play game, int round, boolean right, int penalty) {
        int before = game.seconds(game.time);
        game.pick(round, right);
        assertEquals(right ? before : before - penalty, game.seconds(game.time));
        game.reveal(round);
    }

    /**
     * Picks in each pair's last second, a double tap among them, cost no penalty and skip no
     * pair, however long the five pairs take in all.
     */
    static void pickLate(Play mode, int perPair) throws Exception {
        Play game = mode.open();
        for (int round = 0; round < 5; round++) {
            int before = game.seconds(game.time);
            // The first pair's counter has already ticked once when the screen shows.
            int wait = round == 0 ? perPair - 1 : perPair;
            Play.idle(wait);
            assertEquals(0, game.seconds(game.counter));
            if (round == 1) {
                game.doubleTapWordFirst(round);
            } else {
                game.pick(round, true);
            }
            game.reveal(round);
            assertEquals(before - wait - 1, game.seconds(game.time));
            if (round < 4) {
                assertEquals(View.INVISIBLE, game.screen.findViewById(game.solved[round + 1]).getVisibility());
            }
        }
        assertEquals(View.VISIBLE, game.screen.findViewById(game.answer).getVisibility());
    }

    @Test
    public void game() throws Exception {
        playAgainstTheClock(Play.GAME, 300, 15, new int[] {10, 20, 30, 35, 40},
                "partial_record_normal_game", PreferenceKeys.GAME_RECORD_KEY);
        pickLate(Play.GAME, 15);
    }

    @Test
    public void hardGame() throws Exception {
        playAgainstTheClock(Play.HARD, 200, 10, new int[] {20, 30, 40, 50, 60},
                "partial_record_hard_game", PreferenceKeys.GAME_HARD_RECORD_KEY);
        pickLate(Play.HARD, 10);
    }
}
