/*
 * verify() resolves the script parameter against the applet's document base and keeps the URL.
 * send() then posts to that URL, so verify must have returned true first. The picture bytes come
 * from data and size, which this class never assigns.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Base64;

// Posts the picture, the sender's name and the message to the receiving script as a form.
class anfypaintf
{

    AppletContext context;
    String script;
    URL scriptUrl;
    int size;
    byte data[];

    public anfypaintf(AppletContext context, String script)
    {
        this.context = context;
        this.script = script;
    }

    public boolean verify(Applet applet)
    {
        if (script == null)
            return false;
        try
        {
            // A relative script resolves against the page's address; for example "/receive"
            // becomes that host's /receive. An absolute URL replaces the base entirely.
            scriptUrl = new URL(applet.getDocumentBase(), script);
        }
        catch (MalformedURLException malformedurlexception)
        {
            return false;
        }
        return true;
    }

    public boolean send(String message, String name)
    {
        try
        {
            // The first size bytes of data are Base64-encoded and then URL-encoded, so the '+',
            // '/' and '=' of Base64 survive form decoding. Arrays.copyOf pads with zeros if size
            // exceeds the array.
            String form = "name=" + URLEncoder.encode(name, "UTF-8")
                + "&message=" + URLEncoder.encode(message, "UTF-8")
                + "&picture=" + URLEncoder.encode(Base64.getEncoder().encodeToString(Arrays.copyOf(data, size)), "UTF-8");
            HttpURLConnection connection = (HttpURLConnection) scriptUrl.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
            // Only status 200 counts as sent. An IOException from connecting, writing or reading
            // the status gives false instead of propagating.
            return connection.getResponseCode() == 200;
        }
        catch (IOException ioexception)
        {
            return false;
        }
    }
}
