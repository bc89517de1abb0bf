/*
 * Called by CallbackTask with the finished result, unless its gate blocks delivery.
 */
package app.task;

public interface ResultCallback<Result>
{
    void onResult(Result result);
}
