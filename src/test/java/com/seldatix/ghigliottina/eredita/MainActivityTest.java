package com.seldatix.ghigliottina.eredita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void homeButtonsOpenEveryScreenWithItsLayout() throws Exception {
        Activity home = Start.launch();
        assertTrue(home instanceof MainActivity);
        int[] buttons = {R.id.play, R.id.play_hard, R.id.training, R.id.record, R.id.instruction};
        Class<?>[] screens = {Game.class, GameHard.class, Training.class, Record.class, Istruzioni.class};
        int[] views = {R.id.prima, R.id.button11, R.id.button, R.id.training_record_value};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
            if (i < views.length) {
                assertNotNull(screen.findViewById(views[i]));
            } else {
                assertTrue(Start.texts(screen.findViewById(android.R.id.content))
                        .contains(screen.getString(R.string.regole)));
            }
        }
    }
}
