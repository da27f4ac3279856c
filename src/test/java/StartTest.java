/*
 * Drives the program through the shared `phone` fixture of PhoneTest to check what a user meets at
 * start. The first test checks the chat screen with its banner and the stored default settings.
 * The second checks the splash screen, which leaves either after its wait or at a key press. The
 * third checks the password form, which must refuse a wrong entry before the chat opens.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ScreenAccess;

import org.junit.Test;

/** Job 1: start, splash, password, chat screen. */
public class StartTest extends PhoneTest {

    @Test
    public void firstRunShowsTheChatWithItsWelcomeBannerAndStoresTheDefaultSettings()
            throws Exception {
        ChatSessionForm chat = phone.screen(ChatSessionForm.class);
        StyledTextItem banner = Phone.items(chat, StyledTextItem.class).get(0);
        // Worked per channel with 40 = 0x28 added: 0x0b+0x28 = 0x33, 0x26+0x28 = 0x4e, 0xed+0x28 =
        // 0x115, which is held at 0xff, giving 0x334eff.
        assertEquals(0x334eff, Phone.pixel(banner, 196, 20)); // its blue 0b26ed, lit by 40
        assertTrue(chat.getTicker().getString().startsWith("FunSMS"));
        // All thirteen records of the settings store must match, in this order.
        assertArrayEquals(new String[] {"Everyone", "On", "On", "On", "Disabled", "2004", "100",
            "Off", "Yes", "Application", "No", "No", "Yes"},
                new RecordStoreManager(phone.app).loadAllRecords("setlkgs"));
    }

    @Test
    public void theSplashLeavesAfterTwoSecondsOrAtAKey() throws Exception {
        phone.settings("Startup Screen", "On");
        // The restart is needed because the splash is only shown at start.
        phone.restart();
        phone.screen(SplashCanvas.class);
        long shown = System.currentTimeMillis();
        phone.screen(ChatSessionForm.class);
        // The clock starts only once the splash has been seen, so the bound leaves 500 ms of slack
        // under two seconds.
        assertTrue(System.currentTimeMillis() - shown >= 1500);
        phone.restart();
        ScreenAccess.key(phone.screen(SplashCanvas.class), Canvas.KEY_NUM5);
        shown = System.currentTimeMillis();
        phone.screen(ChatSessionForm.class);
        // Well under the timed wait, so the key, not the timer, ended the splash.
        assertTrue(System.currentTimeMillis() - shown < 1000);
    }

    @Test
    public void thePasswordFormComesFirstAndRefusesAWrongPassword() throws Exception {
        phone.press("Settings");
        phone.set("Password Protection", "Enabled");
        phone.fill("Password", "1234");
        phone.press("Save");
        assertEquals("Settings are saved", phone.alert());
        phone.restart();
        phone.screen(PasswordForm.class);
        phone.fill("Enter Password", "2004");
        phone.press("OK");
        assertEquals("Incorrect Password,Please try again", phone.alert());
        phone.fill("Enter Password", "1234");
        phone.press(phone.screen(PasswordForm.class), "OK");
        phone.screen(ChatSessionForm.class);
    }
}
