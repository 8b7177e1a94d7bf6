// Stand-in for the applet's web site and its receiving script, which are outside code not to be had here.
// Start it from the project folder with `java stubs/PictureSite.java`: on localhost:8080 it serves
// anfypaint.jnlp, target/anfypaint.jar (as /anfypaint.jar) and any other file of this folder by its plain
// name (a background image, say), and stores what is posted to /receive in received/NAME.jpg and NAME.txt.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class PictureSite
{

    public static void main(String[] args) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
        server.createContext("/", PictureSite::serve);
        server.createContext("/receive", PictureSite::receive);
        server.start();
        System.out.println("http://localhost:8080/anfypaint.jnlp");
    }

    static void serve(HttpExchange exchange) throws IOException
    {
        String name = exchange.getRequestURI().getPath().substring(1);
        Path file = Path.of(name.equals("anfypaint.jar") ? "target/anfypaint.jar" : name);
        if (name.isEmpty() || name.contains("/") || name.startsWith(".") || !Files.isRegularFile(file))
        {
            answer(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (name.endsWith(".jnlp"))
            exchange.getResponseHeaders().set("Content-Type", "application/x-java-jnlp-file");
        answer(exchange, 200, Files.readAllBytes(file));
    }

    static void receive(HttpExchange exchange) throws IOException
    {
        if (!exchange.getRequestMethod().equals("POST"))
        {
            answer(exchange, 405, new byte[0]);
            return;
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
        {
            int equals = pair.indexOf('=');
            if (equals > 0)
                form.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
        String name = form.getOrDefault("name", "").replaceAll("[^A-Za-z0-9]", "_");
        if (name.isEmpty() || !form.containsKey("picture") || !form.containsKey("message"))
        {
            answer(exchange, 400, new byte[0]);
            return;
        }
        Path folder = Files.createDirectories(Path.of("received"));
        Files.write(folder.resolve(name + ".jpg"), Base64.getDecoder().decode(form.get("picture")));
        Files.writeString(folder.resolve(name + ".txt"), form.get("message"));
        System.out.println("received " + folder.resolve(name + ".jpg"));
        answer(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8));
    }

    static void answer(HttpExchange exchange, int status, byte[] body) throws IOException
    {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
