/*
 * RecyclerView holder base for one chat record. bind stores the record and decodes its msgContent
 * into customMsg. If the layout has the shared bubble views, bind then sets the time or recall
 * notice, which side's avatar and container are visible, and the resend button. It ends by calling
 * bindMessage, which subclasses override to fill in their own content. showMenu builds a
 * long-press popup from menuItems, and deleteMenu is a prepared entry that removes a record from
 * ChatActivity's list and from the local message table.
 */
package app.chat.holder;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.ihdoctor.MApplication;
import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.chat.activity.ChatActivity;
import com.rallefen.ihdoctor.chat.bean.ChatMesRec;
import com.rallefen.ihdoctor.chat.bean.CustomMsgJson;
import com.rallefen.ihdoctor.common.view.RImageView;

import java.util.ArrayList;
import java.util.List;

import app.chat.menu.MessageMenu;
import app.chat.menu.MessageMenuCallback;
import app.im.session.DateFormatUtil;
import f.p.a.k.util.ImageLoader;

/**
 * 聊天记录条目的基类。chat_message_item 布局的条目在 bind 里填写时间、头像、左右气泡、重发按钮；
 * 其它布局的条目只在 bindMessage 里填写自己的内容。
 */
public class BaseChatHolder extends RecyclerView.ViewHolder {
    public Context context;
    public ImageLoader imageLoader;  // 医生头像
    public ImageLoader avatarLoader; // 患者头像
    public ChatMesRec message;
    /**
     * Set by bind on every call and may be null; bind checks for null before reading the sender
     * contact.
     */
    public CustomMsgJson customMsg;
    public TextView msgTimeText;
    public RImageView leftHead, rightHead;
    public FrameLayout leftContainer, rightContainer;
    public ImageView resendButton;
    public View unreadDot;
    /**
     * Entries appear in showMenu in list order, and each entry's index becomes its menu item ID.
     */
    public List<MessageMenu> menuItems = new ArrayList<>();
    public MessageMenu deleteMenu;

    public BaseChatHolder(final Context context, View view) {
        super(view);
        this.context = context;
        imageLoader = new ImageLoader(context, 1);
        avatarLoader = new ImageLoader(context, 0);
        msgTimeText = view.findViewById(R.id.tv_msgtime_chatmessage);
        leftHead = view.findViewById(R.id.riv_lefthead_chatmessage);
        // Any layout that has fl_left_chatmessage must also have the other bubble views, because
        // bind tests only leftContainer before it uses all of them.
        leftContainer = view.findViewById(R.id.fl_left_chatmessage);
        resendButton = view.findViewById(R.id.iv_resend_chatmessage);
        unreadDot = view.findViewById(R.id.v_unread_chatmessage);
        rightContainer = view.findViewById(R.id.fl_right_chatmessage);
        rightHead = view.findViewById(R.id.riv_righthead_chatmessage);
        // Created here but not placed in menuItems; it appears in showMenu only once something
        // adds it to that list.
        deleteMenu = new MessageMenu();
        deleteMenu.label = "删除";
        deleteMenu.callback = new MessageMenuCallback() {
            @Override
            public void onMenuItemClick(int type, Object data) {
                // Deletion runs only when the holder's context is a ChatActivity; otherwise the
                // click does nothing. data must be the ChatMesRec that was passed to showMenu.
                if (context instanceof ChatActivity) {
                    ChatActivity activity = (ChatActivity) context;
                    ChatMesRec rec = (ChatMesRec) data;
                    // The record leaves the in-memory list and the adapter refreshes before its
                    // row is deleted from T_HOSOA_CHAT_MESREC by MESREC_ID.
                    activity.messages.remove(rec);
                    activity.chatAdapter.notifyDataSetChanged();
                    try {
                        activity.chatDao.openDatabase();
                        activity.chatDao.database.delete("T_HOSOA_CHAT_MESREC", "MESREC_ID = ?",
                                new String[]{String.valueOf(rec.getMesrecId())});
                    } finally {
                        // Placing closeDatabase in finally keeps BaseDao's shared open count
                        // balanced even when the delete throws.
                        activity.chatDao.closeDatabase();
                    }
                }
            }
        };
    }

    /**
     * showTime controls whether the timestamp row is shown, but a recalled message always shows
     * its notice in that row.
     */
    public void bind(ChatMesRec rec, boolean showTime) {
        message = rec;
        customMsg = MediaSessionCompat.fromJson(rec.getMsgContent(), CustomMsgJson.class);
        if (leftContainer != null) {
            // msgFrom 0 is the current user's own message and goes on the right; any other value
            // is the other party on the left.
            boolean self = rec.getMsgFrom() == 0;
            boolean revoked = rec.getIsSuccess() == 4; // 已撤回
            msgTimeText.setVisibility(showTime || revoked ? View.VISIBLE : View.GONE);
            // Example: an own message with isSuccess 4 shows "你撤回了一条消息" and hides both heads and
            // both containers. A normal message shows DateFormatUtil.formatMessageTime of its
            // sendTime.
            msgTimeText.setText(revoked ? (self ? "你撤回了一条消息" : "对方撤回了一条消息")
                    : DateFormatUtil.formatMessageTime(context, rec.getSendTime()));
            // Holders are recycled, so the containers are emptied here, and subclasses add fresh
            // content views on every bind.
            leftContainer.removeAllViews();
            rightContainer.removeAllViews();
            leftHead.setVisibility(!self && !revoked ? View.VISIBLE : View.GONE);
            leftContainer.setVisibility(!self && !revoked ? View.VISIBLE : View.GONE);
            rightHead.setVisibility(self && !revoked ? View.VISIBLE : View.GONE);
            rightContainer.setVisibility(self && !revoked ? View.VISIBLE : View.GONE);
            // 发送失败（1）时显示重发
            resendButton.setVisibility(self && rec.getIsSuccess() == 1 ? View.VISIBLE : View.GONE);
            // Reset on every bind because the view may still show the state of an earlier record.
            unreadDot.setVisibility(View.GONE);
            if (self) {
                // The own avatar comes from the logged-in user's fileId. The other party's avatar
                // comes from the sender contact in customMsg and is skipped when either one is
                // null.
                imageLoader.loadPatientAvatar(rightHead, MApplication.userInfo.getData().getFileId());
            } else if (customMsg != null && customMsg.getS() != null) {
                avatarLoader.loadPatientAvatar(leftHead, customMsg.getS().getImageId());
            }
        }
        bindMessage(rec, showTime);
    }

    /**
     * Hook for subclasses, called at the end of bind after the shared views are set and customMsg
     * is decoded; it does nothing here.
     */
    public void bindMessage(ChatMesRec rec, boolean showTime) {
    }

    // 长按弹出 menuItems 中的菜单
    public void showMenu(Context context, final int type, final ChatMesRec rec, View anchor) {
        PopupMenu popup = new PopupMenu(context, anchor);
        for (int i = 0; i < menuItems.size(); i++) {
            // The item ID and the order are both the list index, so the click handler can find the
            // entry by ID.
            popup.getMenu().add(0, i, i, menuItems.get(i).label);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // menuItems is read at click time, so changing the list while the popup is open
                // changes which entry an ID maps to. type and rec are passed on unchanged.
                menuItems.get(item.getItemId()).callback.onMenuItemClick(type, rec);
                return true;
            }
        });
        popup.show();
    }
}
