/*
 * Declares an empty public class with no fields or methods.
 */
package com.lorrovex.sdk.web;

public class WebviewController {}
