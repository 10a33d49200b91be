/*
 * An empty class with no members, state or behaviour.
 */
package com.lorrovex.sdk.auth;

public class Authorizer {
}
