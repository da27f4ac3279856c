package javax.wireless.messaging;

/** Stand-in for the JSR-120 API: a message that holds bytes. */
public interface BinaryMessage extends Message {
    byte[] getPayloadData();

    void setPayloadData(byte[] data);
}
