/*
 * Same behaviour and wire format as DateValue, under a distinct class.
 */
package com.jm.co.shallwead.sdk.value;

public final class DateValueAlias extends DateValue {

}
