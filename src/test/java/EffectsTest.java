/*
 * Composes a message with each effect list and checks the codes appended to its text. It also
 * receives messages carrying codes and checks what the chat shows and which phone effects are
 * requested. For that check a recording subclass is started in place of the normal MIDlet, so
 * calls to vibrate and flashLight can be counted.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/** Jobs 3, 6 and 7: effects inserted while composing, and drawn when a message arrives. */
public class EffectsTest extends PhoneTest {

    /** FunSMS that notes the vibrations and flashes that the chat asks of the phone. */
    public static class RecordingFunSMS extends FunSMS {
        /**
         * Static, so the entries made by the phone started from this class can be read by the
         * test. Vector's methods are synchronized, so adds from other threads are safe to read
         * here.
         */
        static final List<String> asked = new Vector<String>();

        public void vibrate(int ms) {
            asked.add("vibrate " + ms);
            // The call is still passed on, so recording leaves the phone's behaviour unchanged.
            super.vibrate(ms);
        }

        public void flashLight(int ms) {
            asked.add("flash " + ms);
            super.flashLight(ms);
        }
    }

    private void effect(String name) throws Exception {
        phone.press(phone.screen(MessageComposer.class), "Effects");
        phone.choose(name);
    }

    private String composed() throws Exception {
        return phone.screen(MessageComposer.class).getString();
    }

    @Test
    public void smileysBubbleFontVibrationAndFlashAreAppended() throws Exception {
        phone.press("SMS");
        phone.type("hi ");
        effect("Smileys");
        SymbolPicker smileys = phone.screen(SymbolPicker.class);
        // The test waits until the picker holds all 30 smileys before pressing one; the letters
        // picker below is awaited at 27.
        Phone.waitFor(() -> smileys.size() == 30 ? smileys : null);
        phone.press(smileys.get(1), "2");
        assertEquals("Smiley Added", phone.alert());
        phone.press(phone.screen(SymbolPicker.class), "Back");
        phone.press(phone.screen(EffectsList.class), "Back");
        assertEquals("hi ^s12", composed());
        effect("Bubble Font");
        SymbolPicker letters = phone.screen(SymbolPicker.class);
        Phone.waitFor(() -> letters.size() == 27 ? letters : null);
        phone.press(letters.get(0), "1");
        phone.press(letters, "Back");
        phone.press(phone.screen(EffectsList.class), "Back");
        effect("Vibration");
        assertEquals("Vibration Added", phone.alert());
        phone.choose("Flash");
        assertEquals("Flashlight Added", phone.alert());
        phone.press(phone.screen(EffectsList.class), "Back");
        // The codes accumulate in the order chosen: the smiley, the bubble letter, then vibration
        // and flash.
        assertEquals("hi ^s12^s70^v00^f00", composed());
    }

    @Test
    public void aReceivedMessageShowsItsSmileyAndVibratesAndFlashesWhenOn() throws Exception {
        // The default phone is stopped and restarted from the recording class, so its calls are
        // captured.
        phone.stop();
        phone = Phone.start(RecordingFunSMS.class);
        phone.receive("5559876", "wake ^s12 up^v00^f00");
        ChatSessionForm chat = phone.chatShows(" up");
        assertEquals(1, Phone.items(chat, ImageItem.class).size());
        // One received message asks for one vibration and one flash. With both settings Off, the
        // second message adds nothing, so the count stays at 2.
        assertEquals("[vibrate 5000, flash 10000]", RecordingFunSMS.asked.toString());
        phone.settings("Vibrations", "Off", "Flashlight", "Off");
        phone.receive("5559876", "again^v00^f00");
        phone.chatShows("again");
        assertEquals(2, RecordingFunSMS.asked.size());
    }

    @Test
    public void aBadSoundCodeOrAClosingCaretLeavesTheRestOfTheMessage() throws Exception {
        // A bad sound code must not swallow the text after it.
        phone.receive("5559876", "ring ^tx1 still here");
        phone.chatShows(" still here");
        // A message ending in a lone '^' must still show its text and finish with the newline
        // item.
        phone.receive("5559876", "^s12 hi^");
        ChatSessionForm chat = phone.chatShows(" hi");
        Phone.waitFor(() -> "\n".equals(((StringItem) chat.get(chat.size() - 1)).getText())
                ? chat : null); // the message's end
    }

    @Test
    public void theSoundsListAppendsTheChosenSound() throws Exception {
        phone.press("SMS");
        effect("Sounds");
        phone.choose("Kiss");
        assertEquals("Kiss Added", phone.alert());
        phone.press(phone.screen(SoundListScreen.class), "Back");
        phone.press(phone.screen(EffectsList.class), "Back");
        assertEquals("^t24", composed());
    }
}
