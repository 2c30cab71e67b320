package com.ellelin.mobile.api.system.dialog;

/** The button that closed a dialog; travels to the engine by ordinal. */
public enum DialogResult {
  OK,
  CANCEL,
  NEUTRAL
}
