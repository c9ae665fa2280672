/*
 * Rebuilds the activity's message list from each "Chats" snapshot. It collects every message under
 * the child whose key equals orderPath as a Chat and hands the list to the adapter. It then
 * replaces the loading animation with the scrolled list.
 */
package app.chat;

import android.view.View;

import database.ChildrenIterable;
import database.DbError;
import database.Reference;
import database.Snapshot;
import database.ValueListener;

import in.mimevo.twa.Model.Chat;

import mapping.ClassMapper;

import nodes.IndexedData;
import nodes.NamedChild;

public class ChatLoadListener implements ValueListener {

    public final ChatActivity activity;
    public final String orderPath;

    public ChatLoadListener(ChatActivity activity, String path) {
        this.activity = activity;
        this.orderPath = path;
    }

    @Override
    public void onDataChange(Snapshot snapshot) {
        // Clearing first means each callback replaces the whole list instead of appending, so
        // messages already shown are not added twice.
        activity.chats.clear();
        ChildrenIterable children = (ChildrenIterable) snapshot.getChildren();
        while (children.childIterator.hasNext()) {
            NamedChild snapshot1 = (NamedChild) children.childIterator.next();
            Snapshot orderSnapshot = new Snapshot(children.snapshot.ref.child(snapshot1.key.name), IndexedData.from(snapshot1.node));
            // When no child key matches, the list stays empty, but the loading view is still
            // hidden below.
            if ((orderSnapshot.getKey()).equals(orderPath)) {
                ChildrenIterable messages = (ChildrenIterable) orderSnapshot.getChildren();
                while (messages.childIterator.hasNext()) {
                    NamedChild user = (NamedChild) messages.childIterator.next();
                    Reference userRef = messages.snapshot.ref.child(user.key.name);
                    IndexedData indexedData = IndexedData.from(user.node);
                    Chat chat = ClassMapper.convert(indexedData.node.getValue(), Chat.class);
                    activity.chats.add(chat);
                }
            }
        }
        // The adapter and the activity share the same ArrayList, so the next clear() also empties
        // what the adapter shows.
        activity.chatAdapter.chats = activity.chats;
        activity.chatAdapter.notifyDataSetChanged();
        activity.chatAdapter.notifyDataSetChanged();
        activity.binding.loadingView.cancelAnimation();
        activity.binding.loadingView.setVisibility(View.GONE);
        activity.binding.chatList.scrollToPosition(activity.binding.chatList.getAdapter().getItemCount());
        activity.binding.chatList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCancelled(DbError error) {

    }
}
