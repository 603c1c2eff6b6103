/*
 * Feeds the nine puzzle assets straight to PuzzleLoader with the app's preferences. Each load must
 * return a full puzzle and advance the stored count. A history naming every file must be emptied
 * before a new file is drawn.
 */
package com.seldatix.ghigliottina.eredita.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.seldatix.ghigliottina.eredita.Play;
import com.seldatix.ghigliottina.eredita.a.PuzzleData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PuzzleLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("myapp", Context.MODE_PRIVATE);

    private BufferedReader open(int file) throws IOException {
        return new BufferedReader(new InputStreamReader(context.getAssets().open("eredita_" + file + ".txt")));
    }

    /** Checks that all eleven fields are set and that the solution is the asset line given. */
    private static void assertFull(PuzzleData puzzle, String solutionLine) {
        // The five words, their five hints and the solution; none may be null or empty.
        for (String field : new String[] {puzzle.getWord0(), puzzle.getHint0(), puzzle.getWord1(),
                puzzle.getHint1(), puzzle.getWord2(), puzzle.getHint2(), puzzle.getWord3(),
                puzzle.getHint3(), puzzle.getWord4(), puzzle.getHint4(), puzzle.getSolution()}) {
            assertNotNull(field);
            assertFalse(field.isEmpty());
        }
        // The decoded asset line must read s- followed by the solution.
        assertEquals(StringDecoder.decode(solutionLine), "s-" + puzzle.getSolution());
    }

    @Test
    public void successiveLoadsServeEachFileInOrder() throws IOException {
        for (int file = 0; file < 9; file++) {
            List<String> lines = open(file).lines().collect(Collectors.toList());
            // From count 0, the first load serves the puzzle whose solution is the asset's sixth
            // line and the second the one on its twelfth, each adding 1 to the count.
            prefs.edit().putInt(PreferenceKeys.SKIP_LINES_KEY, 0).apply();
            assertFull(PuzzleLoader.load(open(file), prefs), lines.get(5));
            assertEquals(1, prefs.getInt(PreferenceKeys.SKIP_LINES_KEY, 0));
            assertFull(PuzzleLoader.load(open(file), prefs), lines.get(11));
            assertEquals(2, prefs.getInt(PreferenceKeys.SKIP_LINES_KEY, 0));
        }
    }

    @Test
    public void aFullHistoryOfFilesIsEmptiedForTheNextDraw() throws Exception {
        // Each history names all nine files 0 to 8, the second repeating four of them.
        for (String history : new String[] {"012345678", "0123456780123"}) {
            prefs.edit().putString("fileusedinpast", history).putInt("FileUsed", 0)
                    .putInt(PreferenceKeys.SKIP_LINES_KEY, 2).apply();
            // With every file used, this load returns a puzzle with no solution, and bounded stops
            // a draw loop that never ends.
            assertNull(Play.bounded(() -> PuzzleLoader.load(open(0), prefs)).getSolution());
            assertEquals(0, prefs.getInt(PreferenceKeys.SKIP_LINES_KEY, -1));
            // The count restarts at 0 and the history is left holding only 0.
            assertEquals("0", prefs.getString("fileusedinpast", null));
            int file = prefs.getInt("FileUsed", -1);
            assertTrue(file >= 0 && file < 9);
        }
    }
}
