/*
 * Wraps AsyncTask so that each stage calls out to a pluggable piece. startCallback runs before the
 * work, the worker runs in the background with the task itself as its progress publisher, and
 * resultCallback runs afterwards unless the gate refuses.
 */
package app.task;

import android.os.AsyncTask;

public class CallbackTask<Params, Progress, Result>
        extends AsyncTask<Params, Progress, Result>
        implements ProgressPublisher<Progress>
{
    public static final int DEFAULT_STATUS = 0;
    public BackgroundTask<Params, Progress, Result> worker;

    public StartCallback startCallback;
    public ResultCallback<Result> resultCallback;
    public ResultGate gate;

    public CallbackTask(Builder builder)
    {
    }

    @Override
    public Result doInBackground(Params... params)
    {
        // With no worker the task yields null, and that null is still passed to resultCallback.
        if (worker == null)
            return null;
        return worker.run(this, params);
    }

    @Override
    public void onPostExecute(Result result)
    {
        super.onPostExecute(result);
        if (resultCallback != null)
        {
            // A missing gate means the result is always delivered, while a gate returning false
            // drops it silently.
            if (gate == null || gate.canDeliver())
            {
                resultCallback.onResult(result);
            }
        }
    }

    @Override
    public void onPreExecute()
    {
        super.onPreExecute();
        if (startCallback != null)
            startCallback.onStart();
    }

    @Override
    @SafeVarargs
    public final void onProgressUpdate(Progress... values)
    {
        super.onProgressUpdate(values);
    }

    public static final class Builder
    {
    }
}
