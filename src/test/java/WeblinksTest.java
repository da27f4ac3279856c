/*
 * Runs the composer's web link list through a whole cycle: create, edit, preview, add to a
 * message, send, and delete. After each step it checks the alert text, the composer's text, the
 * message sent to the friend and the "melinks" record store. Each visit to the list goes through
 * the `weblinks` helper.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 8: the saved web links while composing. */
public class WeblinksTest extends PhoneTest {

    /**
     * Needs a MessageComposer on screen and ends with the LinkListForm shown.
     */
    private void weblinks() throws Exception {
        phone.press(phone.screen(MessageComposer.class), "Effects");
        phone.choose("Weblink");
        phone.screen(LinkListForm.class);
    }

    @Test
    public void newEditPreviewSelectAndDeleteLinks() throws Exception {
        phone.addFriend("Ann", "0405551234");
        phone.press("SMS");
        phone.type("Look ");
        weblinks();
        phone.choose("New Link");
        phone.fill("Alias", "Cats");
        phone.fill("Link", "http://127.0.0.1/cat.txt");
        phone.press("Save");
        // Saving a new link also adds it to the message, which is why the composer then shows the
        // placeholder.
        assertEquals("Cats is Saved and Added", phone.alert());
        phone.press(phone.screen(EffectsList.class), "Back");
        assertEquals("Look <<link>>", phone.screen(MessageComposer.class).getString());
        weblinks();
        phone.press(phone.mark("Cats"), "Edit");
        phone.fill("Link", "http://127.0.0.1/cats.txt");
        phone.press("Save");
        assertEquals("Record for Cats is Updated", phone.alert());
        phone.press(phone.mark("Cats"), "Preview");
        Phone.browserOpens("http://127.0.0.1/cats.txt");
        phone.choose("Cats");
        // A link is already in the message, so adding it again is refused.
        assertTrue(phone.alert().startsWith("Only one Weblink can be added"));
        phone.press(phone.screen(LinkListForm.class), "Back");
        phone.press(phone.screen(EffectsList.class), "Back");
        assertEquals("Look <<link>>", phone.screen(MessageComposer.class).getString());
        // After this typing, choosing the link is accepted again, as the next alert shows.
        phone.type("Look ");
        weblinks();
        phone.choose("Cats");
        assertEquals("Cats is Added", phone.alert());
        phone.press(phone.screen(EffectsList.class), "Back");
        phone.press("Broadcast");
        // Index 0 is Ann, the only friend added above.
        phone.screen(FriendListScreen.class).setSelectedIndex(0, true);
        phone.press("Send");
        // The alias is not sent, only the address in the program's own form; the chat shows the
        // alias instead.
        assertEquals("Look  ^l00http://127.0.0.1/cats.txt#", phone.sentTo("0405551234"));
        phone.chatShows("WebLink:Cats");
        phone.press("SMS");
        weblinks();
        phone.choose("Cats");
        phone.alert();
        phone.choose("Weblink");
        phone.press(phone.mark("Cats"), "Edit");
        phone.press(phone.screen(LinkEditForm.class), "Delete");
        assertEquals("Record for Cats is Deleted", phone.alert());
        // The list keeps a single entry, its "New Link" choice, once the only saved link is
        // deleted.
        assertEquals(1, phone.screen(LinkListForm.class).size());
        // With no saved links left, the store yields null.
        assertArrayEquals(null, new RecordStoreManager(phone.app).loadAllRecords("melinks"));
    }
}
