/*
 * Callback contract that receives one BaseMessage per call.
 */
package com.jm.co.shallwead.sdk.message2;

public interface MessageHandler
{
	void handle(BaseMessage message);
}
