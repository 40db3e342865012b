/*
 * Runnable posted by PostSender after a successful send; it logs, then calls notifySuccess on the
 * Handler's thread.
 */
package com.jm.co.shallwead.sdk.sender;

import com.jm.co.shallwead.sdk.report.Log2;

final class SuccessTask implements Runnable
{
    final PostSender sender;

    SuccessTask(PostSender sender)
    {
        this.sender = sender;
    }

    @Override
    final public void run()
    {
        Log2.info("*** JMMSender Success - Run On UI Thread");
        sender.notifySuccess();
    }
}
