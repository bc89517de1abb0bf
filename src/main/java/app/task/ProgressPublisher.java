/*
 * Marker type with no methods; CallbackTask passes itself under it to workers.
 */
package app.task;

public interface ProgressPublisher<Progress>
{
}
