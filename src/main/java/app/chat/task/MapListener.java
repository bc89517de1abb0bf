/*
 * Implements ResultContract with an empty constructor body and an onResult that does nothing with
 * the data.
 */
package app.chat.task;

import com.rallefen.ihdoctor.chat.activity.ChatActivity;

import app.flutter.handler.contract.ResultContract;

import java.util.Map;

public class MapListener implements ResultContract {
    public MapListener(ChatActivity activity) {

    }

    @Override
    public void onResult(Map data) {
    }
}
