/*
 * Drives the home screen under Robolectric. Each of its five buttons is clicked and the screen it
 * starts is checked. A launch with a history naming every file must empty that history and draw a
 * file anew.
 */
package com.seldatix.ghigliottina.eredita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void homeButtonsOpenEveryScreenWithItsLayout() throws Exception {
        Activity home = Start.launch();
        assertTrue(home instanceof MainActivity);
        int[] buttons = {R.id.play, R.id.play_hard, R.id.training, R.id.record, R.id.instruction};
        Class<?>[] screens = {Game.class, GameHard.class, Training.class, Record.class, Istruzioni.class};
        // Only four ids, one fewer than the screens: the rules screen has none here, so its text
        // is checked instead.
        int[] views = {R.id.prima, R.id.button11, R.id.button, R.id.training_record_value};
        for (int i = 0; i < buttons.length; i++) {
            Activity screen = Play.start(home, buttons[i]);
            assertEquals(screens[i], screen.getClass());
            if (i < views.length) {
                assertNotNull(screen.findViewById(views[i]));
            } else {
                assertTrue(Start.texts(screen.findViewById(android.R.id.content))
                        .contains(screen.getString(R.string.regole)));
            }
        }
    }

    @Test
    public void theAppStartsWithAFullHistoryOfFiles() throws Exception {
        for (String history : new String[] {"012345678", "0123456780123"}) {
            Play.prefs().edit().putString("fileusedinpast", history).apply();
            // bounded fails the test if the launch keeps drawing files past ten seconds, rather
            // than letting it hang the run.
            Play.bounded(Start::launch);
            assertEquals("", Play.prefs().getString("fileusedinpast", null));
            int file = Play.prefs().getInt("FileUsed", -1);
            // The drawn file must be one of the nine assets, numbered 0 to 8.
            assertTrue(file >= 0 && file < 9);
        }
    }
}
