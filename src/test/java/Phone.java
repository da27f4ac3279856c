import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.ScreenAccess;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import com.sun.net.httpserver.HttpServer;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.util.DeviceEntry;
import org.microemu.cldc.sms.Connection;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Test helper: the MIDlet FunSMS started in MicroEmulator (headless, record stores in memory), on
 * a stand-in SMS network of its own, used through its screens and commands.
 */
public final class Phone {

    public static final String NUMBER = "5550100";

    /** What the emulator told the user, such as the browser requests (platformRequest). */
    public static final java.util.List<String> messages = new java.util.Vector<String>();

    static {
        Message.addListener((level, title, text, error) -> messages.add(text));
    }

    private final Common emulator;
    public final File network;
    public FunSMS app;

    private Phone(String midlet) throws Exception {
        messages.clear();
        network = File.createTempFile("sms", "");
        network.delete();
        System.setProperty("sms.folder", network.getPath());
        System.setProperty("sms.number", NUMBER);
        Headless headless = new Headless();
        emulator = (Common) field(headless, "emulator");
        emulator.initParams(new ArrayList(Arrays.asList("--rms", "memory", "--appclassloader",
                "system", midlet)), new DeviceEntry("Default device", null,
                "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
    }

    /** Starts FunSMS anew, with empty record stores. */
    public static Phone start() throws Exception {
        return start(FunSMS.class);
    }

    /** Starts this MIDlet class, FunSMS or a test's subclass of it. */
    public static Phone start(Class<? extends FunSMS> midlet) throws Exception {
        Phone phone = new Phone(midlet.getName());
        phone.launch();
        return phone;
    }

    /** Starts the MIDlet again on the same record stores, as a user does after Exit. */
    public void restart() throws Exception {
        stop();
        launch();
    }

    public void stop() throws Exception {
        if (MIDletBridge.getMIDletContext(app) != null) { // not yet gone by Exit
            MIDletBridge.getMIDletAccess(app).destroyApp(true);
        }
    }

    private void launch() throws Exception {
        Object old = app;
        emulator.initMIDlet(true);
        app = waitFor(() -> MIDletBridge.getCurrentMIDlet() != old
                && MIDletBridge.getCurrentMIDlet() instanceof FunSMS
                && ((FunSMS) MIDletBridge.getCurrentMIDlet()).display != null
                ? (FunSMS) MIDletBridge.getCurrentMIDlet() : null);
        waitFor(() -> current());
    }

    public Displayable current() {
        return Display.getDisplay(app).getCurrent();
    }

    /** Waits for the current screen to be of the class, past any alert. */
    public <T> T screen(Class<T> type) throws Exception {
        try {
            return waitFor(() -> type.isInstance(current()) ? type.cast(current()) : null);
        } catch (AssertionError e) {
            throw new AssertionError("no " + type.getName() + " but " + current());
        }
    }

    /** Waits for an alert and returns its text. */
    public String alert() throws Exception {
        return waitFor(() -> current() instanceof Alert ? ((Alert) current()).getString() : null);
    }

    /** Presses the current screen's command with this label. */
    public void press(String label) throws Exception {
        Displayable screen = waitFor(() -> current() instanceof Alert ? null : current());
        press(screen, label);
    }

    public void press(Displayable screen, String label) throws Exception {
        Command command = ScreenAccess.command(screen, label);
        if (command == null) {
            throw new AssertionError("no command " + label + " on " + screen);
        }
        onEventThread(() -> ScreenAccess.press(screen, command));
    }

    public void press(Item item, String label) throws Exception {
        Command command = ScreenAccess.command(item, label);
        if (command == null) {
            throw new AssertionError("no command " + label + " on " + item);
        }
        onEventThread(() -> ScreenAccess.press(item, command));
    }

    /** Chooses (selects and fires) the entry of the current list that starts with this text. */
    public void choose(String entry) throws Exception {
        List list = mark(entry);
        onEventThread(() -> ScreenAccess.press(list, List.SELECT_COMMAND));
    }

    /** Moves the current list's focus to the entry that starts with this text. */
    public List mark(String entry) throws Exception {
        List list = screen(List.class);
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).startsWith(entry)) {
                list.setSelectedIndex(i, true);
                return list;
            }
        }
        throw new AssertionError("no entry " + entry + " in " + list.getTitle());
    }

    /** Types into the current text box. */
    public void type(String text) throws Exception {
        screen(TextBox.class).setString(text);
    }

    /** All text that the form shows: labels and strings of its items. */
    public static String text(Form form) {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < form.size(); i++) {
            Item item = form.get(i);
            s.append(item.getLabel() == null ? "" : item.getLabel()).append(' ');
            if (item instanceof StringItem) {
                s.append(((StringItem) item).getText()).append('\n');
            }
        }
        return s.toString();
    }

    /** The texts of the form's banners (StyledTextItems), one a line. */
    public static String banners(Form form) throws Exception {
        StringBuffer s = new StringBuffer();
        for (StyledTextItem banner : items(form, StyledTextItem.class)) {
            s.append(field(banner, "text")).append('\n');
        }
        return s.toString();
    }

    /** Waits for the chat screen to show this text, in a label, a string or a banner. */
    public ChatSessionForm chatShows(String text) throws Exception {
        ChatSessionForm chat = screen(ChatSessionForm.class);
        waitFor(() -> (text(chat) + banners(chat)).contains(text) ? chat : null);
        return chat;
    }

    /** Fills the current form's text field that has this label. */
    public void fill(String label, String value) throws Exception {
        for (TextField field : items(screen(Form.class), TextField.class)) {
            if (label.equals(field.getLabel())) {
                field.setString(value);
                return;
            }
        }
        throw new AssertionError("no field " + label);
    }

    /** Sets the current form's choice that has this label to the entry. */
    public void set(String label, String entry) throws Exception {
        for (ChoiceGroup choice : items(screen(Form.class), ChoiceGroup.class)) {
            for (int i = 0; label.equals(choice.getLabel()) && i < choice.size(); i++) {
                if (choice.getString(i).equals(entry)) {
                    choice.setSelectedIndex(i, true);
                    return;
                }
            }
        }
        throw new AssertionError("no choice " + label + ": " + entry);
    }

    /** Changes settings on the Settings screen, saves them and is back on the chat. */
    public void settings(String... labelsAndEntries) throws Exception {
        press(screen(ChatSessionForm.class), "Settings");
        screen(SettingsForm.class);
        for (int i = 0; i < labelsAndEntries.length; i += 2) {
            set(labelsAndEntries[i], labelsAndEntries[i + 1]);
        }
        press("Save");
        alert();
        screen(ChatSessionForm.class);
    }

    /** Adds a friend through Friends, New Friend, and is back on the chat. */
    public void addFriend(String name, String number) throws Exception {
        press(screen(ChatSessionForm.class), "Friends");
        choose("New Friend");
        screen(NewFriendForm.class);
        fill("Name", name);
        fill("Number", number);
        press("Add");
        alert();
        press(screen(FriendList.class), "Back");
        screen(ChatSessionForm.class);
    }

    /** The items of the form that are of this class. */
    public static <T> java.util.List<T> items(Form form, Class<T> type) {
        java.util.List<T> found = new ArrayList<T>();
        for (int i = 0; i < form.size(); i++) {
            if (type.isInstance(form.get(i))) {
                found.add(type.cast(form.get(i)));
            }
        }
        return found;
    }

    /** Paints the item as the screen does and returns the colour of the pixel at x, y. */
    public static int pixel(CustomItem item, int x, int y) throws Exception {
        Image image = Image.createImage(200, 100);
        ScreenAccess.paint(item, image.getGraphics(), image.getWidth(), image.getHeight());
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    /** Another phone sends a text to this one on port 89. */
    public void receive(String from, String text) throws Exception {
        MessageConnection c = open(from, NUMBER);
        TextMessage m = (TextMessage) c.newMessage(MessageConnection.TEXT_MESSAGE);
        m.setPayloadText(text);
        c.send(m);
    }

    public void receiveBinary(String from, byte[] data) throws Exception {
        MessageConnection c = open(from, NUMBER);
        BinaryMessage m = (BinaryMessage) c.newMessage(MessageConnection.BINARY_MESSAGE);
        m.setPayloadData(data);
        c.send(m);
    }

    /** Waits for a message sent to the number and returns its text. */
    public String sentTo(String number) throws Exception {
        MessageConnection c = open(number, "");
        File folder = new Connection(number).folder(number, "89");
        waitFor(() -> Connection.waiting(folder).length > 0 ? folder : null);
        return ((TextMessage) c.receive()).getPayloadText();
    }

    private static String web;

    /**
     * Starts, once, the notice server stand-in (the JVM's HTTP proxy, see the build) and a web
     * server on this machine with cats.txt, cat.png, tall.png and song.mp3; returns the web
     * server's address.
     */
    public static synchronized String web() throws Exception {
        if (web == null) {
            NoticeServer.start(Integer.getInteger("http.proxyPort"));
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                byte[] body = path.equals("/cats.txt") ? "Cats purr".getBytes()
                        : path.equals("/cat.png") ? png(30, 20)
                        : path.equals("/tall.png") ? png(30, 1000)
                        : path.equals("/song.mp3") ? new byte[32000] : null;
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                exchange.getResponseBody().write(body == null ? new byte[0] : body);
                exchange.close();
            });
            server.start();
            web = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        return web;
    }

    private static byte[] png(int width, int height) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** Waits for the browser request (platformRequest) of this URL. */
    public static void browserOpens(String url) throws Exception {
        waitFor(() -> messages.contains(
                "MIDlet requests that the device handle the following URL: " + url) ? url : null);
    }

    /** How many messages wait for the number. */
    public int waiting(String number) throws Exception {
        return Connection.waiting(new Connection(number).folder(number, "89")).length;
    }

    private MessageConnection open(String self, String to) throws Exception {
        return (MessageConnection) new Connection(self).openConnection("sms://" + to + ":89", 0,
                false);
    }

    public static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private void onEventThread(Runnable action) throws Exception {
        Throwable[] failure = new Throwable[1];
        boolean[] done = new boolean[1];
        Display.getDisplay(app).callSerially(() -> {
            try {
                action.run();
            } catch (Throwable t) {
                failure[0] = t;
            }
            done[0] = true;
        });
        waitFor(() -> done[0] ? Boolean.TRUE : null);
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }

    /** Waits up to 10 s for the condition to give something other than null. */
    public static <T> T waitFor(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            T value = condition.call();
            if (value != null) {
                return value;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(50);
        }
    }
}
