package org.microemu.cldc.sms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Arrays;
import java.util.Date;

import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

/**
 * Stand-in for the phone's SMS network (JSR-120), a device that MicroEmulator lacks. Phones on this
 * machine exchange messages through a folder (property sms.folder): a message to number N on port P
 * is a file in folder/N/P. This phone's own number is the property sms.number. "sms://:P" listens on
 * port P; "sms://N:P" sends to N.
 */
public class Connection implements ConnectionImplementation, MessageConnection {

    private final String self;
    private final File root;
    private String number;
    private String port;
    private MessageListener listener;
    private volatile boolean closed;

    public Connection() {
        this(ownNumber());
    }

    /** A connection of the phone whose number is self. */
    public Connection(String self) {
        this.self = self;
        root = new File(System.getProperty("sms.folder",
                new File(System.getProperty("java.io.tmpdir"), "sms-network").getPath()));
    }

    public static String ownNumber() {
        return System.getProperty("sms.number", "5550100");
    }

    /** The folder of the messages to the number on the port. */
    public File folder(String number, String port) {
        return new File(new File(root, number), port);
    }

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
            throws IOException {
        String[] address = split(name, "0");
        number = address[0];
        port = address[1];
        if (number.length() == 0) {
            folder(self, port).mkdirs();
        }
        return this;
    }

    /** "sms://N:P" as {N, P}; without ":P" the port is the one given. */
    private static String[] split(String url, String defaultPort) {
        String address = url.substring("sms://".length());
        int colon = address.lastIndexOf(':');
        return colon == -1 ? new String[] {address, defaultPort}
                : new String[] {address.substring(0, colon), address.substring(colon + 1)};
    }

    public Message newMessage(String type) {
        // Any type other than text gives a binary message, whereas JSR-120 throws
        // IllegalArgumentException for an unknown type.
        SmsMessage message = TEXT_MESSAGE.equals(type) ? new TextSms() : (SmsMessage) new BinarySms();
        message.setAddress("sms://" + number + ":" + port);
        return message;
    }

    /** Writes the message into the folder of the number it is addressed to. */
    public void send(Message message) throws IOException {
        // No check for a closed connection or for payload size here. JSR-120 throws IOException on
        // a closed connection and IllegalArgumentException when the payload is too long.
        String[] address = split(message.getAddress(), port);
        File dir = folder(address[0], address[1]);
        dir.mkdirs();
        File part = new File(dir, String.format("%015d-%d.part", System.currentTimeMillis(),
                Math.abs(System.nanoTime())));
        DataOutputStream out = new DataOutputStream(new FileOutputStream(part));
        try {
            out.writeUTF(self);
            out.writeLong(System.currentTimeMillis());
            if (message instanceof TextMessage) {
                out.writeBoolean(true);
                out.writeUTF(((TextMessage) message).getPayloadText());
            } else {
                byte[] data = ((BinaryMessage) message).getPayloadData();
                out.writeBoolean(false);
                out.writeInt(data.length);
                out.write(data);
            }
        } finally {
            out.close();
        }
        part.renameTo(new File(dir, part.getName().replace(".part", ".sms")));
    }

    /** Waits for the oldest message sent to this phone on the port, and takes it. */
    public Message receive() throws IOException {
        File dir = folder(self, port);
        while (!closed) {
            File[] files = waiting(dir);
            if (files.length > 0) {
                SmsMessage message = read(files[0], port);
                if (files[0].delete()) {
                    return message;
                }
            }
            pause();
        }
        throw new InterruptedIOException("connection closed");
    }

    public void setMessageListener(MessageListener l) throws IOException {
        // No check for a closed connection here, unlike JSR-120, which throws IOException.
        final boolean start = listener == null && l != null;
        listener = l;
        if (start) {
            Thread watcher = new Thread("sms:" + port) {
                public void run() {
                    watch();
                }
            };
            watcher.setDaemon(true);
            watcher.start();
        }
    }

    public void close() {
        closed = true;
    }

    /** Tells the listener once of each message that arrives. */
    private void watch() {
        File dir = folder(self, port);
        String told = "";
        while (!closed && listener != null) {
            File[] files = waiting(dir);
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().compareTo(told) > 0) {
                    told = files[i].getName();
                    listener.notifyIncomingMessage(this);
                }
            }
            pause();
        }
    }

    public static File[] waiting(File dir) {
        File[] files = dir.listFiles((d, name) -> name.endsWith(".sms"));
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    /** Reads a message file without taking it. */
    public static SmsMessage read(File file, String port) throws IOException {
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            String from = in.readUTF();
            long time = in.readLong();
            SmsMessage message;
            if (in.readBoolean()) {
                TextSms textSms = new TextSms();
                textSms.setPayloadText(in.readUTF());
                message = textSms;
            } else {
                BinarySms binarySms = new BinarySms();
                binarySms.setPayloadData(new byte[in.readInt()]);
                in.readFully(binarySms.getPayloadData());
                message = binarySms;
            }
            message.setAddress("sms://" + from + ":" + port);
            message.timestamp = new Date(time);
            return message;
        } finally {
            in.close();
        }
    }

    private static void pause() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** A message with its address and the time it was sent. */
    public abstract static class SmsMessage implements Message {
        private String address;
        Date timestamp;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return timestamp;
        }
    }

    static class TextSms extends SmsMessage implements TextMessage {
        private String payloadText;

        public String getPayloadText() {
            return payloadText;
        }

        public void setPayloadText(String payloadText) {
            this.payloadText = payloadText;
        }
    }

    static class BinarySms extends SmsMessage implements BinaryMessage {
        private byte[] payloadData;

        public byte[] getPayloadData() {
            return payloadData;
        }

        public void setPayloadData(byte[] payloadData) {
            this.payloadData = payloadData;
        }
    }
}
