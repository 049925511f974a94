/*
 * Rate-dialog button callback that only logs the pressed button's code, tagged with MainActivity's
 * class name.
 */
package com.garsatix.hypnosis;

import android.util.Log;

import hotchemi.android.rate.OnClickButtonListener;

class RateClickListener implements OnClickButtonListener {

    final MainActivity activity;

    RateClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClickButton(int which) {

        Log.d(MainActivity.class.getName(), Integer.toString(which));
    }
}
