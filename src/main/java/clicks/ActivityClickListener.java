/*
 * One listener for the chat screen's buttons: kind 2 writes the typed text as a new message and
 * clears the input, and any other kind goes back. It reads the activity's binding, chatQuery,
 * orderId and userId, so these must be set before a click.
 */
package clicks;

import android.view.View;

import app.chat.ChatActivity;

import in.mimevo.twa.Model.Chat;

/**
 * The chat screen's buttons; kind 2 sends the typed message, kind 3 is the action (back) button.
 */
public final class ActivityClickListener implements View.OnClickListener {
    public final ChatActivity activity;
    public final int kind;

    public ActivityClickListener(ChatActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            // Sends the message as a new child of Chats/<order id>, from "100" to the user.
            case 2:
                String message = activity.binding.messageInput.getText().toString();
                // Blank or whitespace-only text sends nothing and leaves the input as typed.
                if (message.trim().isEmpty()) {
                    return;
                }
                // Every sent message starts with isseen false.
                activity.chatQuery.child(activity.orderId).push()
                        .setValue(new Chat("100", activity.userId, message, false));
                activity.binding.messageInput.setText("");
                break;
            // Kind 3, and any kind other than 2, runs the back action.
            default:
                activity.onBackPressed();
                break;
        }
    }
}
