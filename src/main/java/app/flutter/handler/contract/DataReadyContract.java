/*
 * Callback type that passes a raw, untyped Map of parameters to onDataReady.
 */
package app.flutter.handler.contract;

import java.util.Map;

public interface DataReadyContract {

    void onDataReady(Map params);
}
