import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.Event;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// Registration: a page from another host needs a matching key, and no key is ever made for it.
class RegistrationTest
{
    TestHost host;

    @AfterEach
    void close()
    {
        host.close();
    }

    boolean sendShown()
    {
        int buttons = 0;
        for (Component c : host.applet.getComponents())
            if (c instanceof Button)
                buttons++;
        // Three Buttons in the applet means the send button is present.
        return buttons == 3;
    }

    @Test
    void otherHostsWithoutAMatchingKeyGetTheWarningAndNoSend() throws Exception
    {
        for (String key : new String[] {null, "k3J9-pQx.zLw4Tq12345678+Hy7Rm2Vn8Bx87654321"})
        {
            host = new TestHost("http://paint.example/");
            if (key != null)
                host.params.put("key", key);
            host.start();
            assertFalse(sendShown());
            // The warning window exists from the start but stays hidden until the canvas is
            // clicked.
            assertFalse(host.applet.warningWindow.isVisible());
            host.click(300, 300);
            assertTrue(host.applet.warningWindow.isVisible());
            host.on(() -> host.applet.warningWindow.handleEvent(new Event(host.applet.warningWindow, Event.WINDOW_DESTROY, null)));
            assertFalse(host.applet.warningWindow.isVisible());
            host.click(300, 300);
            assertTrue(host.applet.warningWindow.isVisible());
            host.close();
        }
    }

    @Test
    void localPagesGetSend() throws Exception
    {
        for (String page : new String[] {"http://localhost:8080/", "http://127.0.0.1/"})
        {
            host = new TestHost(page).start();
            assertTrue(sendShown());
            host.click(300, 300);
            assertNull(host.applet.warningWindow);
            host.close();
        }
    }
}
