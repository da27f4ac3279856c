/*
 * Sets every choice, the password and the volume on the Settings screen, saves, and restarts. It
 * then compares the app's Setting array and the setlkgs record store with the thirteen expected
 * values in stored order. A second test shows that a password which is not four digits is saved as
 * 2004.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Gauge;

import org.junit.Test;

/** Job 12: every setting, the volume and the password are saved and hold at the next start. */
public class SettingsTest extends PhoneTest {

    @Test
    public void everySettingIsSavedAndHoldsAtTheNextStart() throws Exception {
        phone.press("Settings");
        phone.set("Recieve SMS from", "Friends");
        phone.set("Sound", "Off");
        phone.set("Vibrations", "Off");
        phone.set("Flashlight", "Off");
        phone.set("Startup Screen", "On");
        phone.set("Allow Weblinks", "No");
        phone.set("Open Links In", "Browser");
        phone.set("Autosave Chats", "Yes");
        phone.set("Autosave Weblinks", "Yes");
        phone.set("Bannerize", "No");
        phone.fill("Password", "4321");
        Gauge volume = Phone.items(phone.screen(SettingsForm.class), Gauge.class).get(0);
        phone.press(volume, "Decrease");
        phone.press(volume, "Decrease");
        // Two Decreases and one Increase exercise both commands before the value is set directly.
        phone.press(volume, "Increase");
        volume.setValue(75); // as the arrow keys move it
        phone.press("Save");
        assertEquals("Settings are saved", phone.alert());
        phone.restart();
        phone.screen(ChatSessionForm.class);
        // Index 4 keeps its default Disabled, since no field here changes it; the password and
        // volume sit at 5 and 6.
        String[] saved = {"Friends", "Off", "Off", "Off", "Disabled", "4321", "75", "On", "No",
            "Browser", "Yes", "Yes", "No"};
        assertArrayEquals(saved, phone.app.Setting);
        phone.press("Settings");
        // Saving the reloaded form unchanged must write back exactly the values read after the
        // restart.
        phone.press(phone.screen(SettingsForm.class), "Save");
        phone.alert();
        assertArrayEquals(saved, new RecordStoreManager(phone.app).loadAllRecords("setlkgs"));
    }

    @Test
    public void aPasswordThatIsNotFourDigitsIsReplacedByTheDefault() throws Exception {
        phone.press("Settings");
        phone.fill("Password", "12");
        phone.press("Save");
        assertEquals("Settings with Default password saved", phone.alert());
        // Index 5 of the store holds the password.
        assertEquals("2004", new RecordStoreManager(phone.app).loadAllRecords("setlkgs")[5]);
    }
}
