/*
 * Shows the chat for a single order. It reads the order and user ids from the launching intent and
 * points a database reference at the "Chats" node. Two value listeners are attached to that node:
 * one rebuilds the message list and one marks received messages as seen. Both are removed in
 * onPause and added again in onResume, with listenersPaused recording which state they are in. The
 * activity also watches the message input to recolour the send button.
 */
package app.chat;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import adapter.ChatAdapter;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.airbnb.lottie.LottieAnimationView;

import binding.ActivityChatBinding;

import clicks.ActivityClickListener;

import androidx.appcompat.app.AppCompatActivity;

import core.NodePath;

import database.Database;
import database.Reference;
import database.ValueListener;

import dbutil.Validation;


import in.mimevo.twa.Model.Chat;

import java.util.ArrayList;

public class ChatActivity extends AppCompatActivity implements TextWatcher {
    public String orderId;
    public ActivityChatBinding binding;
    public Reference chatQuery;
    public ValueListener chatLoadListener;
    public ValueListener chatDataListener;
    public Boolean listenersPaused;
    public ArrayList<Chat> chats;
    public static final int DEFAULT_VALUE = 0x0000000;
    public ChatAdapter chatAdapter;
    public String userId;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The listeners are removed after the activity starts finishing, so later database updates
        // no longer touch its views.
        chatQuery.removeListener(chatDataListener);
        chatQuery.removeListener(chatLoadListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(in.mimevo.twa.R.layout.activity_chat);
        // This must start false, so the first onResume does not add the listeners that onCreate
        // has already added. It is a boxed Boolean, so a null here would make the check in
        // onResume throw.
        listenersPaused = false;
        setContentView(in.mimevo.twa.R.layout.activity_chat);
        // Bind the views that the layout added to the content frame.
        ViewGroup content = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        int childCount = content.getChildCount();
        int viewCount = childCount + 0;
        ViewDataBinding viewDataBinding;
        // With exactly one view under the content frame, the binder is built from that view.
        // Otherwise every child is gathered into an array and bound as a multi-root layout.
        if (viewCount == 1) {
            View childAt = content.getChildAt(childCount - 1);
            viewDataBinding = androidx.databinding.DataBindingUtil.mapper.getDataBinder(null, childAt, in.mimevo.twa.R.layout.activity_chat);
        } else {
            View[] views = new View[viewCount];
            for (int index = 0; index < viewCount; index++) {
                views[index] = content.getChildAt(index + 0);
            }
            viewDataBinding = androidx.databinding.DataBindingUtil.mapper.getDataBinder(null, views, in.mimevo.twa.R.layout.activity_chat);
        }
        binding = (ActivityChatBinding) viewDataBinding;

        // orderId selects which child of "Chats" both listeners read. It is also shown as the
        // title, for example "A12" becomes "#A12". If ORDER_ID is missing, concat(null) throws a
        // NullPointerException.
        orderId = getIntent().getStringExtra("ORDER_ID");
        userId = getIntent().getStringExtra("USER_ID");
        Database firebaseDatabase = Database.getInstance();
        firebaseDatabase.init();
        String val = "Chats";
        Validation.validatePath(val);
        NodePath chatsPath = new NodePath(val);
        chatQuery = new Reference(firebaseDatabase.repo, chatsPath);
        binding.orderTitle.setText("#".concat(orderId));
        // ChatLoadListener uses chats and chatAdapter, which are only assigned further down. This
        // relies on the first callback not arriving inside addListener itself.
        chatQuery.addListener(chatLoadListener = new ChatLoadListener(this, orderId));
        chatQuery.addListener(chatDataListener = new ChatDataListener(this));
        chats = new ArrayList<>();
        binding.loadingView.playAnimation();
        chatAdapter = new ChatAdapter(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Stacking from the end keeps a short conversation at the bottom of the list, next to the
        // input.
        layoutManager.setStackFromEnd(true);
        binding.chatList.setLayoutManager(layoutManager);
        binding.chatList.setAdapter(chatAdapter);
        // The integer passed to ActivityClickListener tells it which of the two buttons was
        // clicked.
        binding.actionButton.setOnClickListener(new ActivityClickListener(this, 3));
        binding.messageInput.addTextChangedListener(this);
        binding.sendButton.setOnClickListener(new ActivityClickListener(this, 2));
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int before, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int after) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The send button takes the chat_text_right colour while there is text and chat_box_right
        // when the input is empty.
        if (editable.length() > 0)
            binding.sendButton.setColorFilter(getResources().getColor(in.mimevo.twa.R.color.chat_text_right));
        else binding.sendButton.setColorFilter(getResources().getColor(in.mimevo.twa.R.color.chat_box_right));
    }

    @Override
    public void onPause() {
        super.onPause();
        chatQuery.removeListener(chatDataListener);
        chatQuery.removeListener(chatLoadListener);
        listenersPaused = true;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are added again only after onPause removed them, so resuming never attaches
        // them a second time.
        if (listenersPaused) {
            chatQuery.addListener(chatDataListener);
            chatQuery.addListener(chatLoadListener);
            listenersPaused = false;
        }

    }
}
