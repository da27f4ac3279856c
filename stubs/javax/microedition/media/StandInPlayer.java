package javax.microedition.media;

import java.util.Vector;
import javax.microedition.lcdui.Display;
import javax.microedition.media.control.VolumeControl;

import org.microemu.MIDletBridge;

/**
 * Player of the media stand-in (see Manager): it "plays" for as long as its bytes last at
 * 128 kbit/s (at least 100 ms) and as many times as its loop count asks, and posts its events
 * on the display's event thread, after what that thread is doing.
 */
final class StandInPlayer implements Player, VolumeControl {

    private final String name;
    private final String type;
    private final byte[] media;
    private final Camera camera;
    private final Vector listeners = new Vector();
    private int state = UNREALIZED;
    private int loops = 1;
    private int level = 100;
    private boolean muted;
    private Thread playing;

    StandInPlayer(String name, String type, byte[] media, boolean camera) {
        this.name = name;
        this.type = type;
        this.media = media;
        this.camera = camera ? new Camera() : null;
    }

    public synchronized void realize() throws MediaException {
        open();
        if (state == UNREALIZED) {
            state = REALIZED;
        }
    }

    public synchronized void prefetch() throws MediaException {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public synchronized void start() throws MediaException {
        prefetch();
        if (state == STARTED) {
            return;
        }
        state = STARTED;
        report("played " + name + " (" + type + ", " + media.length + " bytes) at volume "
                + (muted ? 0 : level));
        post(PlayerListener.STARTED, new Long(0));
        if (camera == null) {
            playing = new Thread(this::play, "player");
            playing.start();
        }
    }

    private void play() {
        long length = Math.max(100, media.length / 16);
        for (int loop = 0; loops == -1 || loop < loops; loop++) {
            try {
                Thread.sleep(length);
            } catch (InterruptedException e) {
                return;
            }
        }
        synchronized (this) {
            if (playing != Thread.currentThread()) {
                return;
            }
            playing = null;
            state = PREFETCHED;
        }
        post(PlayerListener.END_OF_MEDIA, new Long(length * 1000));
    }

    public synchronized void stop() throws MediaException {
        open();
        if (state == STARTED) {
            halt();
            state = PREFETCHED;
            post(PlayerListener.STOPPED, new Long(0));
        }
    }

    public synchronized void deallocate() {
        open();
        if (state == STARTED) {
            halt();
        }
        if (state >= PREFETCHED) {
            state = REALIZED;
        }
    }

    public synchronized void close() {
        if (state != CLOSED) {
            halt();
            if (camera != null) {
                camera.stop();
            }
            state = CLOSED;
            post(PlayerListener.CLOSED, null);
        }
    }

    private void halt() {
        if (playing != null) {
            report("stopped " + name);
            playing.interrupt();
            playing = null;
        }
    }

    private static void report(String line) {
        Manager.played.addElement(line);
        System.out.println("[media stand-in] " + line);
    }

    private void open() {
        if (state == CLOSED) {
            throw new IllegalStateException("player is closed");
        }
    }

    private void post(final String event, final Object data) {
        final Object[] targets = new Object[listeners.size()];
        listeners.copyInto(targets);
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(() -> {
            for (int i = 0; i < targets.length; i++) {
                ((PlayerListener) targets[i]).playerUpdate(this, event, data);
            }
        });
    }

    /**
     * The argument is ignored and 0 is returned, whereas JSR-135 moves the media time and returns
     * the time actually set.
     */
    public long setMediaTime(long now) throws MediaException {
        return 0;
    }

    public long getMediaTime() {
        return TIME_UNKNOWN;
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public String getContentType() {
        return type;
    }

    /**
     * No state check here; JSR-135 throws IllegalStateException when the player is started.
     */
    public void setLoopCount(int count) {
        if (count == 0) {
            throw new IllegalArgumentException("loop count 0");
        }
        loops = count;
    }

    public void addPlayerListener(PlayerListener listener) {
        if (listener != null) {
            listeners.addElement(listener);
        }
    }

    public void removePlayerListener(PlayerListener listener) {
        listeners.removeElement(listener);
    }

    public Control[] getControls() {
        return camera != null ? new Control[] {this, camera} : new Control[] {this};
    }

    public Control getControl(String controlType) {
        if (controlType.endsWith("VolumeControl")) {
            return this;
        }
        return controlType.endsWith("VideoControl") ? camera : null;
    }

    public void setMute(boolean mute) {
        muted = mute;
    }

    public boolean isMuted() {
        return muted;
    }

    /**
     * No VOLUME_CHANGED event is posted here, unlike JSR-135 players.
     */
    public int setLevel(int value) {
        level = Math.max(0, Math.min(100, value));
        return level;
    }

    public int getLevel() {
        return level;
    }
}
