/*
 * Renders a text chat bubble with emoji and clickable web links, and offers a copy action on long
 * press. bind inflates the bubble, puts it on the right for msgFrom 0 or on the left otherwise,
 * and rebuilds the long-press menu items. linkify then wraps http and https links in UrlClickSpan,
 * so a tap opens WebBrowserActivity. The copy menu built in the constructor reads customMsg only
 * when clicked, so it copies the message bound last.
 */
package app.chat.holder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.chat.activity.ChatActivity;
import com.rallefen.ihdoctor.chat.bean.ChatMesRec;
import com.rallefen.ihdoctor.common.activity.WebBrowserActivity;
import app.chat.menu.MessageMenu;
import app.chat.menu.MessageMenuCallback;
import f.p.a.k.util.Logger;

public class TextMessageHolder extends BaseChatHolder {
    public MessageMenu menu;

    public TextMessageHolder(Context context, View view) {
        super(context, view);
        menu = new MessageMenu();
        // The callback copies the text of customMsg into the system clipboard at click time and
        // shows a toast; its index and item arguments are not used.
        menu.callback = new MessageMenuCallback() {
            @Override
            public void onMenuItemClick(int i, Object o) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("simple text", customMsg.getD().get("text").toString());
                clipboard.setPrimaryClip(clip);
                MediaSessionCompat.showToast(context, R.string.chat_is_copy);
            }
        };
        menu.label = context.getResources().getString(R.string.chat_copy);
    }

    @Override
    public void bind(final ChatMesRec rec, boolean b) {
        super.bind(rec, b);
        try {
            if (customMsg != null) {
                View leftView = LayoutInflater.from(context)
                        .inflate(R.layout.chat_text_layout, null);
                TextView contentText = leftView.findViewById(R.id.tv_text_chatmessage);
                contentText.setText(MediaSessionCompat.toEmojiText(customMsg.getD().get("text").toString(), context));
                // The emoji text is set again after setAutoLinkMask because the mask takes effect
                // when text is set; this second setText creates the URLSpans that linkify looks
                // for.
                SpannableStringBuilder style = new SpannableStringBuilder(contentText.getText());
                contentText.setAutoLinkMask(Linkify.WEB_URLS);
                contentText.setText(style);
                linkify(contentText, context);

                // The menu items are cleared on every bind so this holder does not pile up entries
                // from earlier messages.
                menuItems.clear();
                // msgFrom 0 goes right and gets copy, delete and a resend button; any other value
                // goes left with copy only.
                if (rec.getMsgFrom() == 0) {
                    rightContainer.addView(leftView);
                    menuItems.add(menu);
                    menuItems.add(deleteMenu);
                    contentText.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            showMenu(context, 1, rec, rightContainer);
                            return true;
                        }
                    });

                    this.resendButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (context instanceof ChatActivity) {
                                // The record is marked with success state 2 before it goes back to
                                // ChatActivity; with any other context the tap does nothing.
                                rec.setIsSuccess(2);
                                ((ChatActivity) context).onMessageSent(rec, customMsg);
                            }
                        }
                    });
                } else {
                    leftContainer.addView(leftView);
                    menuItems.add(menu);
                    contentText.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            showMenu(context, 1, rec, leftContainer);
                            return true;
                        }
                    });
                }
            }
        } catch (Exception e) {
            Logger.logError("error:" +e.getMessage());
        }
    }

    /**
     * 解析url并添加点击效果
     */
    public final void linkify(TextView textView, final Context mContext) {
        // 不加入这一句点击无效
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Only Spannable text is processed; plain text, or text with no URLSpans, is left as it
        // was after the movement method is set.
        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) textView.getText();
            URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
            if (urlSpans.length == 0) {
                return;
            }
            // 将http/https的url字符串作为构造参数传给UrlClickSpan，实现响应点击的自定义URLSpan
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            for (URLSpan uRLSpan : urlSpans) {
                String uri = uRLSpan.getURL();
                if (uri.indexOf("http://") == 0 || uri.indexOf("https://") == 0) {
                    UrlClickSpan clickSpan = new UrlClickSpan(mContext, uri);
                    int start = sp.getSpanStart(uRLSpan);
                    int e = sp.getSpanEnd(uRLSpan);
                    ssb.setSpan(clickSpan, start, e, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            textView.setText(ssb);
        }
    }

    /**
     * 自定义UrlSpan，实现对点击响应的处理
     */
    public class UrlClickSpan extends ClickableSpan {
        public Context mContext;
        public String url;

        public UrlClickSpan(Context mContext, String url) {
            this.mContext = mContext;
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(mContext, WebBrowserActivity.class);
            intent.putExtra("extra.url", url);
            mContext.startActivity(intent);
        }
    }

}
