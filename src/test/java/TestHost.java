/*
 * Acts as the applet's stub and context. It reads every param of anfypaint.jnlp into params,
 * supplies a document base, records status messages and hosts the applet in a frame without a
 * layout manager. Helpers call the applet's AWT 1.0 handlers directly on the event thread through
 * invokeAndWait, so each call has finished before the test reads its effect. picture() renders
 * through paint() into a fresh image, and close() disposes every frame in the process.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Component;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Stands where IcedTea-Web stands: the JNLP's parameters, a document base, the applet inside a Frame.
class TestHost implements AppletStub, AppletContext
{
    /**
     * The blank canvas colour that marked() tests against.
     */
    static final int WHITE = 0xFFFFFF;
    final Map<String, String> params = new HashMap<>();
    /**
     * Status messages may arrive on the event thread while the test thread reads them, hence the
     * synchronized list.
     */
    final List<String> statuses = Collections.synchronizedList(new ArrayList<>());
    final anfypaint applet = new anfypaint();
    final Frame frame = new Frame();
    URL documentBase;

    TestHost(String documentBase) throws Exception
    {
        this.documentBase = new URL(documentBase);
        // Only the exact form param name="x" value="y" with a self-closing tag and a
        // word-character name is taken. The file path is relative, so tests must run from the
        // project folder.
        Matcher m = Pattern.compile("<param name=\"(\\w+)\" value=\"([^\"]*)\"/>").matcher(Files.readString(Path.of("anfypaint.jnlp")));
        while (m.find())
            params.put(m.group(1), m.group(2));
    }

    TestHost() throws Exception
    {
        // By default the page is the local target folder as a file: URL.
        this(Path.of("target").toUri().toString());
    }

    // Shows the applet at the given size, runs init() as the host does, and lets the first paint happen.
    TestHost start(int width, int height) throws Exception
    {
        // The stub must be set before init(), or the applet's getParameter and getDocumentBase
        // calls have nothing to ask.
        applet.setStub(this);
        frame.setLayout(null);
        frame.add(applet);
        // Without a layout manager the applet gets its size only from this reshape. The frame is
        // 40 wider and 60 taller to leave room for its borders.
        applet.reshape(0, 0, width, height);
        frame.resize(width + 40, height + 60);
        frame.show();
        applet.init();
        picture();
        return this;
    }

    TestHost start() throws Exception
    {
        return start(580, 400);
    }

    void on(Runnable r)
    {
        try
        {
            // invokeAndWait blocks until r has run. An exception thrown inside r, or an interrupt,
            // comes back wrapped in a RuntimeException and fails the test.
            EventQueue.invokeAndWait(r);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * The Event carries no coordinates; x and y go to the handler as its own arguments.
     */
    void down(int x, int y) { on(() -> applet.mouseDown(new Event(applet, Event.MOUSE_DOWN, null), x, y)); }
    void drag(int x, int y) { on(() -> applet.mouseDrag(new Event(applet, Event.MOUSE_DRAG, null), x, y)); }
    void up(int x, int y) { on(() -> applet.mouseUp(new Event(applet, Event.MOUSE_UP, null), x, y)); }
    void move(int x, int y) { on(() -> applet.mouseMove(new Event(applet, Event.MOUSE_MOVE, null), x, y)); }

    void click(int x, int y)
    {
        down(x, y);
        up(x, y);
    }

    /**
     * The stroke drags through the midpoint, found by integer division, then to the end. For
     * example, (100, 100) to (300, 200) drags (200, 150) and then (300, 200).
     */
    void stroke(int x0, int y0, int x1, int y1)
    {
        down(x0, y0);
        drag((x0 + x1) / 2, (y0 + y1) / 2);
        drag(x1, y1);
        up(x1, y1);
    }

    Component component(int index)
    {
        return applet.getComponent(index);
    }

    // Picks an item of the tool list by its place, as a user's choice does.
    void tool(int index)
    {
        on(() -> {
            // select() on a Choice fires no event, so action() is called by hand with the item's
            // label, as a user's pick would deliver it.
            applet.toolChoice.select(index);
            String item = applet.toolChoice.getItem(index);
            applet.action(new Event(applet.toolChoice, Event.ACTION_EVENT, item), item);
        });
    }

    void press(Component target)
    {
        on(() -> applet.action(new Event(target, Event.ACTION_EVENT, null), null));
    }

    // Ticks or clears the Fill checkbox.
    void fill(boolean state)
    {
        // Component 4 is expected to be a Checkbox. setState fires no event either, so press()
        // delivers the action afterwards.
        java.awt.Checkbox box = (java.awt.Checkbox) component(4);
        on(() -> box.setState(state));
        press(box);
    }

    anfypaintb palette()
    {
        return (anfypaintb) component(3);
    }

    String status()
    {
        return ((Label) component(5)).getText();
    }

    void type(int field, String text)
    {
        ((TextField) component(field)).setText(text);
    }

    BufferedImage picture()
    {
        // Each call paints into a new image of the applet's current size, so earlier results are
        // never overwritten.
        BufferedImage image = new BufferedImage(applet.size().width, applet.size().height, BufferedImage.TYPE_INT_RGB);
        on(() -> applet.paint(image.getGraphics()));
        return image;
    }

    int rgb(int x, int y)
    {
        return picture().getRGB(x, y) & 0xFFFFFF;
    }

    // Whether anything but the canvas colour lies within a pixel of (x, y).
    boolean marked(BufferedImage image, int x, int y)
    {
        // The 3 by 3 square around (x, y) must lie inside the image, since getRGB throws for
        // pixels outside it.
        for (int i = -1; i <= 1; i++)
            for (int j = -1; j <= 1; j++)
                if ((image.getRGB(x + i, y + j) & 0xFFFFFF) != WHITE)
                    return true;
        return false;
    }

    boolean marked(int x, int y)
    {
        return marked(picture(), x, y);
    }

    /**
     * Both corners are inclusive. For example, 0, 58 to 579, 399 covers 580 by 342 pixels.
     */
    int count(BufferedImage image, int x0, int y0, int x1, int y1, int colour)
    {
        int n = 0;
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                if ((image.getRGB(x, y) & 0xFFFFFF) == colour)
                    n++;
        return n;
    }

    void close()
    {
        on(() -> {
            // Frame.getFrames() lists the frames of every host and window in the process, so one
            // call disposes them all. Disposing an already disposed frame again is harmless.
            for (Frame f : Frame.getFrames())
                f.dispose();
        });
    }

    public boolean isActive() { return true; }
    public URL getDocumentBase() { return documentBase; }
    /**
     * The code base is the same URL as the document base.
     */
    public URL getCodeBase() { return documentBase; }
    public String getParameter(String name) { return params.get(name); }
    public AppletContext getAppletContext() { return this; }
    /**
     * Resize requests, sounds, documents, other applets looked up by name and streams are left
     * empty or ignored.
     */
    public void appletResize(int width, int height) { }
    public AudioClip getAudioClip(URL url) { return null; }
    /**
     * The default Toolkit loads the image lazily, so its size is not known at once.
     */
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return Collections.enumeration(List.of(applet)); }
    public void showDocument(URL url) { }
    public void showDocument(URL url, String target) { }
    /**
     * Every status message is kept, in order, for tests to search.
     */
    public void showStatus(String status) { statuses.add(status); }
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
