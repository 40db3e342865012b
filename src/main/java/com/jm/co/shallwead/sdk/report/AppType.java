/*
 * Four application kinds, whose ordinals follow this declaration order.
 */
package com.jm.co.shallwead.sdk.report;

public enum AppType 
{
	AndroidApp,
	Server,
	GWTClient,
	GWTServer
}
