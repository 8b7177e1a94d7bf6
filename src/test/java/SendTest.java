/*
 * Runs an HttpServer on a free local port whose /receive context decodes each posted form into a
 * map and answers 200. The tests then drive the applet's send button through TestHost. Every host
 * made by host() is kept in a list, so the after-each hook can close them along with the server.
 * Outcomes are told apart by the status label's text, and the received list shows how many posts
 * arrived.
 */
import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Send: the checks before it, the JPEG (anfypaintc) and the post to the receiving script (anfypaintf).
class SendTest
{
    /**
     * Component places of the mail field, the name field and the Send button.
     */
    static final int MAIL = 7, NAME = 9, SEND = 10;
    /**
     * The server handler adds forms from its own thread, hence a thread-safe list.
     */
    final List<Map<String, String>> received = new CopyOnWriteArrayList<>();
    HttpServer server;
    List<TestHost> hosts = new ArrayList<>();

    @BeforeEach
    void listen() throws Exception
    {
        // Port 0 lets the system pick a free port, which script() reads back.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/receive", exchange -> {
            Map<String, String> form = new HashMap<>();
            // Each pair is split at its first '=' and the value URL-decoded, so the Base64 picture
            // comes back exactly as the applet encoded it.
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
                form.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
            received.add(form);
            // Length -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    @AfterEach
    void close()
    {
        server.stop(0);
        for (TestHost host : hosts)
            host.close();
    }

    TestHost host(String script, int width, int height) throws Exception
    {
        TestHost host = new TestHost();
        // A null script removes the parameter, so that applet has no receiving script at all.
        if (script == null)
            host.params.remove("script");
        else
            host.params.put("script", script);
        hosts.add(host.start(width, height));
        return host;
    }

    String script()
    {
        return "http://localhost:" + server.getAddress().getPort() + "/receive";
    }

    // Types the fields, presses Send, and gives the status label's text.
    String send(TestHost host, String mail, String name)
    {
        host.type(MAIL, mail);
        host.type(NAME, name);
        host.press(host.component(SEND));
        return host.status();
    }

    @Test
    void sendPostsTheJpegWithNameAndMail() throws Exception
    {
        TestHost host = host(script(), 580, 400);
        host.click(300, 300);
        // Setting the palette's colour on the event thread makes the next shape red. Tool 2 with
        // Fill ticked draws a solid rectangle across (150, 150).
        host.on(() -> host.palette().selectedColor = Color.red);
        host.tool(2);
        host.fill(true);
        host.stroke(100, 100, 200, 200);
        String before = host.status();
        String after = send(host, "Ann@example.org", "Ann Painter");
        assertNotEquals(before, after);
        assertEquals(1, received.size());
        Map<String, String> form = received.get(0);
        assertEquals("Ann Painter", form.get("name"));
        assertTrue(form.get("message").contains("Ann@example.org") && form.get("message").contains("Ann Painter"));
        byte[] jpeg = Base64.getDecoder().decode(form.get("picture"));
        // A JPEG stream starts with the bytes FF D8.
        assertEquals(0xFF, jpeg[0] & 0xFF);
        assertEquals(0xD8, jpeg[1] & 0xFF);
        BufferedImage picture = ImageIO.read(new ByteArrayInputStream(jpeg));
        // The posted picture has the applet's full 580 by 400 size. JPEG loss is allowed for by
        // loose red thresholds rather than an exact colour.
        assertEquals(580, picture.getWidth());
        assertEquals(400, picture.getHeight());
        Color stroke = new Color(picture.getRGB(150, 150));
        assertTrue(stroke.getRed() > 200 && stroke.getGreen() < 60 && stroke.getBlue() < 60, stroke.toString());
    }

    @Test
    void missingNameMailOrDrawingStopsBeforeSending() throws Exception
    {
        TestHost host = host(script(), 580, 400);
        String start = host.status();
        // Sending before anything is drawn, with a three-letter name, or with a two-character mail
        // must each stop before posting. Four distinct texts show each check has its own message.
        String nothingDrawn = send(host, "Ann@example.org", "Ann Painter");
        host.click(300, 300);
        host.stroke(100, 100, 300, 200);
        String shortName = send(host, "Ann@example.org", "Ann");
        String shortMail = send(host, "A@", "Ann Painter");
        assertEquals(4, Set.of(start, nothingDrawn, shortName, shortMail).size());
        assertTrue(received.isEmpty());
    }

    @Test
    void sendFailuresSayWhyAndPostNothing() throws Exception
    {
        int closedPort;
        // Binding port 0 and then closing the socket leaves a port with nothing listening, so that
        // host's post fails to connect.
        try (ServerSocket socket = new ServerSocket(0))
        {
            closedPort = socket.getLocalPort();
        }
        TestHost sent = host(script(), 580, 400);
        // A 40 by 70 applet; the click at (20, 65) is used for every host because it falls inside
        // even this one.
        TestHost tiny = host(script(), 40, 70);
        TestHost noScript = host(null, 580, 400);
        TestHost noServer = host("http://localhost:" + closedPort + "/receive", 580, 400);
        List<String> said = new ArrayList<>(List.of(sent.status()));
        for (TestHost host : List.of(sent, tiny, noScript, noServer))
        {
            host.click(20, 65);
            host.stroke(100, 100, 300, 200);
            said.add(send(host, "Ann@example.org", "Ann Painter"));
        }
        // The starting text plus four outcomes must give five different messages, and only the
        // first host's post reaches the server.
        assertEquals(5, Set.copyOf(said).size());
        assertEquals(1, received.size());
    }
}
