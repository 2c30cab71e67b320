/*
 * Stand-in for the Usercentrics SDK's consent screen (com.usercentrics.sdk:usercentrics-ui). Shows
 * the buttons of the form's layer; "More" opens the second layer. A choice or a close hands the
 * result to the SDK, which tells the form's callback.
 */
package com.usercentrics.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.Log2;
import unnamed.UsercentricsImpl;
import unnamed.UsercentricsInteraction;

public final class UsercentricsActivity extends Activity {
    public static final String EXTRA_FORM = "usercentrics.form";

    private static UsercentricsActivity current;
    private boolean reported;
    private LinearLayout root;

    public static void close() {
        if (current != null) {
            current.report(null);
            current.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        setContentView(root);
        showLayer(getIntent().getIntExtra(EXTRA_FORM, 1));
    }

    private void showLayer(int layer) {
        root.removeAllViews();
        TextView title = new TextView(this);
        title.setText(layer == 2 ? "Privacy settings" : "We use cookies");
        root.addView(title);
        for (String name : ((UsercentricsImpl) Log2.getInstance()).formButtons(layer)) {
            Button button = new Button(this);
            button.setText(name);
            button.setOnClickListener(view -> onButton(name));
            root.addView(button);
        }
    }

    private void onButton(String name) {
        if ("MORE".equals(name)) {
            showLayer(2);
            return;
        }
        UsercentricsInteraction interaction = "SAVE".equals(name) ? UsercentricsInteraction.GRANULAR : UsercentricsInteraction.valueOf(name);
        ((UsercentricsImpl) Log2.getInstance()).choose(interaction);
        report(interaction);
        finish();
    }

    /** Tells the SDK once how the form closed (null: without a choice). */
    private void report(UsercentricsInteraction interaction) {
        if (!reported) {
            reported = true;
            ((UsercentricsImpl) Log2.getInstance()).formClosed(interaction);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (current == this) {
            current = null;
        }
        report(null);
    }
}
