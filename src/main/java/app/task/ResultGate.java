/*
 * Lets CallbackTask ask, at completion, whether the result may be delivered.
 */
package app.task;

public interface ResultGate
{
    boolean canDeliver();
}
