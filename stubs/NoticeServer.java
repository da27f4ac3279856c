import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the notice (ad) server that the program asks for a notice image before it follows a
 * web link. It listens on 127.0.0.1 as the HTTP proxy that the JVM's http.proxyHost and
 * http.proxyPort point at, and answers /notice/NN.png with a small image; anything else is 404.
 * Usage: NoticeServer PORT [MAIN-CLASS ARGS...] starts it, then runs MAIN-CLASS (the emulator).
 */
public class NoticeServer {

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", NoticeServer::answer);
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = new byte[0];
        int status = 404;
        if (path.startsWith("/notice/") && path.endsWith(".png")) {
            body = notice(path.substring("/notice/".length(), path.length() - 4));
            status = 200;
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        }
        System.out.println("[notice stand-in] " + exchange.getRequestURI() + " " + status);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** A 120x24 notice with its name written on it. */
    private static byte[] notice(String name) throws IOException {
        BufferedImage image = new BufferedImage(120, 24, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xfff0a0));
        g.fillRect(0, 0, 120, 24);
        g.setColor(Color.DARK_GRAY);
        g.drawRect(0, 0, 119, 23);
        g.drawString("Notice " + name, 8, 16);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]));
        if (args.length > 1) {
            String[] rest = new String[args.length - 2];
            System.arraycopy(args, 2, rest, 0, rest.length);
            Class.forName(args[1]).getMethod("main", String[].class).invoke(null, (Object) rest);
        }
    }
}
