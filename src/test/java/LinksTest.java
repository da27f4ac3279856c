/*
 * Checks links received in a message, marked as ^l00, the URL, then #. Text and pictures are
 * fetched into the chat after a notice image, and a missing file raises an alert. Other endings,
 * or the Browser setting, hand the URL to the platform browser. A blocked word is refused, and
 * autosave stores the link under its sender. Phone.web serves the files from a local HTTP server.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ImageItem;

import org.junit.Before;
import org.junit.Test;

/** Job 4: web links in received messages, after the notice image from the notice server. */
public class LinksTest extends PhoneTest {

    private String web;

    @Before
    public void serve() throws Exception {
        // Phone.web starts its servers only once per JVM and returns the same address afterwards,
        // so each test may call it.
        web = Phone.web();
    }

    @Test
    public void aTextLinkShowsItsTextAndAPictureLinkItsPictureAfterTheNotice() throws Exception {
        phone.receive("5559876", "read ^l00" + web + "/cats.txt#");
        ChatSessionForm chat = phone.chatShows("Cats purr");
        // One ImageItem means only the notice is shown: a text link adds its text, not a picture.
        assertEquals(1, Phone.items(chat, ImageItem.class).size()); // the notice
        phone.receive("5559876", "look ^l00" + web + "/cat.png#");
        // The picture is fetched in the background, so the test polls until there are three
        // images: the picture is expected at index 2, after the notices.
        Phone.waitFor(() -> Phone.items(chat, ImageItem.class).size() == 3 ? chat : null);
        // cat.png is served 30 by 20 pixels, so a width of 30 shows a picture that fits is not
        // scaled.
        assertEquals(30, Phone.items(chat, ImageItem.class).get(2).getImage().getWidth());
    }

    @Test
    public void aTallPictureIsScaledDownToFitTheScreen() throws Exception {
        phone.receive("5559876", "look ^l00" + web + "/tall.png#");
        ChatSessionForm chat = phone.screen(ChatSessionForm.class);
        Phone.waitFor(() -> Phone.items(chat, ImageItem.class).size() == 2 ? chat : null);
        // tall.png is 30 by 1000 pixels, so a height at or below the form's height shows it was
        // scaled down.
        assertTrue(Phone.items(chat, ImageItem.class).get(1).getImage().getHeight() <= chat.getHeight());
    }

    @Test
    public void aTextLinkThatIsNotThereSaysSo() throws Exception {
        phone.receive("5559876", "read ^l00" + web + "/dogs.txt#");
        // dogs.txt is not served, so the server answers 404 and the alert text, spelling included,
        // must match.
        assertEquals("An I/O error occured while reading text file", phone.alert());
    }

    @Test
    public void aLinkGoesToTheBrowserWhenLinksOpenThere() throws Exception {
        phone.settings("Open Links In", "Browser");
        phone.receive("5559876", "read ^l00" + web + "/cats.txt#");
        Phone.browserOpens(web + "/cats.txt");
    }

    @Test
    public void aLinkOfAnotherKindGoesToTheBrowserAlsoWithATwoLetterEnding() throws Exception {
        // A .de ending is neither text, picture nor media, so it goes to the browser under the
        // default Open Links In setting.
        phone.receive("5559876", "see ^l00" + web + "/page.de#");
        Phone.browserOpens(web + "/page.de");
    }

    @Test
    public void aLinkWithABlockedWordIsRefused() throws Exception {
        // xxx.txt is not served either, so only the word check can produce this alert.
        phone.receive("5559876", "see ^l00" + web + "/xxx.txt#");
        assertEquals("Inappropriate Webcontent is Blocked", phone.alert());
    }

    @Test
    public void aLinkIsSavedUnderItsSenderAndListedWhenAutosaveIsOn() throws Exception {
        phone.settings("Autosave Weblinks", "Yes", "Open Links In", "Browser");
        phone.receive("5559876", "read ^l00" + web + "/cats.txt#");
        Phone.browserOpens(web + "/cats.txt");
        // The melinks store keeps a record per link: the sender, a closing parenthesis, then the
        // URL.
        assertArrayEquals(new String[] {"5559876)" + web + "/cats.txt"},
                new RecordStoreManager(phone.app).loadAllRecords("melinks"));
        phone.press(phone.screen(ChatSessionForm.class), "SMS");
        phone.press("Effects");
        phone.choose("Weblink");
        // The Weblink list names the sender of the saved link as its second entry.
        assertEquals("5559876", phone.screen(LinkListForm.class).getString(1));
    }
}
