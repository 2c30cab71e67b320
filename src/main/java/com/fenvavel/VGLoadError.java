package com.fenvavel;

/**
 * Cross-promo load outcomes; the ordinal travels to the engine, NO_ERROR (0) meaning success.
 */
public enum VGLoadError {
  NO_ERROR,
  NETWORK_FAILURE,
  NO_PRODUCTS_FOUND,
  INTERNAL_ERROR,
  NO_CAMPAIGN_FOUND,
  BAD_TOKEN
}
