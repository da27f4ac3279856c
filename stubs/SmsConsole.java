/*
 * Plays the other phone from the command line: list prints each message waiting in each port
 * folder of a number, and any command starting with send joins the words from the fifth argument
 * on and sends them as text, or as hex bytes for sendbin.
 */
import java.io.File;

import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.sms.Connection;

/**
 * Console of the stand-in SMS network: plays the other phone.
 * <pre>
 * send FROM TO PORT TEXT      sends a text message
 * sendbin FROM TO PORT HEX    sends a binary message, its bytes in hex ("48 69")
 * list NUMBER                 lists the messages waiting for NUMBER
 * </pre>
 */
public class SmsConsole {

    public static void main(String[] args) throws Exception {
        if (args.length >= 2 && args[0].equals("list")) {
            File[] ports = new Connection(args[1]).folder(args[1], "").listFiles();
            for (int p = 0; ports != null && p < ports.length; p++) {
                File[] files = Connection.waiting(ports[p]);
                for (int i = 0; i < files.length; i++) {
                    Message m = Connection.read(files[i], ports[p].getName());
                    System.out.println(m.getTimestamp() + " " + m.getAddress() + " "
                            + (m instanceof TextMessage ? ((TextMessage) m).getPayloadText()
                                    : hex(((BinaryMessage) m).getPayloadData())));
                }
            }
        } else if (args.length >= 5 && args[0].startsWith("send")) {
            MessageConnection connection = (MessageConnection) new Connection(args[1])
                    .openConnection("sms://" + args[2] + ":" + args[3], 0, false);
            String payload = args[4];
            for (int i = 5; i < args.length; i++) {
                payload += " " + args[i];
            }
            if (args[0].equals("sendbin")) {
                BinaryMessage m = (BinaryMessage) connection.newMessage(MessageConnection.BINARY_MESSAGE);
                String[] bytes = payload.trim().split("\\s+");
                byte[] data = new byte[bytes.length];
                for (int i = 0; i < bytes.length; i++) {
                    data[i] = (byte) Integer.parseInt(bytes[i], 16);
                }
                m.setPayloadData(data);
                connection.send(m);
            } else {
                TextMessage m = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
                m.setPayloadText(payload);
                connection.send(m);
            }
            System.out.println("sent from " + args[1] + " to " + args[2] + ":" + args[3]);
        } else {
            System.out.println("usage: send FROM TO PORT TEXT | sendbin FROM TO PORT HEX | list NUMBER");
        }
    }

    private static String hex(byte[] data) {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            s.append(Integer.toHexString((data[i] & 0xff) | 0x100).substring(1)).append(' ');
        }
        return s.toString();
    }
}
