// Stand-in for the Presage ad SDK, which no registry here serves: only the members the app calls.
package io.presage;

import android.content.Context;

public class Presage {
    private static final Presage INSTANCE = new Presage();

    public static Presage getInstance() {
        return INSTANCE;
    }

    public void start(String apiKey, Context context) {
    }
}
