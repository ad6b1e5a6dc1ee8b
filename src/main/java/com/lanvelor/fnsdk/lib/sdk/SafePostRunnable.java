/*
 * Wraps a Runnable for FNSDK.post so any Throwable it throws is printed instead of escaping the
 * Handler's thread.
 */
package com.lanvelor.fnsdk.lib.sdk;

class SafePostRunnable implements Runnable
{
    private final Runnable r;

    SafePostRunnable(Runnable runnable)
    {
        r = runnable;
    }

    @Override
    public void run()
    {
        try
        {
            r.run();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }
}
