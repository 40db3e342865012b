/*
 * Same behaviour and wire format as StringValue, under a distinct class.
 */
package com.jm.co.shallwead.sdk.value;

public final class StringValueAlias extends StringValue {
}
