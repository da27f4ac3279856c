/*
 * Exercises sound and camera features by reading Manager.played, which collects entries such as
 * played ... and stopped .... Received sound codes play in turn at the saved volume and are silent
 * once Sound is Off. The Sounds list plays, restarts and stops a sound. A media link plays and
 * stops in the chat. The camera puts a framed photo on a new friend that carries into the friend
 * list.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.media.Manager;

import org.junit.Before;
import org.junit.Test;

/** Jobs 3, 4, 6 and 9 through the media player and camera stand-in. */
public class MediaTest extends PhoneTest {

    /**
     * The tests append the expected volume: 100 by default, or 90 after one Decrease.
     */
    private static final String SOUND = "played stream (audio/mp3, 16263 bytes) at volume ";

    @Before
    public void forgetWhatWasPlayed() {
        // Manager.played is static and outlives restarts, so it is cleared to count only this
        // test's entries.
        Manager.played.clear();
    }

    private void played(int count) throws Exception {
        // Returns as soon as there are at least count entries, so callers then read entries by
        // index.
        Phone.waitFor(() -> Manager.played.size() >= count ? Manager.played : null);
    }

    @Test
    public void receivedSoundsPlayInTurnAtTheSettingsVolumeOnlyWhenSoundIsOn() throws Exception {
        phone.press("Settings");
        Gauge volume = Phone.items(phone.screen(SettingsForm.class), Gauge.class).get(0);
        phone.press(volume, "Decrease");
        phone.press("Save");
        // Waiting for the save alert ensures the lower volume is stored before the message
        // arrives.
        phone.alert();
        phone.receive("5559876", "ring ^t11^t12");
        // Both sound codes in one message play, each at 90.
        played(2);
        assertEquals(SOUND + "90", Manager.played.get(0));
        assertEquals(SOUND + "90", Manager.played.get(1));
        phone.settings("Sound", "Off");
        phone.receive("5559876", "quiet ^t13");
        phone.chatShows("quiet");
        // Nothing signals a skipped sound, so the test gives a player 300 ms to appear before
        // checking the count is still two.
        Thread.sleep(300);
        assertEquals(2, Manager.played.size());
    }

    @Test
    public void theSoundsListPlaysTheSoundAndBackStopsIt() throws Exception {
        phone.press("SMS");
        phone.press(phone.screen(MessageComposer.class), "Effects");
        phone.choose("Sounds");
        phone.press(phone.mark("Kiss"), "Play");
        played(1);
        assertEquals(SOUND + "100", Manager.played.get(0));
        phone.press(phone.mark("Kiss"), "Play"); // a second Play stops the first sound
        // The second Play adds two entries: the stop of the first sound, then the new play.
        played(3);
        assertEquals("stopped stream", Manager.played.get(1));
        assertEquals(SOUND + "100", Manager.played.get(2));
        phone.press("Back");
        // press returns only after the command ran on the event thread, so Back's stop entry is
        // already there.
        assertEquals("stopped stream", Manager.played.get(3));
    }

    @Test
    public void aMediaLinkPlaysInTheChatAndStopEndsIt() throws Exception {
        String song = Phone.web() + "/song.mp3";
        phone.receive("5559876", "listen ^l00" + song + "#");
        played(1);
        // The served song.mp3 is 32000 zero bytes; its entry names the URL and audio/mpeg instead
        // of stream.
        assertEquals("played " + song + " (audio/mpeg, 32000 bytes) at volume 100",
                Manager.played.get(0));
        phone.press(phone.screen(ChatSessionForm.class), "Stop");
        played(2);
        assertEquals("stopped " + song, Manager.played.get(1));
        phone.receive("5559876", "read ^l00" + Phone.web() + "/cats.txt#");
        phone.chatShows("Cats purr"); // a new link after Stop
    }

    @Test
    public void theCameraPutsAFramedPhotoOnTheFriend() throws Exception {
        phone.press("Friends");
        phone.choose("New Friend");
        NewFriendForm form = phone.screen(NewFriendForm.class);
        Item photo = Phone.items(form, ImageItem.class).get(0);
        phone.press(photo, "Start Camera");
        ContactPictureForm camera = phone.screen(ContactPictureForm.class);
        // The viewfinder is the camera form's second item.
        Item viewfinder = camera.get(1);
        phone.press(viewfinder, "Capture");
        phone.screen(NewFriendForm.class);
        Image framed = ((ImageItem) photo).getImage();
        // The framed photo is a quarter of the form width plus 4 pixels, so a 240-pixel form gives
        // 64.
        assertEquals(form.getWidth() / 4 + 4, framed.getWidth());
        phone.fill("Name", "Ann");
        phone.fill("Number", "0405551234");
        phone.press("Add");
        phone.alert();
        // The friend list shows the new friend's photo as the image of entry 1.
        Image listed = phone.screen(FriendList.class).getImage(1);
        assertNotNull(listed);
        assertEquals(framed.getWidth(), listed.getWidth());
        // The frame is wider than it is tall.
        assertTrue(framed.getHeight() < framed.getWidth());
    }
}
