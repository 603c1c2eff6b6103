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
        game.submit("  " + game.puzzle.getSolution().toUpperCase() + " ");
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
        game.submit("sbagliata");
        assertEquals("Hai perso la parola era: " + game.puzzle.getSolution(), game.text(game.message));
        assertEquals(1, Play.prefs().getInt(recordKey, 0));

        game.open();
        Play.idle(total + 1);
        assertEquals("Hai perso la parola era: " + game.puzzle.getSolution(), game.text(game.message));
        assertEquals(View.VISIBLE, game.screen.findViewById(game.message).getVisibility());
    }

    /** A right pick costs nothing, a wrong one its round's penalty; then the word is revealed. */
    private static void pick(Play game, int round, boolean right, int penalty) {
        int before = game.seconds(game.time);
        game.pick(round, right);
        assertEquals(right ? before : before - penalty, game.seconds(game.time));
        game.reveal(round);
    }

    @Test
    public void game() throws Exception {
        playAgainstTheClock(Play.GAME, 300, 15, new int[] {10, 20, 30, 35, 40},
                "partial_record_normal_game", PreferenceKeys.GAME_RECORD_KEY);
    }

    @Test
    public void hardGame() throws Exception {
        playAgainstTheClock(Play.HARD, 200, 10, new int[] {20, 30, 40, 50, 60},
                "partial_record_hard_game", PreferenceKeys.GAME_HARD_RECORD_KEY);
    }
}
