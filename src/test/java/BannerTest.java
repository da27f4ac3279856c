/*
 * Drives the emulated phone through building a banner and checks the text it sends and the colours
 * it stores. It also feeds received banner messages in and checks how the chat draws them. One
 * test types a long body to see a banner refused, and one runs the word wrapper directly. The rest
 * inspect the drawn StyledTextItem fields, fonts and pixels. Every banner message here is '^b',
 * six digits, background and foreground as six hex digits each, a two-character effect code, the
 * text and a closing '|'.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Enumeration;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Gauge;

import org.junit.Test;

/** Jobs 3 and 7: making a banner, and drawing a received one. */
public class BannerTest extends PhoneTest {

    @Test
    public void aBannerIsMadeWithItsColoursFontAndEffectPreviewedAndSent() throws Exception {
        phone.press("SMS");
        phone.type("Party");
        phone.press("Effects");
        phone.choose("Banner");
        BannerForm form = phone.screen(BannerForm.class);
        phone.fill("Enter Message:", "Happy day");
        phone.press(BannerForm.getBackgroundColor(form), "Change");
        ColorPickerForm palette = phone.screen(ColorPickerForm.class);
        phone.press(palette.get(0), "OK"); // the first swatch, 255 128 128
        phone.press(BannerForm.getForegroundColor(phone.screen(BannerForm.class)), "Change");
        palette = phone.screen(ColorPickerForm.class);
        phone.press(palette.get(0), "Choose RGB");
        ColorEditorForm editor = phone.screen(ColorEditorForm.class);
        List<Gauge> rgb = Phone.items(editor, Gauge.class);
        // Each gauge is set and itemStateChanged called by hand, since the editor only rereads the
        // component of the gauge it is told about. Pixel (5,5) of the preview must then be pure
        // blue.
        int[] values = {0, 0, 255};
        for (int i = 0; i < 3; i++) {
            Gauge gauge = rgb.get(i);
            gauge.setValue(values[i]);
            editor.itemStateChanged(gauge);
        }
        assertEquals(0x0000ff, Phone.pixel(Phone.items(editor, ColorPreviewItem.class).get(0), 5, 5));
        phone.press(editor, "OK");
        phone.screen(BannerForm.class);
        phone.set("Font", "System");
        phone.set("Size", "Large");
        phone.set("Style", "Bold");
        phone.set("Effect", "Colorful");
        phone.press("Preview");
        StyledTextItem preview = Phone.items(phone.screen(PreviewForm.class), StyledTextItem.class).get(0);
        assertEquals("Happy day", Phone.field(preview, "text").toString().trim());
        phone.press("Back");
        // Adding a second banner to the same message is refused.
        phone.press(phone.screen(BannerForm.class), "Add");
        assertEquals("Banner is Added", phone.alert());
        phone.choose("Banner");
        phone.press(phone.screen(BannerForm.class), "Add");
        assertTrue(phone.alert().startsWith("Only one banner can be added"));
        phone.press(phone.screen(BannerForm.class), "Back");
        phone.press(phone.screen(EffectsList.class), "Back");
        // The composer holds a placeholder until sending, when it is replaced by the encoded
        // banner.
        assertEquals("Party<<banner>>", phone.screen(MessageComposer.class).getString());
        phone.press("Send");
        phone.type("5550123");
        phone.press(phone.screen(PhoneNumberBox.class), "Send");
        // The header carries background ff8080, foreground 0000ff and effect 02 for Colorful,
        // followed by the text and '|'. Both colours are also saved as decimal strings in the
        // backg and foreg stores, and their hex forms are joined as the colour id.
        assertEquals("Party ^b161137ff80800000ff02Happy day| ", phone.sentTo("5550123"));
        RecordStoreManager store = new RecordStoreManager(phone.app);
        assertArrayEquals(new String[] {"255", "128", "128"}, store.loadAllRecords("backg"));
        assertArrayEquals(new String[] {"0", "0", "255"}, store.loadAllRecords("foreg"));
        assertEquals("ff80800000ff", phone.app.getColorID());
    }

