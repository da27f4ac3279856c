/*
 * Saves images in RMS record stores as raw pixel data and reads them back, one store per name.
 * saveImage writes the width, the height and then every ARGB pixel as big-endian ints into a new
 * record. loadImage reads record 1 in the same order and rebuilds an image with alpha. Failures
 * return null or false, and the store is closed if it had been opened.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ImageStore {

    public static Image loadImage(String recordStoreName) {
        Image targetImage = null;
        DataInputStream dataStream = null;
        int width = 0, height = 0;
        int i = 0;
        RecordStore recordStore = null;

        try {
            // Opening with create set to false makes a missing store throw, so loadImage returns
            // null instead of creating an empty store.
            recordStore = RecordStore.openRecordStore(recordStoreName, false,
                    RecordStore.AUTHMODE_PRIVATE, false);
        } catch (RecordStoreException rse) {
            return null;
        } catch (IllegalArgumentException iae) {
            return null;
        }

        try {
            // Only record 1 is read. Its layout is two ints and then width × height ints, so a 10
            // by 10 image takes 8 + 400 = 408 bytes.
            byte[] bytes = recordStore.getRecord(1);
            ByteArrayInputStream in = new ByteArrayInputStream(bytes);
            dataStream = new DataInputStream(in);
            width = dataStream.readInt();
            height = dataStream.readInt();

            int[] data = new int[width * height];
            for (i = 0; i < (width * height); i++) {
                data[i] = dataStream.readInt();
            }
            dataStream.close();
            // processAlpha is true, so the alpha byte saved with each pixel is kept.
            targetImage = Image.createRGBImage(data, width, height, true);
            recordStore.closeRecordStore();

            return targetImage;

        } catch (IOException ie) {
            closeAfterError(recordStore);
            return null;
        } catch (RecordStoreException rse) {
            closeAfterError(recordStore);
            return null;
        }
    }

    public static boolean saveImage(String recordStoreName, Image image) {
        RecordStore recordStore = null;

        try {
            // Create is true here, so saving to a new name makes the store.
            recordStore = RecordStore.openRecordStore(recordStoreName, true,
                    RecordStore.AUTHMODE_PRIVATE, false);
        } catch (RecordStoreException rse) {
            return false;
        } catch (IllegalArgumentException iae) {
            return false;
        }

        int width = image.getWidth();
        int height = image.getHeight();

        int[] rgb = new int[image.getWidth() * image.getHeight()];
        try {
            // A scan length equal to the width packs rows back to back, so pixel (x, y) lands at
            // index y × width + x; loadImage relies on this order.
            image.getRGB(rgb, 0, width, 0, 0, width, height);
        } catch (Exception e) {
            closeAfterError(recordStore);
            return false;
        }

        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(bytes);

            dataStream.writeInt(width);
            dataStream.writeInt(height);
            for (int i = 0; i < rgb.length; i++) {
                dataStream.writeInt(rgb[i]);
            }

            // addRecord appends a new record and does not overwrite an existing one.
            recordStore.addRecord(bytes.toByteArray(), 0, bytes.toByteArray().length);
            recordStore.closeRecordStore();

            return true;

        } catch (IOException ie) {
            closeAfterError(recordStore);
            return false;
        } catch (RecordStoreException rse) {
            closeAfterError(recordStore);
            return false;
        }
    }

    public static boolean deleteStore(String recordStoreName) {

        try {
            // Fails if the store does not exist or is still open, and both cases are reported as
            // false.
            RecordStore.deleteRecordStore(recordStoreName);
            return true;
        } catch (RecordStoreException rse) {
            return false;
        }
    }

    /** Closes a store that an error left open. */
    private static void closeAfterError(RecordStore recordStore) {
        try {
            recordStore.closeRecordStore();
        } catch (RecordStoreException rse) {
        }
    }
}
