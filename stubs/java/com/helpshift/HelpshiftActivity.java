/*
 * Stand-in for the Helpshift SDK's support screen. Shows which FAQ or conversation was asked for and
 * reports the session to the events listener as the SDK does (helpshiftSessionStarted/-Ended; a
 * conversation screen also reports conversationStatus open).
 */
package com.helpshift;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class HelpshiftActivity extends Activity {
    static final String EXTRA_MODE = "helpshift.mode";
    static final String EXTRA_ID = "helpshift.id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String mode = getIntent().getStringExtra(EXTRA_MODE);
        String id = getIntent().getStringExtra(EXTRA_ID);
        TextView text = new TextView(this);
        text.setText("Helpshift " + mode + (id != null ? " " + id : ""));
        setContentView(text);
        Helpshift.dispatch("helpshiftSessionStarted", Collections.<String, Object>emptyMap());
        if ("conversation".equals(mode)) {
            Map<String, Object> data = new HashMap<>();
            data.put("open", true);
            Helpshift.dispatch("conversationStatus", data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Helpshift.dispatch("helpshiftSessionEnded", Collections.<String, Object>emptyMap());
    }
}
