/*
 * Shows one label in a packed frame, and a window-destroy event only hides the frame, so the same
 * frame can be shown again later.
 */
import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;

class Lware extends Frame
{

    AppletContext context;

    public Lware(AppletContext context, Label label)
    {
        this.context = context;
        add(BorderLayout.CENTER, label);
        pack();
    }

    public boolean handleEvent(Event event)
    {
        if (event.id == Event.WINDOW_DESTROY)
        {
            hide();
            return true;
        }
        return super.handleEvent(event);
    }
}
