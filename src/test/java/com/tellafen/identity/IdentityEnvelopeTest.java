/*
 * Checks that the identity confirm step refuses a server reply whose MAC does not match its data
 * block. A JDK HttpServer on port 18080 answers every request with the same tampered body from
 * tamperedReply. The test opens TxSDKActivity with type 0, clears InterfaceClient.result, opens
 * OCRMessageActivity with card fields and confirms. It passes only if 安全性检验失败 shows, the
 * substituted returnUrl never appears, and the screen is not left.
 */
package com.tellafen.identity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.media.session.MediaSessionCompat;

import com.rallefen.ihdoctor.AppDriver;
import com.sun.net.httpserver.HttpServer;
import com.tellafen.identity.util.HttpUtil;
import com.tellafen.identity.util.SHA256;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.api.InterfaceClient;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class IdentityEnvelopeTest {

    /** A reply signed for one data block and delivered with another: the MAC no longer matches. */
    private static byte[] tamperedReply() throws Exception {
        JSONObject signed = new JSONObject().put("returnCode", "0000").put("returnMessage", "")
                .put("returnUrl", "ihdoctor://zmauth?bizNo=1");
        // The original JSON is URL-encoded and encrypted with the fixed key, and the MAC is taken
        // over that ciphertext and lowercased.
        String data = MediaSessionCompat.encryptDes(HttpUtil.json_urlencode(signed), "aGViY2E=");
        String mac = SHA256.getHmacMd5Str("ihdoctor-mac-key", data).toLowerCase();
        // Only returnUrl changes before re-encrypting, so the new data block no longer matches
        // macValue.
        signed.put("returnUrl", "https://example.invalid/pay");
        String changed = MediaSessionCompat.encryptDes(HttpUtil.json_urlencode(signed), "aGViY2E=");
        String body = new JSONObject().put("data", changed).put("macValue", mac).toString();
        return body.replace("+", "\\u002b").replace("%", "\\u0025").getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void tamperedServerReplyIsRefused() throws Exception {
        final byte[] reply = tamperedReply();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 18080), 0);
        server.createContext("/", ex -> {
            // The request body is read in full before answering, so the client's upload completes
            // first.
            ex.getRequestBody().readAllBytes();
            // The declared length is the exact byte count of the reply that follows.
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        server.start();
        try {
            AppDriver app = new AppDriver().launch();
            app.tap("同意");
            app.current().startActivity(new Intent(app.current(), TxSDKActivity.class).putExtra("type", "0"));
            app.settle();
            // the pre-check keeps its last good reply in a static; start from none
            InterfaceClient.result = null;
            app.current().startActivity(new Intent(app.current(), OCRMessageActivity.class).putExtra("name", "王明")
                    .putExtra("num", "110101199003074514").putExtra("sex", "男")
                    .putExtra("cardhead", MediaSessionCompat.bitmapToBase64(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))));
            app.settle();
            app.tap("next_message");
            // 确定 confirms the name and number dialog, which sends the request to the local server.
            app.tap("确定");
            app.waitUntil(() -> app.texts().contains("安全性检验失败"));

            assertTrue(app.current() instanceof OCRMessageActivity);
            assertTrue(app.texts().toString(), app.texts().contains("安全性检验失败"));
            assertFalse(app.texts().toString().contains("example.invalid"));
        } finally {
            // stop(0) releases port 18080 at once, even after a failed assertion, for the other
            // classes that bind it.
            server.stop(0);
        }
    }
}
