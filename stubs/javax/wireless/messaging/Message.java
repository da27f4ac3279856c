package javax.wireless.messaging;

import java.util.Date;

/** Stand-in for the JSR-120 API: a message on the SMS network of stubs/. */
public interface Message {
    String getAddress();

    void setAddress(String address);

    Date getTimestamp();
}
