// Stand-in for the Tencent IM SDK: in-process, no cloud. Callbacks run on the main thread (at once
// when called there). The static hooks at the end play the cloud's part for the start example and tests.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    private static final V2TIMManager instance = new V2TIMManager();
    private static final V2TIMMessageManager messageManager = new V2TIMMessageManager();

    boolean initialized;
    int loginStatus = V2TIM_STATUS_LOGOUT;
    String loginUser;
    V2TIMSDKListener sdkListener;
    final List<V2TIMMessage> sent = new CopyOnWriteArrayList<>();
    final List<V2TIMMessage> pending = new ArrayList<>();

    public static V2TIMManager getInstance() {
        return instance;
    }

    public static V2TIMMessageManager getMessageManager() {
        return messageManager;
    }

    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, final V2TIMSDKListener listener) {
        initialized = true;
        sdkListener = listener;
        if (listener != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    listener.onConnecting();
                    listener.onConnectSuccess();
                }
            });
        }
        return true;
    }

    public void login(String userID, String userSig, final V2TIMCallback callback) {
        final int code;
        if (!initialized) {
            code = 6013;
        } else if (userID == null || userID.isEmpty() || userSig == null || userSig.isEmpty()) {
            code = 6017;
        } else {
            code = 0;
            loginStatus = V2TIM_STATUS_LOGINED;
            loginUser = userID;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    if (code == 0) {
                        callback.onSuccess();
                    } else {
                        callback.onError(code, code == 6013 ? "sdk not initialized" : "invalid parameters");
                    }
                }
                if (code == 0) {
                    List<V2TIMMessage> waiting = new ArrayList<>(pending);
                    pending.clear();
                    for (V2TIMMessage message : waiting) {
                        receive(message);
                    }
                }
            }
        });
    }

    public void logout(final V2TIMCallback callback) {
        loginStatus = V2TIM_STATUS_LOGOUT;
        loginUser = null;
        if (callback != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public String getLoginUser() {
        return loginUser;
    }

    static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    void receive(V2TIMMessage message) {
        if (loginStatus != V2TIM_STATUS_LOGINED) {
            pending.add(message);
            return;
        }
        message.self = message.sender.equals(loginUser);
        carried(message.sender, loginUser, message);
        for (V2TIMAdvancedMsgListener listener : messageManager.listeners) {
            listener.onRecvNewMessage(message);
        }
    }

    /** The app server's after-send callback: the cloud tells it of each one-to-one message it carries. */
    public interface ServerCallback {
        void afterSend(String sender, String receiver, V2TIMMessage message);
    }

    public static volatile ServerCallback serverCallback;

    static void carried(String sender, String receiver, V2TIMMessage message) {
        ServerCallback callback = serverCallback;
        if (callback != null) {
            callback.afterSend(sender, receiver, message);
        }
    }

    /**
     * Test hook: a custom message from senderId to the logged-in user reaches every advanced
     * message listener (held until login while logged out).
     */
    public static V2TIMMessage deliverMessage(String senderId, byte[] data) {
        final V2TIMMessage message = messageManager.createCustomMessage(data, null, null);
        message.sender = senderId;
        message.userID = senderId;
        message.status = 2;
        message.message.seq = messageManager.seq.incrementAndGet();
        message.message.timestamp = System.currentTimeMillis() / 1000;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                instance.receive(message);
            }
        });
        return message;
    }

    /**
     * Test hook: the sender revokes a message; listeners get its msgID.
     */
    public static void revokeMessage(final String msgID) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (V2TIMAdvancedMsgListener listener : messageManager.listeners) {
                    listener.onRecvMessageRevoked(msgID);
                }
            }
        });
    }

    /**
     * Test hook: the account logs in elsewhere; the SDK logs out and tells its listener.
     */
    public static void kickOffline() {
        instance.loginStatus = V2TIM_STATUS_LOGOUT;
        instance.loginUser = null;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (instance.sdkListener != null) {
                    instance.sdkListener.onKickedOffline();
                }
            }
        });
    }

    /**
     * Test hook: the user signature expires; the SDK logs out and tells its listener.
     */
    public static void expireUserSig() {
        instance.loginStatus = V2TIM_STATUS_LOGOUT;
        instance.loginUser = null;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (instance.sdkListener != null) {
                    instance.sdkListener.onUserSigExpired();
                }
            }
        });
    }

    /**
     * Test hook: every message sent successfully so far, oldest first (getUserID() is the receiver).
     */
    public static List<V2TIMMessage> getSentMessages() {
        return new ArrayList<>(instance.sent);
    }
}
