/*
 * Runnable that PostSender posts to its Handler so failure callbacks run on that Handler's thread;
 * it logs, then calls notifyFailure.
 */
package com.jm.co.shallwead.sdk.sender;

import com.jm.co.shallwead.sdk.report.Log2;

final class FailureTask implements Runnable
{
    final PostSender sender;

    FailureTask(PostSender sender)
    {
        this.sender = sender;
    }

    @Override
    final public void run()
    {
        Log2.info("*** JMMSender Failure - Run On UI Thread");
        sender.notifyFailure();
    }
}
