/*
 * Declares the Validator helper class, which has no members.
 */
package com.lorrovex.sdk.helper;

public class Validator {
}
