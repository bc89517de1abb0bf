/*
 * Inserts one emoji into the chat text field when its icon is clicked. The name at emojiIndex in
 * EmojiNames.names is appended as text, and an ImageSpan covers it so it displays as
 * emojiDrawable.
 */
package app.chat.input;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;

import com.rallefen.ihdoctor.chat.view.ChatInput;

import app.im.session.EmojiNames;

public class EmojiClickListener implements View.OnClickListener {

    public final ChatInput chatInput;
    public final int emojiIndex;
    public final Drawable emojiDrawable;

    public EmojiClickListener(ChatInput chatInput, int emojiIndex, Drawable emojiDrawable) {
        this.chatInput = chatInput;
        this.emojiIndex = emojiIndex;
        this.emojiDrawable = emojiDrawable;
    }

    @Override
    public void onClick(View view) {
        String emoji = EmojiNames.names[emojiIndex];
        SpannableString spannableString = new SpannableString(emoji);
        ImageSpan span = new ImageSpan(emojiDrawable, ImageSpan.ALIGN_BASELINE);
        // The span covers the whole name, so the plain name stays the underlying text.
        // EXCLUSIVE_EXCLUSIVE keeps text typed next to it from joining the image.
        spannableString.setSpan(span, 0, emoji.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Appends at the end of the text, not at the cursor.
        chatInput.inputEdit.append(spannableString);
    }
}
