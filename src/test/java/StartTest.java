import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** Job 1: start, splash, password, chat screen. */
public class StartTest {

    private Phone phone;

    @After
    public void stop() throws Exception {
        phone.stop();
    }

    @Test
    public void firstRunShowsTheChatWithItsWelcomeBannerAndStoresTheDefaultSettings()
            throws Exception {
        phone = Phone.start();
        ChatSessionForm chat = phone.screen(ChatSessionForm.class);
        StyledTextItem banner = Phone.items(chat, StyledTextItem.class).get(0);
        assertEquals(0x334eff, Phone.pixel(banner, 196, 20)); // its blue 0b26ed, lit by 40
        assertTrue(chat.getTicker().getString().startsWith("FunSMS"));
        assertArrayEquals(new String[] {"Everyone", "On", "On", "On", "Disabled", "2004", "100",
            "Off", "Yes", "Application", "No", "No", "Yes"},
                new RecordStoreManager(phone.app).loadAllRecords("setlkgs"));
    }
}
