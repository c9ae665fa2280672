/*
 * Shows the order chat as a RecyclerView list with one item_chat row per Chat, holding only that
 * message's text. The list reads the public chats field at bind and count time. Whoever replaces
 * or changes that list must then notify the adapter. Rows are inflated with the activity as their
 * context.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.ChatActivity;

import in.mimevo.twa.Model.Chat;
import in.mimevo.twa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the order's chat messages, a row each.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {
    public final ChatActivity activity;
    /**
     * Starts empty, so no rows show until the list is filled.
     */
    public List<Chat> chats = new ArrayList<>();

    public ChatAdapter(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_chat, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.message.setText(chats.get(position).getMessage());
    }

    @Override
    public int getItemCount() {
        return chats.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView message;

        public ViewHolder(View itemView) {
            super(itemView);
            message = itemView.findViewById(R.id.chatMessage);
        }
    }
}
