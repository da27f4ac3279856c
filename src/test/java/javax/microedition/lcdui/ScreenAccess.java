/*
 * Lives in the lcdui package so tests can reach package-level and protected members (an item's
 * command list and default command, Canvas.keyPressed, CustomItem.paint) and fire commands
 * directly, without a real key or soft-key press.
 */
package javax.microedition.lcdui;

import java.util.Vector;

/** Test helper: reaches the commands of a screen or item as the emulator's keys do. */
public final class ScreenAccess {

    private ScreenAccess() {
    }

    public static Command command(Displayable screen, String label) {
        return find(screen.getCommands(), label);
    }

    public static Command command(Item item, String label) {
        Command c = find(item.commands, label);
        // When no listed command carries the label, the item's default command is matched by its
        // label as a fallback.
        return c == null && item.defaultCommand != null && label.equals(item.defaultCommand.getLabel())
                ? item.defaultCommand : c;
    }

    public static void key(Canvas canvas, int keyCode) {
        canvas.keyPressed(keyCode);
    }

    public static void press(Displayable screen, Command command) {
        // Calls the listener directly, so a screen without a listener throws NullPointerException.
        screen.getCommandListener().commandAction(command, screen);
    }

    public static void press(Item item, Command command) {
        item.getItemCommandListener().commandAction(command, item);
    }

    public static void paint(CustomItem item, Graphics g, int w, int h) {
        item.paint(g, w, h);
    }

    private static Command find(Vector commands, String label) {
        for (int i = 0; commands != null && i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            // A command matches on either its short or its long label.
            if (label.equals(c.getLabel()) || label.equals(c.getLongLabel())) {
                return c;
            }
        }
        return null;
    }
}
