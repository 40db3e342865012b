package com.jm.co.shallwead.sdk.runtime;

import android.content.Context;

/*
 * Supplies the host application's context to the SDK.
 */
public interface ContextProvider
{
	/**
	 * The SDK reads the context through this on every call, so a null result reaches each caller.
	 */
	Context getContext();
}
