/*
 * Run by CallbackTask before its background work begins.
 */
package app.task;

public interface StartCallback
{
    void onStart();
}
