/*
 * Adds, edits and deletes friends through the emulated phone, then checks the list, the "mepals"
 * records and the stored photos. Each record is the name, a ')' and the number, and each photo is
 * kept under the friend's name. Renaming or deleting a friend must therefore move or remove the
 * photo with the entry.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.List;

import org.junit.Test;

/** Job 9: the friends list, add, edit and delete. */
public class FriendsTest extends PhoneTest {

    /**
     * Reads every entry of the current friend list, including the leading New Friend entry.
     */
    private String[] entries() throws Exception {
        List list = phone.screen(FriendList.class);
        String[] entries = new String[list.size()];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = list.getString(i);
        }
        return entries;
    }

    @Test
    public void addEditAndDeleteFriendsWithTheirPictures() throws Exception {
        phone.addFriend("Ann", "0405551234");
        phone.addFriend("Bob", "0405556789");
        phone.press("Friends");
        assertArrayEquals(new String[] {"New Friend", "Ann", "Bob"}, entries());
        // Index 1 is Ann, the first friend after the New Friend entry.
        assertNotNull(phone.screen(FriendList.class).getImage(1));
        phone.choose("Ann");
        phone.fill("Number", "0405550000");
        phone.press("Add");
        assertEquals("Record for Ann is Updated", phone.alert());
        // The edit overwrote Ann's record in place and kept her before Bob.
        assertArrayEquals(new String[] {"Ann)0405550000", "Bob)0405556789"},
                new RecordStoreManager(phone.app).loadAllRecords("mepals"));
        phone.choose("Ann");
        phone.press("Delete");
        assertEquals("Record for Ann is Deleted", phone.alert());
        assertArrayEquals(new String[] {"New Friend", "Bob"}, entries());
        phone.choose("Bob");
        phone.press("Delete");
        assertEquals("Record for Bob is Deleted", phone.alert());
        assertArrayEquals(new String[] {"New Friend"}, entries());
        // Deleting the last friend leaves no records, so loadAllRecords returns null.
        assertNull(new RecordStoreManager(phone.app).loadAllRecords("mepals"));
    }

    @Test
    public void aPhotoStaysWithItsFriendWhenANameIsRetyped() throws Exception {
        phone.addFriend("Ann", "0405551234");
        phone.addFriend("Bob", "0405556789");
        phone.press("Friends");
        phone.choose("New Friend");
        phone.fill("Name", "Ann");
        phone.press("Delete"); // an unsaved form: nothing of Ann's goes
        assertNotNull(ImageStore.loadImage("Ann"));
        phone.press("Back");
        phone.choose("Bob");
        // Renaming Bob to Rob moves the photo to the new name.
        phone.fill("Name", "Rob");
        phone.press("Add");
        assertEquals("Record for Rob is Updated", phone.alert());
        assertNull(ImageStore.loadImage("Bob"));
        assertNotNull(ImageStore.loadImage("Rob"));
        phone.choose("Rob");
        // Delete acts on the friend that was opened, Rob, though the field now reads Ann. Rob's
        // photo goes and Ann's stays, while the alert uses the typed name.
        phone.fill("Name", "Ann");
        phone.press("Delete");
        assertEquals("Record for Ann is Deleted", phone.alert());
        assertNull(ImageStore.loadImage("Rob"));
        assertNotNull(ImageStore.loadImage("Ann"));
    }

    @Test
    public void aFriendNeedsANameAndANumberOfSixCharacters() throws Exception {
        phone.press("Friends");
        phone.choose("New Friend");
        phone.fill("Name", "Ann");
        // Five digits are one too few, and an empty name fails even with six digits. Neither
        // attempt writes a record.
        phone.fill("Number", "12345");
        phone.press("Add");
        assertEquals("Invalid Data, TRY AGAIN", phone.alert());
        phone.fill("Name", "");
        phone.fill("Number", "123456");
        phone.press(phone.screen(NewFriendForm.class), "Add");
        assertEquals("Invalid Data, TRY AGAIN", phone.alert());
        assertNull(new RecordStoreManager(phone.app).loadAllRecords("mepals"));
    }
}
