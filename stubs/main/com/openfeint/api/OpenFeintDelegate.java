/*
 * Stand-in for the OpenFeint service's delegate: the game overrides nothing.
 */
package com.openfeint.api;

public abstract class OpenFeintDelegate {
}
