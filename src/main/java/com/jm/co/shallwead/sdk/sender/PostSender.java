/*
 * Sends one message on its own thread and reports the outcome through optional callbacks. run
 * checks connectivity and makes up to retryCount send attempts. It then calls notifySuccess or
 * notifyFailure directly, or posts SuccessTask or FailureTask to a main-looper Handler so the
 * callbacks run on the main thread. The completion callback always follows the success or failure
 * one. Callbacks and settings are read inside run, so they must be set before start.
 */
package com.jm.co.shallwead.sdk.sender;

import android.os.Handler;
import android.os.Looper;
import com.jm.co.shallwead.sdk.message2.BaseMessage;
import com.jm.co.shallwead.sdk.message2.MessageHandler;
import com.jm.co.shallwead.sdk.report.Log2;
import com.jm.co.shallwead.sdk.runtime.NetUtil;

public final class PostSender extends Thread
{
    public PostSender(BaseMessage message)
    {
        this.message = message;
    }

    final public void run()
    {
        if (!NetUtil.isOnline())
        {
            Log2.info("*** JMMSender Failure: Network is not avilable.");
            // No attempt is made, so the failure below is reported.
            retryCount = 0;
        }

        Log2.info("*** JMMSender Start " + message.getClass().getName());

        boolean isSuccess = false;

        // The post-decrement bounds the attempts. With retryCount 2, the checks see 2 and 1 and
        // allow two sends, then see 0 and stop, leaving -1. The loop also ends at the first
        // success.
        while (isSuccess == false && retryCount-- > 0)
        {
            isSuccess = NetUtil.sendMessage(message, timeoutMillis);
        }

        if (isSuccess)
        {
            // The optional pause runs on this worker thread before success is reported. An
            // interrupt ends it early and is swallowed.
            if (delayMillis > 0)
            {
                try { Thread.sleep(delayMillis); } catch (InterruptedException ignore) { }
            }

            if (handler != null)
            {
                handler.post(new SuccessTask(this));
            }
            else
            {
                Log2.info("*** JMMSender Success ");
                notifySuccess();
            }
        }
        else
        {
            if (handler != null)
            {
                handler.post(new FailureTask(this));
            }
            else
            {
                Log2.info("*** JMMSender Failure ");
                notifyFailure();
            }
        }

        Log2.info("*** JMMSender End " + message.getClass().getName());
    }

    private MessageHandler successCallback = null;
    final public PostSender setSuccessCallback(MessageHandler callback)
    {
        this.successCallback = callback;
        return this;
    }

    private MessageHandler failureCallback = null;
    final public PostSender setFailureCallback(MessageHandler callback)
    {
        this.failureCallback = callback;
        return this;
    }

    private MessageHandler completeCallback = null;
    final public PostSender setCompleteCallback(MessageHandler callback)
    {
        this.completeCallback = callback;
        return this;
    }

    protected final void notifySuccess()
    {
        if (successCallback != null)
        {
            successCallback.handle(message);
        }

        notifyComplete();
    }

    protected final void notifyFailure()
    {
        if (failureCallback != null)
        {
            failureCallback.handle(message);
        }

        notifyComplete();
    }

    private void notifyComplete()
    {
        if (completeCallback != null)
        {
            completeCallback.handle(message);
        }
    }

    protected BaseMessage message = null;
    /**
     * Created when the sender is constructed and bound to the main looper, so posted tasks run on
     * the main thread whatever thread called the constructor.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected int timeoutMillis = 5000;
    protected int retryCount = 2;
    protected int delayMillis = 0;
}
