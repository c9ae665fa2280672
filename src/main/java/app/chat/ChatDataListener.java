/*
 * Marks the open order's incoming messages as seen each time the "Chats" node changes. It walks
 * the order children and stops at the one whose key equals the activity's orderId. Each message
 * there is converted to a Chat. For every message whose receiver is "100", it builds a merged
 * update that sets isseen to true under that message's node. Building the update checks each key
 * and value and rejects paths that overlap. The write is then queued on the repo, and this method
 * returns without waiting for it.
 */
package app.chat;

import android.util.Log;

import core.MergedWrite;
import core.NodePath;

import database.ChildrenIterable;
import database.DbError;
import database.DbException;
import database.Reference;
import database.Snapshot;
import database.UpdateRunnable;
import database.ValueListener;

import dbutil.DbUtils;
import dbutil.TaskPair;
import dbutil.Validation;

import in.mimevo.twa.Model.Chat;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

import mapping.ClassMapper;

import nodes.DataNode;
import nodes.IndexedData;
import nodes.NamedChild;
import nodes.NodeFactory;

import priority.PriorityParser;

import tasks.PendingTask;

import validation.WriteValidator;

public class ChatDataListener implements ValueListener {

    public final ChatActivity activity;

    public ChatDataListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataChange(Snapshot snapshot) {
        ChildrenIterable children = (ChildrenIterable) snapshot.getChildren();
        while (children.childIterator.hasNext()) {
            NamedChild snapshot1 = (NamedChild) children.childIterator.next();
            // Each raw child is wrapped in a Snapshot on its child reference, so its key can be
            // compared and its own children iterated.
            Snapshot orderSnapshot = new Snapshot(children.snapshot.ref.child(snapshot1.key.name), IndexedData.from(snapshot1.node));
            if ((orderSnapshot.getKey()).equals(activity.orderId)) {
                ChildrenIterable messages = (ChildrenIterable) orderSnapshot.getChildren();
                while (messages.childIterator.hasNext()) {
                    NamedChild user = (NamedChild) messages.childIterator.next();
                    Reference userRef = messages.snapshot.ref.child(user.key.name);
                    IndexedData indexedData = IndexedData.from(user.node);
                    Chat chat = ClassMapper.convert(indexedData.node.getValue(), Chat.class);
                    Log.d("ChatActivity", "onDataChange: " + chat.getMessage());
                    // Only a receiver equal to the exact string "100" is marked. If a message has
                    // no receiver, equals is called on null and throws.
                    if (chat.getReceiver().equals("100")){
                        // Mark the message as seen by writing {"isseen": true} under its node.
                        HashMap<String, Object> update = new HashMap<>();
                        update.put("isseen", Boolean.TRUE);
                        Objects.requireNonNull(userRef);
                        Object serialized = ClassMapper.serialize(update);
                        // The update must serialize to a map, because each map key becomes a path
                        // relative to the message node.
                        DbUtils.check(serialized instanceof Map, "");
                        Map updateMap = (Map) serialized;
                        NodePath basePath = userRef.path;
                        Pattern pathPattern = Validation.pathPattern;
                        // The TreeMap keeps the update paths sorted, and the overlap check below
                        // relies on that order.
                        TreeMap<NodePath, DataNode> parsed = new TreeMap<>();
                        for (Map.Entry entry : (Set<Map.Entry>) updateMap.entrySet()) {
                            // The key "isseen" becomes a one-segment path, so the value is written
                            // at the message's path followed by /isseen.
                            NodePath childPath = new NodePath((String) entry.getKey());
                            Object value = entry.getValue();
                            WriteValidator.validate(basePath.child(childPath), value);
                            String lastKey;
                            if (!childPath.isEmpty()) {
                                lastKey = childPath.getLast().name;
                            } else {
                                lastKey = "";
                            }
                            // A last segment of ".sv" or ".value" is refused. A ".priority" key is
                            // parsed as a priority, and any other key becomes an ordinary data
                            // node.
                            if (lastKey.equals(".sv") || lastKey.equals(".value")) {
                                throw new DbException("Path '" + childPath + "' contains disallowed child name: " + lastKey);
                            }
                            DataNode node = lastKey.equals(".priority") ? PriorityParser.parse(childPath, value) : NodeFactory.create(value);
                            Validation.validateValue(value);
                            parsed.put(childPath, node);
                        }
                        NodePath previous = null;
                        for (NodePath current : parsed.keySet()) {
                            // Paths come out in ascending order, so an ancestor sorts just before
                            // its descendants. Checking each adjacent pair is therefore enough to
                            // reject an update that holds both "a" and "a/b".
                            DbUtils.check(previous == null || previous.compareTo(current) < 0, "");
                            if (previous != null && previous.isAncestorOf(current)) {
                                throw new DbException("Path '" + previous + "' is an ancestor of '" + current + "' in an update.");
                            }
                            previous = current;
                        }
                        MergedWrite write = MergedWrite.fromPathMap(parsed);
                        TaskPair pair = DbUtils.completionPair(null);
                        // The merge is not applied here. It is scheduled on the repo, and
                        // completion is reported through the task of the pair.
                        userRef.repo.schedule(new UpdateRunnable(userRef, write, pair, updateMap));
                        PendingTask task = (PendingTask) pair.task;
                    }
                }
            }
        }
    }

    @Override
    public void onCancelled(DbError error) {

    }
}
