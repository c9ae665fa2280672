/*
 * One chat message: sender and receiver ids, the text and a seen flag. ChatActivityTest reads
 * stored messages back as maps keyed sender, receiver and isseen, the field names here.
 */
package in.mimevo.twa.Model;

public class Chat {
    private String sender;
    private String receiver;
    private String message;
    private boolean isseen;

    public Chat() {
    }

    public Chat(String sender, String receiver, String message, boolean isseen) {
        this.sender = sender;
        this.receiver = receiver;
        this.message = message;
        this.isseen = isseen;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getMessage() {
        return message;
    }
}
