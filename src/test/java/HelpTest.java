/*
 * Drives the Help, System and About screens through the Phone helper. The first test checks the
 * help and system texts. It then wipes every record store and restarts, expecting all thirteen
 * settings back at their defaults. The second test checks that About's Blog command hands a URL to
 * the device browser.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Jobs 13 and 14: Help, System information, Reset Database, About and its Blog link. */
public class HelpTest extends PhoneTest {

    @Test
    public void systemInformationAndResetDatabase() throws Exception {
        // The friend and the sound change are saved first, so the reset has records to remove and
        // a setting to undo.
        phone.addFriend("Ann", "0405551234");
        phone.settings("Sound", "Off");
        phone.press("Help");
        assertTrue(Phone.text(phone.screen(HelpForm.class)).contains("Quits the FunSMS Application."));
        phone.press("System");
        String info = Phone.text(phone.screen(SystemInfoForm.class));
        assertTrue(info.contains("JVM Memory"));
        assertTrue(info.contains("Media Formats"));
        phone.press("Reset Database");
        // MIDP's listRecordStores gives null when no record store exists, so every store must be
        // deleted, not merely emptied.
        assertArrayEquals(null, RecordStore.listRecordStores());
        // The restart reloads from empty stores, so the defaults return, such as password 2004 at
        // index 5 and volume 100 at index 6.
        phone.restart();
        assertArrayEquals(new String[] {"Everyone", "On", "On", "On", "Disabled", "2004", "100",
            "Off", "Yes", "Application", "No", "No", "Yes"}, phone.app.Setting);
    }

    @Test
    public void aboutsBlogGoesToTheBrowser() throws Exception {
        phone.press("About");
        phone.press(phone.screen(AboutForm.class), "Blog");
        // The wait matches the emulator's platformRequest message for exactly this URL, query
        // parameters included.
        Phone.browserOpens("http://www.sample-studio.example/mobileblog.php?sw=FunSMS&ver=1.6&lang=en");
    }
}
