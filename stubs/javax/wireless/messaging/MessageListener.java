package javax.wireless.messaging;

/** Stand-in for the JSR-120 API: told when a message arrives on a listening connection. */
public interface MessageListener {
    void notifyIncomingMessage(MessageConnection connection);
}
