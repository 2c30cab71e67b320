package com.ellelin.mobile.android;

import android.content.Intent;

/**
 * Told of each intent that BaseActivity receives after it was created.
 */
public interface NewIntentListener {
    void onNewIntent(Intent intent);
}
