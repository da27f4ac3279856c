/*
 * Runs the saved-chat cycle of save, view, load and delete on the emulated phone. It then checks
 * that Clear reduces the chat to the welcome banner, and that Exit with autosave on writes the
 * chat to the "mechats" store.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Gauge;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Jobs 11, 15 and 16: saved chats, Clear and Exit. */
public class ChatsTest extends PhoneTest {

    @Test
    public void saveLoadAndDeleteAChat() throws Exception {
        // The '/' in 10/11 must survive saving and loading, because a '/' also separates sender
        // from text in a stored chat.
        phone.receive("5559876", "see you at 10/11 ten");
        phone.chatShows("see you at 10/11 ten");
        phone.press("Chats");
        phone.choose("Save Current Chat");
        ChatManagerForm manager = phone.screen(ChatManagerForm.class);
        assertEquals("SMS Memory", Phone.items(manager, Gauge.class).get(0).getLabel());
        phone.fill("Name", "Monday");
        phone.press("Save");
        assertEquals("Monday is Added", phone.alert());
        phone.choose("Monday");
        assertTrue(Phone.text(phone.screen(ChatManagerForm.class)).contains("Monday"));
        phone.press("Back");
        phone.press(phone.screen(ChatSessionsList.class), "Back");
        // Clearing first makes the later Load the only way the message can reappear.
        phone.press(phone.screen(ChatSessionForm.class), "Clear");
        phone.press("Chats");
        phone.choose("Monday");
        phone.press("Load");
        phone.chatShows("see you at 10/11 ten");
        phone.press("Chats");
        phone.choose("Monday");
        phone.press("Delete");
        assertEquals("Record for Monday is Deleted", phone.alert());
        // Deleting the only saved chat leaves just the New Chat entry.
        assertEquals(1, phone.screen(ChatSessionsList.class).size());
    }

    @Test
    public void clearLeavesOnlyTheWelcomeBanner() throws Exception {
        phone.receive("5559876", "old news");
        ChatSessionForm chat = phone.chatShows("old news");
        phone.press("Clear");
        Phone.waitFor(() -> Phone.banners(chat).contains("old news") ? null : chat);
        assertEquals(1, Phone.items(chat, StyledTextItem.class).size());
    }

    @Test
    public void exitSavesTheChatUnderTheLastSenderWhenAutosaveIsOn() throws Exception {
        phone.settings("Autosave Chats", "Yes");
        phone.receive("5559876", "bye");
        phone.chatShows("bye");
        phone.press("Exit");
        // The store is read only once the MIDlet is no longer current, so Exit has finished
        // saving.
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != phone.app ? phone : null);
        String[] chats = new RecordStoreManager(phone.app).loadAllRecords("mechats");
        assertEquals(1, chats.length);
        // The autosaved record is named after the last sender, followed by ')' and the chat text.
        assertTrue(chats[0].startsWith("5559876)"));
        assertTrue(chats[0].contains("bye"));
    }
}
