/*
 * Work run by CallbackTask in the background, returning the task's result.
 */
package app.task;

public interface BackgroundTask<Params, Progress, Result>
{
    Result run(ProgressPublisher<Progress> publisher, Params... params);
}
