/*
 * Stand-in for the Fyber SDK's rewarded-video screen: the ad plays to its end at once and the screen closes with
 * RESULT_OK and the engagement status CLOSE_FINISHED.
 */
package com.fyber.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class RewardedVideoActivity extends Activity {
    public static final String ENGAGEMENT_STATUS = "ENGAGEMENT_STATUS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra(ENGAGEMENT_STATUS, "CLOSE_FINISHED"));
        finish();
    }
}
