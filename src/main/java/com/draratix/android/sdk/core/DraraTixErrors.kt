/*
 * Lists the kinds of error the SDK can report, each giving a readable message when turned into a
 * string.
 */
package com.draratix.android.sdk.core

/**
 * Each constant overrides toString, so string conversion gives the message while name still
 * returns the constant's identifier.
 */
enum class DraraTixErrors {
  NO_FILL {
    override fun toString(): String {
      return "No Fill"
    }
  },
  DISPLAY_ERROR {
    override fun toString(): String {
      return "Display Error"
    }
  },
  PLACEMENT_DOES_NOT_EXIST {
    override fun toString(): String {
      return "Placement Does Not Exist"
    }
  },
  /**
   * This message and the next three are worded as instructions to whoever calls loadAd on
   * DraraTixBannerView.
   */
  SDK_NOT_INITIALIZED {
    override fun toString(): String {
      return "DraraTix has not been initialized.  Please initialize DraraTix before calling loadAd on DraraTixBannerView"
    }
  },
  AD_SIZE_NOT_SET {
    override fun toString(): String {
      return "Please set the banner size before calling loadAd on DraraTixBannerView"
    }
  },
  PLACEMENT_NAME_NOT_SET {
    override fun toString(): String {
      return "Please set the placement name before calling loadAd on DraraTixBannerView"
    }
  },
  INVALID_BANNER_PLACEMENT_NAME {
    override fun toString(): String {
      return "Placement Name is invalid.  Please check value of placementName used to initialize the banner."
    }
  },
  AD_FAILED_TO_RENDER {
    override fun toString(): String {
      return "Ad failed to Render."
    }
  },
  /**
   * Ends with a semicolon, which the enum syntax allows after the last constant.
   */
  UNKNOWN {
    override fun toString(): String {
      return "An unknown error has occurred."
    }
  };
}
