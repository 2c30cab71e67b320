/*
 * An activity that plays one rewarded-video ad and reports how it ended. On creation it takes the
 * ad intent held by FyberSDKProvider, launches it for a result in onStart, and on return maps the
 * engagement status to FINISHED, ABORTED or ERROR. It passes that value back to the provider and
 * then finishes itself.
 */
package com.ellelin.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fyber.utils.FyberLogger;

public class FyberSDKActivity extends Activity {
    private static final String TAG = "[FYB]";
    private static final int FYBER_ACTIVITY_REQUEST_CODE = 7788;
    
    private Intent videoAdIntent = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent is read once at creation; the provider clears its own copy later in
        // handleVideoAdResult, so this field holds the only reference used for launching.
        videoAdIntent = FyberSDKProvider.INSTANCE().getFyberVideoAdIntent();
    }
    @Override
    protected void onStart() {
        super.onStart();
        if (null != videoAdIntent) {
            startActivityForResult(videoAdIntent, FYBER_ACTIVITY_REQUEST_CODE);
            // Cleared so that onStart, which runs again when the ad activity returns, does not
            // launch the same ad a second time.
            videoAdIntent = null;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        FyberLogger.d(TAG, "FyberSDKActivity onActivityResult: " + requestCode + " result code: " + resultCode);    
        
        // Defaults to ERROR, which is kept for any result code other than RESULT_OK, a different
        // request code, or a status ending in neither known suffix.
        VideoAdsResultListener.VideoAdsResult videoAdsResult = VideoAdsResultListener.VideoAdsResult.ERROR;            

        if (resultCode == RESULT_OK && requestCode == FYBER_ACTIVITY_REQUEST_CODE) {
            String engagementResult = data.getStringExtra("ENGAGEMENT_STATUS");
            FyberLogger.d(TAG, "FyberSDKActivity onActivityResult engagementResult: " + engagementResult);    
            // The status is matched by suffix, so a value ending in "CLOSE_FINISHED" gives
            // FINISHED and one ending in "CLOSE_ABORTED" gives ABORTED.
            if (engagementResult.endsWith("CLOSE_FINISHED")) {
            	videoAdsResult = VideoAdsResultListener.VideoAdsResult.FINISHED;
            } else if (engagementResult.endsWith("CLOSE_ABORTED")) {
            	videoAdsResult = VideoAdsResultListener.VideoAdsResult.ABORTED;
            }
        }
        // The provider delivers the result to its stored listener and clears both that listener
        // and its ad intent.
        FyberSDKProvider.INSTANCE().handleVideoAdResult(videoAdsResult);
        finish();    //Should call this so the app go back from this Activity
    }
}
