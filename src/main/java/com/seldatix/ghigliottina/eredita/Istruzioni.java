package com.seldatix.ghigliottina.eredita;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the rules of the game, which live in its layout.
 */
public class Istruzioni extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_istruzioni);
    }
}
