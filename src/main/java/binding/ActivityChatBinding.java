/*
 * Finds the chat screen's views once, by id, from the root that DataBinderMapperImpl passes for
 * activity_chat. These are the header's action button and order title, the loading animation, the
 * message list, and the input with its send button. A view missing from the layout leaves its
 * field null.
 */
package binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import in.mimevo.twa.R;

/**
 * Binding of the activity_chat layout.
 */
public class ActivityChatBinding extends ViewDataBinding {
    public final ImageView actionButton;
    public final TextView orderTitle;
    public final LottieAnimationView loadingView;
    public final RecyclerView chatList;
    public final EditText messageInput;
    public final ImageView sendButton;

    public ActivityChatBinding(View root) {
        actionButton = root.findViewById(R.id.actionButton);
        orderTitle = root.findViewById(R.id.orderTitle);
        loadingView = root.findViewById(R.id.loadingView);
        chatList = root.findViewById(R.id.chatList);
        messageInput = root.findViewById(R.id.messageInput);
        sendButton = root.findViewById(R.id.sendButton);
    }
}
