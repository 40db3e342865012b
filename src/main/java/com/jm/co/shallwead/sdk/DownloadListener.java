package com.jm.co.shallwead.sdk;

import com.jm.co.shallwead.sdk.message.CacheRequest;
import com.jm.co.shallwead.sdk.message2.BaseMessage;
import com.jm.co.shallwead.sdk.message2.MessageHandler;

/**
 * Saves the server's reply to a background cache request into the cache file.
 */
final class DownloadListener implements MessageHandler {

    @Override
    public void handle(BaseMessage message) {
        // This cast assumes only CacheRequest replies reach this handler. Any other message type
        // throws ClassCastException.
        Manager_Cache.saveReply((CacheRequest) message);
    }
}
