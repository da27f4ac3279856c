package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;

/**
 * Stand-in for the phone's media player and camera (JSR-135), devices that MicroEmulator lacks; it
 * comes ahead of the emulator's Manager on the class path. Its players take their media, go through
 * the player states and tell their listeners, but make no sound: each reports what it plays on the
 * console and in {@link #played}. "capture://video" is the camera.
 */
public final class Manager {

    /** One line for each time a player started (what, how many bytes, at which volume) or was stopped. */
    public static final Vector played = new Vector();

    private static final String[] TYPES = {"audio/mpeg", "audio/wav", "audio/amr", "audio/midi",
        "video/3gp", "video/mp4", "image/gif"};

    private Manager() {
    }

    /** The types that it takes, for a protocol or (null) for any. */
    public static String[] getSupportedContentTypes(String protocol) {
        return "capture".equals(protocol) ? new String[] {"video/camera"} : TYPES;
    }

    /** The protocols that it takes, for a content type or (null) for any. */
    public static String[] getSupportedProtocols(String contentType) {
        return new String[] {"http", "capture"};
    }

    /** Takes the locator's content through the program's connection (Connector). */
    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator == null) {
            throw new IllegalArgumentException("locator is null");
        }
        if (locator.startsWith("capture://")) {
            if (!locator.equals("capture://video")) {
                throw new MediaException("no such capture device: " + locator);
            }
            return new StandInPlayer(locator, "video/camera", new byte[0], true);
        }
        InputConnection connection = (InputConnection) Connector.open(locator);
        try {
            InputStream in = connection.openInputStream();
            try {
                return new StandInPlayer(locator, contentType(locator), readAll(in), false);
            } finally {
                in.close();
            }
        } finally {
            connection.close();
        }
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException,
            MediaException {
        if (stream == null) {
            throw new IllegalArgumentException("stream is null");
        }
        return new StandInPlayer("stream", type, readAll(stream), false);
    }

    private static String contentType(String locator) {
        String ending = locator.substring(locator.lastIndexOf('.') + 1).toLowerCase();
        if (ending.equals("mp3") || ending.equals("wav") || ending.equals("amr")) {
            return "audio/" + (ending.equals("mp3") ? "mpeg" : ending);
        }
        if (ending.equals("mid")) {
            return "audio/midi";
        }
        return ending.equals("gif") ? "image/gif" : "video/" + ending;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
