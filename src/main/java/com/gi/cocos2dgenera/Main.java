/*
 * Shows the main layout when the activity is created and holds no other state.
 */
package com.gi.cocos2dgenera;

import android.app.Activity;
import android.os.Bundle;

public class Main extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
    }
}
