/*
 * Callback type whose implementers supply onConfirm, which takes no arguments.
 */
package app.flutter.handler.contract;

public interface ConfirmContract {

    void onConfirm();
}
