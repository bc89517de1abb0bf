/*
 * Adapts a list of ChatMesRec messages for a RecyclerView. Positions run as an optional evaluation
 * row, then one row per message, then a load-more footer while recyclerView is non-null.
 * getItemViewType maps a position to TYPE_EVALUATE, TYPE_FOOTER or the message's msgType, and
 * onCreateViewHolder picks a holder class and layout from that type. onBindViewHolder fills the
 * footer from allLoaded, the evaluation row from evaluate, and messages through
 * BaseChatHolder.bind with a show-time flag. The public paging fields are shared with
 * ChatScrollListener.
 */
package lib.doctor.base.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.chat.bean.ChatMesRec;
import com.rallefen.ihdoctor.chat.bean.EvaluateBean;

import app.chat.holder.BaseChatHolder;
import app.chat.holder.CheckResultHolder;
import app.chat.holder.ConsultApplyHolder;
import app.chat.holder.ConsultApplyHolder2;
import app.chat.holder.ConsultCheckoutHolder;
import app.chat.holder.ConsultEndGuideHolder;
import app.chat.holder.ConsultEndHolder;
import app.chat.holder.HangupHolder;
import app.chat.holder.ImageMessageHolder;
import app.chat.holder.PrescriptionHolder;
import app.chat.holder.RecoSendDataHolder;
import app.chat.holder.SystemPromptHolder;
import app.chat.holder.TextMessageHolder;
import app.chat.holder.VoiceMessageHolder;

import java.util.List;

/**
 * 聊天记录列表：按消息类型选条目。传入 RecyclerView 时末尾多一个加载更多的条目。
 */
public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Negative codes for the two non-message rows keep them apart from the message type codes
     * handled in onCreateViewHolder.
     */
    private static final int TYPE_FOOTER = -1;
    private static final int TYPE_EVALUATE = -2;
    // 两条消息相隔超过 5 分钟时显示完整时间（发送时间单位为秒）
    private static final long TIME_GAP = 5 * 60;

    public final Context context;
    public final List<ChatMesRec> messages;
    /**
     * When non-null, getItemCount adds a footer row; the layout manager is only installed in the
     * constructor, so assigning this field later adds the footer but no layout manager.
     */
    public RecyclerView recyclerView;
    /**
     * When set, it takes position 0 and shifts every message down by one; it is read live, so
     * changing it without notifying the adapter leaves RecyclerView's positions out of step.
     */
    public EvaluateBean evaluate;
    public ChatLoadMoreListener loadMoreListener;
    /**
     * ChatScrollListener requests a page only while loadMoreEnabled is true and loading and
     * allLoaded are false. It sets loading itself and nothing here clears it, so the onLoadMore
     * handler must reset it before later pages can load.
     */
    public boolean allLoaded, loadMoreEnabled, loading;
    /**
     * The most recently created footer holder, null until the footer row is first created;
     * ChatScrollListener passes its item view to onLoadMore.
     */
    public FooterViewHolder footerHolder;

    public interface ChatLoadMoreListener {
        void onLoadMore(View view);
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public View loadingView;
        public TextView hintText;

        public FooterViewHolder(View view) {
            super(view);
            loadingView = view.findViewById(R.id.progress_loading);
            hintText = view.findViewById(R.id.tv_loading);
        }
    }

    public ChatAdapter(Context context, List<ChatMesRec> messages) {
        this(context, null, messages);
    }

    public ChatAdapter(Context context, RecyclerView recyclerView, List<ChatMesRec> messages) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.messages = messages;
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
    }

    // 有评价时排在第一条
    private int head() {
        return evaluate != null ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // Example: evaluate set, 10 messages and a RecyclerView give 1 + 10 + 1 = 12 rows, with
        // the footer at position 11.
        return head() + messages.size() + (recyclerView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < head()) {
            return TYPE_EVALUATE;
        }
        position -= head();
        // After the head offset is removed, an index equal to messages.size() is the footer:
        // position 11 above becomes 10 == size, while position 3 gives message 2's msgType.
        return position == messages.size() ? TYPE_FOOTER : messages.get(position).getMsgType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // 401005 and 501007 share HangupHolder, and any type not listed falls to
        // SystemPromptHolder, so an unlisted message type is shown as a system prompt.
        switch (viewType) {
            case TYPE_FOOTER:
                footerHolder = new FooterViewHolder(inflater.inflate(R.layout.loading_layout, parent, false));
                return footerHolder;
            case TYPE_EVALUATE:
                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; the row
                // is filled directly in onBindViewHolder, using the layout ConsultEndHolder also
                // uses.
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.chat_consultend_item, parent, false)) {
                };
            case 401001:
                return new TextMessageHolder(context, inflater.inflate(R.layout.chat_message_item, parent, false));
            case 401002:
                return new ImageMessageHolder(context, inflater.inflate(R.layout.chat_message_item, parent, false));
            case 401003:
                return new VoiceMessageHolder(context, inflater.inflate(R.layout.chat_message_item, parent, false));
            case 401005:
            case 501007:
                return new HangupHolder(context, inflater.inflate(R.layout.chat_consulthangup_item, parent, false));
            case 501001:
                return new ConsultApplyHolder(context, inflater.inflate(R.layout.chat_consultapply_item, parent, false));
            case 501017:
                return new ConsultApplyHolder2(context, inflater.inflate(R.layout.chat_consultapply2_item, parent, false));
            case 501003:
                return new ConsultCheckoutHolder(context, inflater.inflate(R.layout.chat_consultcheckout_item, parent, false));
            case 501004:
                return new CheckResultHolder(context, inflater.inflate(R.layout.chat_checkresult_item, parent, false));
            case 501006:
                return new ConsultEndGuideHolder(context, inflater.inflate(R.layout.chat_consultendguid_item, parent, false));
            case 501010:
                return new ConsultEndHolder(context, inflater.inflate(R.layout.chat_consultend_item, parent, false));
            case 501016:
                return new PrescriptionHolder(context, inflater.inflate(R.layout.chat_presc_item, parent, false));
            case 501018:
                return new RecoSendDataHolder(context, inflater.inflate(R.layout.chat_recosenddata_item, parent, false));
            default:
                return new SystemPromptHolder(context, inflater.inflate(R.layout.chat_systemprompt_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Checked by holder class before any index math: for the footer, position minus head
        // equals messages.size(), and messages.get would throw on it.
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footer = (FooterViewHolder) holder;
            footer.loadingView.setVisibility(allLoaded ? View.GONE : View.VISIBLE);
            footer.hintText.setText(allLoaded ? R.string.com_load_all : R.string.com_loading);
            return;
        }
        if (position < head()) {
            ((TextView) holder.itemView.findViewById(R.id.tv_desc_chatconsultend)).setText(evaluate.getEvaLevelName() + "：" + evaluate.getEvaContent());
            ((TextView) holder.itemView.findViewById(R.id.tv_time_endtime)).setText(evaluate.getEvaTagNames() + "  " + evaluate.getEvaTime());
            return;
        }
        position -= head();
        ChatMesRec rec = messages.get(position);
        // e.g. sends at 1000 and 1301 differ by 301 > 300, so the time shows, while 1000 and 1300
        // do not; position 0 short-circuits, so index -1 is never read.
        boolean showTime = position == 0 || rec.getSendTime() - messages.get(position - 1).getSendTime() > TIME_GAP;
        ((BaseChatHolder) holder).bind(rec, showTime);
    }
}
