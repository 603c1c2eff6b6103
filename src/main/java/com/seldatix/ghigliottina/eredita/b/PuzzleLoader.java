/*
 * Reads one puzzle from an asset file laid out as six lines per puzzle, five word and hint lines
 * then a solution line, each decoded through StringDecoder. The number of puzzles already read
 * from the current file is kept in SharedPreferences under the skip-lines key. load skips that
 * many blocks, parses the next six lines and advances the count after the solution line. When a
 * line decodes to null, the file counts as used up: the count returns to 0 and a new "FileUsed"
 * index is drawn from those missing from the "fileusedinpast" history, leaving the caller to open
 * that file.
 */
package com.seldatix.ghigliottina.eredita.b;

import android.content.SharedPreferences;
import android.util.Log;

import com.seldatix.ghigliottina.eredita.a.PuzzleData;

import java.io.BufferedReader;
import java.io.IOException;

public class PuzzleLoader {

    /**
     * Load a puzzle from a Buffered Reader chosen in the asset folder, based in the share preferences key.
     * @param reader The reader with the file choosen.
     * @param prefs The share preferences object
     * @return A PuzzleData object with all the values stored in the Datastructure.
     * @throws IOException
     */
    public  static PuzzleData load(BufferedReader reader, SharedPreferences prefs) throws IOException {
        // Get linesToSkip from SharedPreferences
        int linesToSkip = prefs.getInt(PreferenceKeys.SKIP_LINES_KEY, 0);
        // Each puzzle takes six lines, so an offset of 3 skips 18 lines and reads the fourth
        // puzzle.
        skipLines(linesToSkip * 6, reader);

        SharedPreferences.Editor prefsEditor = prefs.edit();

        PuzzleData tmp = new PuzzleData();

        String s;
        boolean fileFinished = false;

            // Slots 0 to 4 take word and hint pairs; any line that does not split into exactly two
            // parts on "_" is taken as the solution, whatever i is.
            for (int i = 0; i < 6 ; i++) {
                if (fileFinished) break;
                // Use StringDecoder Class
                s = reader.readLine();
                // readLine returns null at the end of the file, and decode turns both that null
                // and any line that fails to decode into null, so either one ends the read.
                s = StringDecoder.decode(s);
                Log.i("UTILITY", "TMP FILE GETTED:"+s);
                if (s!=null) {
                    // A pair line splits on "_" into two parts, and each part keeps the text
                    // between its first and second "-", so a decoded "a-X_b-Y" gives word X and
                    // hint Y.
                    String[] components = s.split("_");
                    if (components.length==2) { // Not a solution
                        String word = components[0].split("-")[1];
                        String hint = components[1].split("-")[1];
                        if (i==0) {
                            tmp.setWord0(word);
                            tmp.setHint0(hint);
                        } else if (i==1){
                            tmp.setWord1(word);
                            tmp.setHint1(hint);
                        } else if (i==2){
                            tmp.setWord2(word);
                            tmp.setHint2(hint);
                        } else if(i==3){
                            tmp.setWord3(word);
                            tmp.setHint3(hint);
                        } else if(i==4){
                            tmp.setWord4(word);
                            tmp.setHint4(hint);
                        }
                    } else { // This is the Solution
                        String solution = components[0].split("-")[1];
                        tmp.setSolution(solution);
                        // The offset moves on only here, after a solution is read, so a puzzle cut
                        // short by the end of the file is not counted.
                        prefsEditor.putInt(PreferenceKeys.SKIP_LINES_KEY, linesToSkip + 1);
                        prefsEditor.apply();
                    }
                } else {
                    Log.i("FILEUTILITY","FINISHED");
                    fileFinished = true;
                }
            }

        // If the file selected is finished:
        if (fileFinished){
            prefsEditor.putInt(PreferenceKeys.SKIP_LINES_KEY, 0);
            prefsEditor.apply();
            String choosables = "";
            boolean correctChoice = false;
            do {
                choosables = prefs.getString("fileusedinpast", "");
                Log.i("FILEUSEDUTILITY",""+choosables+"LENGTH:"+choosables.length());
                // The history is a string of single-digit file indexes. Nine or more digits means
                // it is full, so the draw starts again from an empty history.
                if (choosables.length()>=9){
                    choosables = "";
                }
                // Math.random() * 9 + 1 lies in [1, 10), so the draw is 0 to 8: a draw of 0.5
                // gives 5.5, cast to 5, minus 1 is 4.
                int randomNewPuzzleNumber = (int)(Math.random() * 9 + 1) - 1;

                // Each attempt appends the current "FileUsed" index, or the draw when none is
                // stored, to the history read at the top of this pass; apply updates the in-memory
                // prefs at once, so the next pass reads the longer string.
                prefsEditor.putString("fileusedinpast",choosables+Integer.toString(prefs.getInt("FileUsed",randomNewPuzzleNumber)));
                prefsEditor.apply();

                // A draw is accepted only if its digit is absent from the history as read before
                // this attempt's append; otherwise the loop draws again.
                if (!choosables.contains(Integer.toString(randomNewPuzzleNumber))){
                    prefsEditor.putInt("FileUsed",randomNewPuzzleNumber);
                    prefsEditor.apply();
                    correctChoice = true;
                }

            }while (!correctChoice);

            for (int i = 0; i < 6 ; i++) {
                if (fileFinished) break;
                s = reader.readLine();
                if (s!=null) {
                    String[] components = s.split("_");
                    if (components.length==2) { // Not a solution
                        String word = components[0].split("-")[1];
                        String hint = components[1].split("-")[1];
                        if (i==0) {
                            tmp.setWord0(word);
                            tmp.setHint0(hint);
                        } else if (i==1){
                            tmp.setWord1(word);
                            tmp.setHint1(hint);
                        } else if (i==2){
                            tmp.setWord2(word);
                            tmp.setHint2(hint);
                        } else if(i==3){
                            tmp.setWord3(word);
                            tmp.setHint3(hint);
                        } else if(i==4){
                            tmp.setWord4(word);
                            tmp.setHint4(hint);
                        }
                    } else { // This is the Solution
                        String solution = components[0].split("-")[1];
                        tmp.setSolution(solution);
                        prefsEditor.putInt(PreferenceKeys.SKIP_LINES_KEY, linesToSkip + 1);
                        prefsEditor.apply();
                    }
                } else fileFinished = true;
            }
        }

        // After a finished file, the result carries any pairs read before the end and a null
        // solution, which Training takes as the cue to reload.
        return tmp;
    }

    /**
     * readLine returns null past the end instead of throwing, so an offset beyond the file length
     * leaves the reader at its end.
     */
    private static void skipLines(int linesToSkip, BufferedReader reader) throws IOException {
        for (int i=0; i<linesToSkip; i++) {
            reader.readLine();
        }
    }
}
