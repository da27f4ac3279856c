/*
 * Sends and receives messages on the emulator's SMS network. Phone.sentTo reads what the app sent,
 * and chatShows waits for what it displays. The tests cover text and binary messages shown with
 * the sender's name, the friends-only filter, and number checks on Send. They also cover broadcast
 * and forward to ticked friends, reply to the last sender, and the banner prefix on outgoing plain
 * texts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.ScreenAccess;

import org.junit.Test;

/** Jobs 2, 5 and 10: receive, send, broadcast, reply and forward on the stand-in SMS network. */
public class SmsTest extends PhoneTest {

    /**
     * Ann is saved as 0405551234 but writes from this international form, so the app must match
     * the two.
     */
    private static final String ANN = "+61405551234";
    /**
     * The prefix the app puts before a plain text it sends with default colours; the text then
     * ends with a bar.
     */
    private static final String BANNER = "^b196133000000ffffff00";

    @Test
    public void receivedTextAndBinaryShowWithTheFriendsNameTimeAndTicker() throws Exception {
        phone.addFriend("Ann", "0405551234");
        ChatSessionForm chat = phone.screen(ChatSessionForm.class);
        // Reply and Forward appear only once a message has been received.
        assertNull(ScreenAccess.command(chat, "Reply"));
        phone.receive(ANN, "hello there");
        phone.chatShows("hello there");
        // a friend with a photo is shown by the photo, then the time
        assertTrue(Phone.text(chat).contains(phone.app.timestamp.toString().substring(0, 16)));
        assertEquals(1, Phone.items(chat, ImageItem.class).size());
        assertEquals("Ann : hello there", chat.getTicker().getString());
        assertNotNull(ScreenAccess.command(chat, "Reply"));
        assertNotNull(ScreenAccess.command(chat, "Forward"));
        // A binary payload is shown as hex bytes, 0x48 0x69 as 48 69, under the sender's number.
        phone.receiveBinary("5559876", new byte[] {0x48, 0x69});
        phone.chatShows("48 69");
        assertTrue(Phone.text(chat).contains("5559876:"));
    }

    @Test
    public void aShortNumberAndMessagesInQuickSuccessionAreAllShown() throws Exception {
        phone.addFriend("Ann", "0405551234");
        phone.receive("12345", "from a short number");
        phone.chatShows("from a short number");
        phone.receive(ANN, "first");
        phone.receive(ANN, "second"); // while the first is being shown
        phone.chatShows("first");
        phone.chatShows("second");
    }

    @Test
    public void aStrangersMessageIsDiscardedWhenOnlyFriendsMaySend() throws Exception {
        phone.settings("Recieve SMS from", "Friends");
        phone.receive("5559876", "spam");
        // The discard alert names the refused number.
        assertEquals("Message from 5559876 is discarded", phone.alert());
        assertTrue(!Phone.banners(phone.screen(ChatSessionForm.class)).contains("spam"));
    }

    @Test
    public void sendToATypedNumberRefusesAnInvalidOne() throws Exception {
        phone.press("SMS");
        phone.type("hello Bob");
        phone.press("Send"); // "Send To": the emulator shows short labels
        phone.screen(PhoneNumberBox.class);
        // Dashes make this number invalid.
        phone.type("555-1234");
        phone.press("Send");
        assertEquals("Invalid phone number", phone.alert());
        // A lone plus sign is refused as well.
        phone.type("+");
        // screen waits past the alert until the number box is current again.
        phone.press(phone.screen(PhoneNumberBox.class), "Send");
        assertEquals("Invalid phone number", phone.alert());
        phone.type("5550123");
        phone.press(phone.screen(PhoneNumberBox.class), "Send");
        // Only the valid number receives the message, with the banner prefix and closing bar.
        assertEquals(BANNER + "hello Bob|", phone.sentTo("5550123"));
        String chat = Phone.text(phone.chatShows("hello Bob"));
        assertTrue(chat.contains("Me:"));
        assertEquals(chat.indexOf("Me:"), chat.lastIndexOf("Me:")); // none for the refused number
    }

    @Test
    public void broadcastSendsToEachTickedFriend() throws Exception {
        phone.addFriend("Ann", "0405551234");
        phone.addFriend("Bob", "0405556789");
        phone.addFriend("Cid", "0405550000");
        phone.press("SMS");
        // The ^s12 code goes out unchanged, and a broadcast text gets no banner prefix.
        phone.type("party ^s12");
        phone.press("Broadcast");
        FriendListScreen friends = phone.screen(FriendListScreen.class);
        // Only the first two friends are ticked, leaving Cid out.
        friends.setSelectedIndex(0, true);
        friends.setSelectedIndex(1, true);
        phone.press("Send");
        assertEquals("party ^s12", phone.sentTo("0405551234"));
        assertEquals("party ^s12", phone.sentTo("0405556789"));
        phone.chatShows("party");
        // Cid's folder is checked after the other two messages arrived, so an empty folder means
        // none was sent.
        assertEquals(0, phone.waiting("0405550000"));
    }

    @Test
    public void replySendsToTheLastSender() throws Exception {
        phone.receive(ANN, "are you there?");
        phone.chatShows("are you there?");
        phone.press("Reply");
        phone.type("yes");
        phone.press("Send");
        // The reply goes to the international number the message came from.
        assertEquals(BANNER + "yes|", phone.sentTo(ANN));
        phone.chatShows("yes");
    }

    @Test
    public void forwardSendsTheLastReceivedMessageToTickedFriends() throws Exception {
        phone.addFriend("Bob", "0405556789");
        phone.receive(ANN, "joke ^s12 of the day");
        phone.chatShows("joke");
        phone.press("Forward");
        phone.screen(FriendListScreen.class).setSelectedIndex(0, true);
        phone.press("Send");
        // A text carrying a code is forwarded as received, without a banner prefix.
        assertEquals("joke ^s12 of the day", phone.sentTo("0405556789"));
        // The chat is matched by a part after the code.
        phone.chatShows(" of the day");
        // a plain text is bannered with the stored colours by each recipient's own sender thread;
        // ten rounds, as threads that share the store manager lose a message in some of them
        phone.app.dbCenter.replaceAllRecords("backg", new String[] {"255", "128", "128"});
        // Both colour records are replaced, so the expected prefix for each recipient comes from
        // the store.
        phone.app.dbCenter.replaceAllRecords("foreg", new String[] {"0", "0", "255"});
        phone.addFriend("Cid", "0405550000");
        phone.addFriend("Dee", "0405551111");
        phone.receive(ANN, "plain");
        phone.chatShows("plain");
        for (int round = 0; round < 10; round++) {
            phone.press(phone.screen(ChatSessionForm.class), "Forward");
            FriendListScreen friends = phone.screen(FriendListScreen.class);
            for (int i = 0; i < 3; i++) {
                friends.setSelectedIndex(i, true);
            }
            phone.press("Send");
            for (String number : new String[] {"0405556789", "0405550000", "0405551111"}) {
                // Every recipient must get the prefix built from the stored colours in every
                // round; a lost message makes sentTo time out after ten seconds.
                assertEquals("^b196133ff80800000ff00plain|", phone.sentTo(number));
            }
        }
    }
}
