/*
 * Names the SharedPreferences keys shared across classes: the line offset PuzzleLoader uses to
 * find the next puzzle in a file, and the stored record values.
 */
package com.seldatix.ghigliottina.eredita.b;

public class PreferenceKeys {

   public static String SKIP_LINES_KEY = "linetoskip";
   public static String TRAINING_RECORD_KEY = "_RECORD_VALUE_TRAINING" ;
   public static String GAME_RECORD_KEY = "_RECORD_VALUE_GAME";
   public static String GAME_HARD_RECORD_KEY ="_RECORD_VALUE_GAMEHARD";
}
