/*
 * Abstract base whose persistence, unlike ValueBase's, goes through PersistentBase's shared
 * handler.
 */
package com.jm.co.shallwead.sdk.value;

import com.jm.co.shallwead.sdk.model2.PersistentBase;

public abstract class ObjectValue extends PersistentBase {

}
