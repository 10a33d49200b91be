package all.qoo10.android.qstore.widget.zxing;

/**
 * The source of the intent that called us.
 */
enum IntentSource {
  /**
   * Names where the launching intent came from.
   */
  NATIVE_APP_INTENT,
  PRODUCT_SEARCH_LINK,
  ZXING_LINK,
  NONE
}
