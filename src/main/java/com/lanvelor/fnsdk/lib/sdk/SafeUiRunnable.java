/*
 * Wraps a Runnable for FNSDK.runOnUiThread so any Throwable it throws is printed rather than
 * crashing the UI thread.
 */
package com.lanvelor.fnsdk.lib.sdk;

class SafeUiRunnable implements Runnable
{
    private final Runnable r;

    SafeUiRunnable(Runnable runnable)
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
