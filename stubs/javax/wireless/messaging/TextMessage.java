package javax.wireless.messaging;

/** Stand-in for the JSR-120 API: a message that holds text. */
public interface TextMessage extends Message {
    String getPayloadText();

    void setPayloadText(String text);
}