    @Test
    public void aReceivedBannerIsDrawnInPagesWithItsFontAndColoursAndKeepsEveryCharacter()
            throws Exception {
        StringBuffer words = new StringBuffer();
        // Builds a body of at least 400 characters, so the received banner spans several pages.
        for (int i = 0; words.length() < 400; i++) {
            words.append("word").append(i).append(' ');
        }
        String body = words.toString().trim();
        phone.receive("5559876", "^b161137ff80800000ff00" + body + "|");
        ChatSessionForm chat = phone.chatShows("word1 ");
        List<StyledTextItem> pages = Phone.items(chat, StyledTextItem.class);
        assertTrue(pages.size() >= 3); // the welcome banner and two or more pages
        StringBuffer shown = new StringBuffer();
        for (int i = 1; i < pages.size(); i++) {
            shown.append(Phone.field(pages.get(i), "text"));
        }
        // Joining every page after the welcome banner must give the body back, so no character is
        // lost at a page break.
        assertEquals(body, shown.toString().trim());
        Font font = (Font) Phone.field(pages.get(1), "font");
        assertEquals(Font.FACE_SYSTEM, font.getFace());
        assertEquals(Font.SIZE_LARGE, font.getSize());
        assertTrue(font.isBold());
        assertEquals(0xffa8a8, Phone.pixel(pages.get(1), 196, 20)); // ff8080, lit by 40
    }

    @Test
    public void aBannerThatNoLongerFitsTheMessageIsRefused() throws Exception {
        phone.press("SMS");
        // 595 characters leave no room for a banner, so Add is refused with an alert.
        char[] full = new char[595];
        java.util.Arrays.fill(full, 'a');
        phone.type(new String(full));
        phone.press("Effects");
        phone.choose("Banner");
        phone.fill("Enter Message:", "Happy day");
        phone.press(phone.screen(BannerForm.class), "Add");
        assertEquals("The message is too long to add a banner", phone.alert());
    }

    @Test
    public void aBannerWithAnUnknownEffectIsDrawnStill() throws Exception {
        phone.receive("5559876", "^b164129ffffff000000x1calm|");
        ChatSessionForm chat = phone.chatShows("calm");
        // The unknown effect code x1 falls back to mode 0 and the banner is still drawn.
        assertEquals(0, Phone.field(Phone.items(chat, StyledTextItem.class).get(1), "mode"));
    }

    @Test
    public void bannerTextWrapsWithinTheWidthAndKeepsEveryCharacter() throws Exception {
        Font font = Font.getDefaultFont();
        // The width fits seven W's plus one pixel, so the run of 25 W's must be split. Every line
        // must fit, and the joined lines must equal the text, newline included.
        int width = font.stringWidth("WWWWWWW") + 1;
        String text = "WWWWWWWWWWWWWWWWWWWWWWWWW\nx";
        StringBuffer shown = new StringBuffer();
        Enumeration lines = new WordWrapEnumeration(null, font, text, width);
        while (lines.hasMoreElements()) {
            String line = (String) lines.nextElement();
            assertTrue(line, font.stringWidth(line) <= width);
            shown.append(line);
        }
        assertEquals(text, shown.toString());
    }

    @Test
    public void aReceivedBannersEffectBlinksChangesColoursOrGoesWordByWord() throws Exception {
        phone.receive("5559876", "^b164129ffffff00000001blink|");
        phone.chatShows("blink");
        phone.receive("5559876", "^b164129ffffff00000002colours|");
        phone.chatShows("colours");
        phone.receive("5559876", "^b164129ffffff00000003one two three|");
        ChatSessionForm chat = phone.chatShows("one two three");
        List<StyledTextItem> banners = Phone.items(chat, StyledTextItem.class);
        StyledTextItem blink = banners.get(1);
        StyledTextItem colours = banners.get(2);
        StyledTextItem words = banners.get(3);
        // Each wait ends once its lambda returns non-null. The blink banner must be seen bold and
        // then not bold, the word-by-word banner must move past "one", and the colour banner's
        // background red must change from 255.
        Phone.waitFor(() -> ((Font) Phone.field(blink, "font")).isBold() ? blink : null);
        Phone.waitFor(() -> ((Font) Phone.field(blink, "font")).isBold() ? null : blink);
        Phone.waitFor(() -> !"one".equals(Phone.field(words, "firstLine")) ? words : null);
        Phone.waitFor(() -> Phone.field(colours, "bgRed").equals(255) ? null : colours);
    }
}
