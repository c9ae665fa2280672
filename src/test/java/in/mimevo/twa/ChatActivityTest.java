/*
 * Seeds Chats with two ORD-1 messages and one ORD-2 message, and starts MainActivity with a stored
 * base URL. It then opens the chat through the page's Android bridge and builds ChatActivity from
 * the intent that call started. The tests check the listed messages and seen flags, sending from
 * the input, and that listeners stop on pause or back and return on resume. Idling the main looper
 * after each step lets queued callbacks run before the asserts.
 */
package in.mimevo.twa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.View;

import app.bridge.WebAppInterface;
import app.chat.ChatActivity;
import app.common.Prefs;

import core.NodePath;

import database.Database;
import database.DbError;
import database.Reference;
import database.Snapshot;
import database.ValueListener;

import in.mimevo.twa.Model.Chat;
import in.mimevo.twa.ui.MainActivity;
import in.mimevo.twa.util.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The order chat on the realtime-database stand-in, opened from the page's bridge. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    private Reference chats;
    private ActivityController<ChatActivity> controller;
    private ChatActivity activity;
    private String incoming;
    private String outgoing;
    private String otherOrder;

    @Before
    public void setUp() {
        Database database = Database.getInstance();
        database.init();
        chats = new Reference(database.repo, new NodePath("Chats"));
        // Clearing Chats first means each test starts from only the three messages sent below.
        chats.setValue(null);
        // incoming goes from user 55 to 100 and outgoing the other way; their keys are kept so the
        // seen flags can be read later.
        incoming = send("ORD-1", new Chat("55", "100", "Is my order ready?", false));
        outgoing = send("ORD-1", new Chat("100", "55", "On its way", false));
        otherOrder = send("ORD-2", new Chat("56", "100", "Other order", false));

        // Creating Prefs first gives the static accessors their file, so the putString below
        // works.
        new Prefs(RuntimeEnvironment.getApplication());
        Prefs.putString(Constant.ANLIVER_BASE_URL, MainActivityTest.STORE);
        MainActivity main = MainActivityTest.start(null);
        ((WebAppInterface) shadowOf(main.webView).getJavascriptInterface("Android")).openChat("ORD-1", "55");
        // openChat only starts an intent; the next started activity is that intent, which setup
        // takes through create, start and resume.
        Intent chat = shadowOf(main).getNextStartedActivity();
        controller = Robolectric.buildActivity(ChatActivity.class, chat).setup();
        activity = controller.get();
        // Lets the pending database callbacks fill the list before each test begins.
        idle();
    }

    @After
    public void tearDown() {
        // Pauses after each test, the step that listenersStopOnPauseAndComeBackOnResume shows
        // stops the listeners.
        controller.pause();
    }

    @Test
    public void listsThisOrdersMessagesAndMarksIncomingSeen() {
        // The title is the order id prefixed with '#'.
        assertEquals("#ORD-1", activity.binding.orderTitle.getText().toString());
        assertEquals("[Is my order ready?, On its way]", messages());
        assertEquals(View.GONE, activity.binding.loadingView.getVisibility());
        assertEquals(View.VISIBLE, activity.binding.chatList.getVisibility());
        assertEquals(2, activity.binding.chatList.getAdapter().getItemCount());
        // Only the message from the other user to 100 is marked seen; the one sent by 100 and
        // ORD-2's message keep false.
        assertEquals(true, read("ORD-1/" + incoming).get("isseen"));
        assertEquals(false, read("ORD-1/" + outgoing).get("isseen"));
        assertEquals(false, read("ORD-2/" + otherOrder).get("isseen"));
    }

    @Test
    public void sendAddsTheTypedMessageInOrderAndEmptySendsNothing() {
        // Clicking with an empty input sends nothing, so the list keeps its two messages.
        activity.binding.sendButton.performClick();
        idle();
        assertEquals("[Is my order ready?, On its way]", messages());

        activity.binding.messageInput.setText("Thanks");
        // While text is typed, the send button is tinted chat_text_right; once sending clears the
        // input, it is back to chat_box_right.
        assertEquals(tint(in.mimevo.twa.R.color.chat_text_right), activity.binding.sendButton.getColorFilter());
        activity.binding.sendButton.performClick();
        activity.binding.messageInput.setText("See you");
        activity.binding.sendButton.performClick();
        // Both clicks come before idling, and the two messages must still appear in the order
        // sent.
        idle();
        assertEquals("", activity.binding.messageInput.getText().toString());
        assertEquals(tint(in.mimevo.twa.R.color.chat_box_right), activity.binding.sendButton.getColorFilter());
        assertEquals("[Is my order ready?, On its way, Thanks, See you]", messages());
        // The last key of ORD-1's map is read as the newest message, which must carry sender 100,
        // receiver 55 (the chat's user) and isseen false.
        Map<String, Object> sent = read("ORD-1/" + lastKey());
        assertEquals("100", sent.get("sender"));
        assertEquals("55", sent.get("receiver"));
        assertEquals(false, sent.get("isseen"));
    }

    @Test
    public void listenersStopOnPauseAndComeBackOnResume() {
        // While paused, a new message is written and does not reach the list; resume attaches the
        // listeners again, which then delivers it.
        controller.pause();
        send("ORD-1", new Chat("55", "100", "Hello?", false));
        idle();
        assertEquals("[Is my order ready?, On its way]", messages());
        controller.resume();
        idle();
        assertEquals("[Is my order ready?, On its way, Hello?]", messages());
    }

    @Test
    public void actionButtonGoesBackAndDetachesTheListeners() {
        // The action button runs the back action, which finishes the activity, and a message
        // written afterwards must not reach the list.
        activity.binding.actionButton.performClick();
        assertTrue(activity.isFinishing());
        send("ORD-1", new Chat("55", "100", "Hello?", false));
        idle();
        assertEquals("[Is my order ready?, On its way]", messages());
    }

    private String send(String order, Chat chat) {
        Reference message = chats.child(order).push();
        message.setValue(chat);
        // The pushed child's key, used later to read that message back.
        return message.path.name;
    }

    private String messages() {
        List<String> texts = new ArrayList<>();
        for (Chat chat : activity.chats) {
            texts.add(chat.getMessage());
        }
        return texts.toString();
    }

    private PorterDuffColorFilter tint(int color) {
        // The color over SRC_ATOP, compared by equality with the button's filter.
        return new PorterDuffColorFilter(activity.getResources().getColor(color), PorterDuff.Mode.SRC_ATOP);
    }

    private static void idle() {
        // Runs everything queued on the main looper; the tests call it after each write so that
        // callbacks have run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The value at Chats/path, as a listener of the database gets it. */
    private Map<String, Object> read(String path) {
        List<Object> values = new ArrayList<>();
        ValueListener listener = new ValueListener() {
            @Override
            public void onDataChange(Snapshot snapshot) {
                // A child that holds a Chat reads as a map of its fields.
                values.add(snapshot.data.node.getValue());
            }

            @Override
            public void onCancelled(DbError error) {
            }
        };
        Reference ref = new Reference(chats.repo, new NodePath("Chats/" + path));
        // Attaching delivers the current value. Idling lets that delivery happen, and removing the
        // listener right after stops it from collecting later changes, so values.get(0) is that
        // first value.
        ref.addListener(listener);
        idle();
        ref.removeListener(listener);
        return (Map<String, Object>) values.get(0);
    }

    private String lastKey() {
        // Reuses read on the order's node, whose map keys are its message keys.
        List<String> keys = new ArrayList<>(((Map<String, Object>) (Object) read("ORD-1")).keySet());
        return keys.get(keys.size() - 1);
    }
}
