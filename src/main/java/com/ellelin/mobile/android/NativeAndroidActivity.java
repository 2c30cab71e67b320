package com.ellelin.mobile.android;

/**
 * The activity that hosts the native app: the game's MainActivity extends it.
 */
public abstract class NativeAndroidActivity extends BaseActivity {
}
