/*
 * Holds one puzzle: five word and hint pairs, numbered 0 to 4 by the round that shows them, plus
 * the solution. PuzzleLoader fills it through the setters and Training reads it through the
 * getters. Every field starts null and stays null until set, so a null solution marks a puzzle
 * whose file ran out before its solution line, which Training takes as the cue to load from the
 * next file.
 */
package com.seldatix.ghigliottina.eredita.a;

public class PuzzleData {
    private String word0;
    private String word1;
    private String word2;
    private String word3;
    private String word4;

    private String hint0;
    private String hint1;
    private String hint2;
    private String hint3;
    private String hint4;

    /**
     * Compared, ignoring case, with the text the player submits after the fifth round.
     */
    private String solution;


    public String getWord2() {
        return word2;
    }

    public void setWord2(String word2) {
        this.word2 = word2;
    }

    public String getWord3() {
        return word3;
    }

    public void setWord3(String word3) {
        this.word3 = word3;
    }

    public String getWord4() {
        return word4;
    }

    public void setWord4(String word4) {
        this.word4 = word4;
    }

    public String getHint0() {
        return hint0;
    }

    public void setHint0(String hint0) {
        this.hint0 = hint0;
    }

    public String getHint1() {
        return hint1;
    }

    public void setHint1(String hint1) {
        this.hint1 = hint1;
    }

    public String getHint2() {
        return hint2;
    }

    public void setHint2(String hint2) {
        this.hint2 = hint2;
    }

    public String getHint3() {
        return hint3;
    }

    public void setHint3(String hint3) {
        this.hint3 = hint3;
    }

    public String getHint4() {
        return hint4;
    }

    public void setHint4(String hint4) {
        this.hint4 = hint4;
    }

    public String getSolution() {
        return solution;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public String getWord0() {
        return word0;
    }

    public void setWord0(String word0) {
        this.word0 = word0;
    }

    public String getWord1() {
        return word1;
    }

    public void setWord1(String word1) {
        this.word1 = word1;
    }

}
