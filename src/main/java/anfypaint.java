/*
 * Implements a drawing applet whose picture lives in one offscreen image, canvasImage, and update
 * copies that image to the screen. Rows above CANVAS_TOP hold the toolbar, which includes colour
 * swatches, brush-width boxes and AWT components placed at fixed pixel positions. The mouse
 * handlers draw into canvasImage through canvasGraphics. backupImage is a snapshot taken on most
 * presses: it lets shape tools redraw a live preview during a drag and lets Undo step back one
 * action. init reads applet parameters and compares the page host against a keyed list to set
 * authorized, which gates the submit button and a warning window. Submitting encodes the canvas to
 * bytes and passes them, with a text report, to an upload object.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

public class anfypaint extends Applet
{

    /**
     * Vertices of the polygon being built. mouseDown adds one vertex per press inside the canvas.
     * The polygon is replaced by an empty one when finishShape closes it, when Undo finds more
     * than one point, or when Clear is pressed.
     */
    Polygon polygon = new Polygon();
    /**
     * Draws into polygonBackup. mouseDown fills it with the canvas when the first vertex of a new
     * polygon is placed, and Undo restores it while polygonMode is TOOL_POLYGON, so Undo removes
     * every edge of the open polygon at once.
     */
    private Graphics polygonGraphics;
    private Image polygonBackup;
    /**
     * Set to true in init, either when the host check is skipped or when a key entry matches the
     * page host. When false, the submit button is never added, the submit branch of action never
     * runs, and each press shows warningWindow.
     */
    boolean authorized = false;
    int canvasWidth;
    int canvasHeight;
    /**
     * Parsed from an applet parameter with a default of 75. It is passed unchanged to the encoder
     * in submitImage.
     */
    int jpegQuality;
    private TextField nameField;
    private TextField emailField;
    boolean ready;
    /**
     * The single drawing surface, sized to the whole applet, so it also holds the toolbar rows
     * that update paints. The image handed to the encoder is this whole image.
     */
    private Image canvasImage;
    /**
     * One-level undo snapshot of canvasImage. Shape previews are also restored from it on every
     * drag event, so an outline from an earlier drag position never stays on the canvas.
     */
    private Image backupImage;
    private Graphics canvasGraphics;
    private Graphics backupGraphics;
    private int anchorX;
    private int anchorY;
    /**
     * Current tool. It is one of the TOOL_ codes, or 123 while the text dialog is open. No switch
     * has a case for 123, so the value only produces dragMode -1 and draws nothing.
     */
    private int toolMode;
    /**
     * Set to 1 on a press with a freehand tool (pencil, dots, spray), which paint directly while
     * dragging. Set to -1 for shape tools, whose drags restore backupImage and redraw the whole
     * shape. The polygon press leaves it unchanged.
     */
    private int dragMode;
    /**
     * Set to TOOL_POLYGON by a press while the polygon tool is active, and set to 0 by any drag
     * with another tool. Undo reads it to choose between polygonBackup and backupImage.
     */
    int polygonMode;
    /**
     * Outlined and filled shapes have separate codes, so finishShape can switch on toolMode alone.
     * action's Checkbox branch maps each outlined code to its filled partner and back.
     */
    private static final int TOOL_LINE = 0;
    private static final int TOOL_PENCIL = 1;
    private static final int TOOL_OVAL = 2;
    private static final int TOOL_FILLED_OVAL = 4;
    private static final int TOOL_RECT = 3;
    private static final int TOOL_FILLED_RECT = 5;
    private static final int TOOL_DOTS = 6;
    private static final int TOOL_SPRAY_SMALL = 7;
    private static final int TOOL_SPRAY_MEDIUM = 8;
    private static final int TOOL_SPRAY_LARGE = 9;
    private static final int TOOL_ARC_UP = 10;
    private static final int TOOL_ARC_DOWN = 12;
    private static final int TOOL_ARC_LEFT = 14;
    private static final int TOOL_ARC_RIGHT = 16;
    private static final int TOOL_FILLED_ARC_UP = 11;
    private static final int TOOL_FILLED_ARC_DOWN = 13;
    private static final int TOOL_FILLED_ARC_LEFT = 15;
    private static final int TOOL_FILLED_ARC_RIGHT = 17;
    private static final int TOOL_POLYGON = 18;
    /**
     * First pixel row of the drawing area; every row above belongs to the toolbar. Drawing paths
     * either clamp y up to this row or skip points at or above it.
     */
    private static final int CANVAS_TOP = 58;
    private Checkbox filledCheckbox;
    Choice toolChoice;
    private anfypaintb palette;
    /**
     * Flat fill for the drawing area when no background image is set. It comes from a hex
     * parameter, with FFFFFF (white) as the default.
     */
    Color canvasColor;
    /**
     * Pen thickness from 1 to 4, set by pickBrushWidth. Each step adds one more ring of one-pixel
     * offset copies in drawThickLine, drawThickArc and the outlined oval and rectangle cases.
     */
    private int brushWidth;
    private anfypaintd dialog;
    /**
     * Status-bar text showing the pointer position relative to the canvas origin. mouseDrag and
     * mouseMove rebuild it.
     */
    private String coordinateText;
    /**
     * Built by the submit branch of action from the capitalised address, the name and the
     * elapsed-time text. submitImage puts it in front of reportText when sending.
     */
    private String mailHeader;
    private String reportText;
    /**
     * Local host name followed by one system property. init gathers these report strings and
     * submitImage joins them into reportText.
     */
    private String hostInfo;
    private String osName;
    private String osVersion;
    private String javaVersion;
    private String vendorInfo;
    private String nameText;
    private Button undoButton;
    private Button clearButton;
    private Button submitButton;
    private boolean pendingRedraw;
    /**
     * edgeCrossed is set on the first pencil drag event above the canvas, so one segment gets
     * drawn to the clamped top edge. outsideCanvas records that the pointer is still above the
     * canvas, so later events do not set edgeCrossed again.
     */
    private boolean edgeCrossed;
    private boolean outsideCanvas;
    /**
     * Caption waiting to be placed. While it is non-null, mouseMove previews the caption at the
     * pointer, and the next press inside the canvas stamps it and sets this back to null.
     */
    public String pendingText;
    public Font textFont;
    private long startTime;
    /**
     * True until the first mouseUp. The first mouseDown wipes the title screen, and mouseDrag
     * ignores every event until that release.
     */
    private boolean awaitingFirstClick;
    /**
     * Set by init so that the next update paints the title screen once and then clears the flag.
     */
    private boolean needsTitle;
    private int[] intBuffer;
    private String userAddress;
    /**
     * Last polygon vertex. mouseMove draws the rubber-band line from this point to the pointer.
     */
    int lastX;
    int lastY;
    final String buildLabel = decipher("~t;\007\037~s3\012O.4m");
    /**
     * First vertex of the current polygon. A release within one pixel of it, in any direction,
     * closes the polygon in finishShape.
     */
    int polyStartX;
    int polyStartY;
    private Label statusLabel;
    /**
     * Created only when init leaves authorized false. mouseDown shows it and brings it to the
     * front on each press.
     */
    Lware warningWindow;
    /**
     * Optional image loaded from a parameter. When present, Clear and the first click draw it at
     * CANVAS_TOP instead of filling with canvasColor.
     */
    Image backgroundImage;

    /**
     * Starts with the pencil at width 1. The first press is reserved for clearing the title
     * screen.
     */
    public anfypaint()
    {
        brushWidth = 1;
        toolMode = TOOL_PENCIL;
        needsTitle = false;
        awaitingFirstClick = true;
        ready = true;
        edgeCrossed = false;
        pendingRedraw = false;
        outsideCanvas = false;
    }

    /**
     * Central AWT 1.0 handler for the tool list, the filled checkbox and the buttons. It always
     * returns true, so no event reaches the container. Item labels are compared with decipher
     * output, so they must match the strings init passes to addItem.
     */
    public final boolean action(Event event, Object arg)
    {
        if (event.target instanceof Choice)
        {
            String s = (String) arg;
            // Any choice drops a caption that has not been placed yet, so a stale pendingText
            // cannot be stamped later with a different tool.
            pendingText = null;
            if (s.equals(decipher("Ss3\033")))
            {
                toolMode = TOOL_LINE;
            }
            else if (s.equals(decipher("Yh8\033\007~t9")))
            {
                toolMode = TOOL_PENCIL;
            }
            else if (s.equals(decipher("[u)\015")))
            {
                toolMode = TOOL_DOTS;
            }
            else if (s.equals(decipher("Lj/\037\026?I")))
            {
                toolMode = TOOL_SPRAY_SMALL;
            }
            else if (s.equals(decipher("Lj/\037\026?W")))
            {
                toolMode = TOOL_SPRAY_MEDIUM;
            }
            else if (s.equals(decipher("Lj/\037\026?V")))
            {
                toolMode = TOOL_SPRAY_LARGE;
            }
            else if (s.equals(decipher("Ou1\007\010pt")))
            {
                toolMode = TOOL_POLYGON;
            }
            else if (s.equals(decipher("K\177%\012")))
            {
                // text entry happens in the dialog, which hands the caption back through setCaption
                toolMode = 123;
                dialog.show();
                dialog.textField.requestFocus();
                return true;
            }
            // The shape labels did not match any branch above. The checkbox state decides whether
            // each one maps to its filled code or its outlined code.
            if (filledCheckbox.getState())
            {
                if (s.equals(decipher("Pl<\022")))
                {
                    toolMode = TOOL_FILLED_OVAL;
                }
                else if (s.equals(decipher("^h>^\032o")))
                {
                    toolMode = TOOL_FILLED_ARC_UP;
                }
                else if (s.equals(decipher("^h>^\013pm3")))
                {
                    toolMode = TOOL_FILLED_ARC_DOWN;
                }
                else if (s.equals(decipher("^h>^\003z|)")))
                {
                    toolMode = TOOL_FILLED_ARC_LEFT;
                }
                else if (s.equals(decipher("^h>^\035v}5\012")))
                {
                    toolMode = TOOL_FILLED_ARC_RIGHT;
                }
                else if (s.equals(decipher("M\177>\012\016q}1\033")))
                {
                    toolMode = TOOL_FILLED_RECT;
                }
            }
            else if (s.equals(decipher("Pl<\022")))
            {
                toolMode = TOOL_OVAL;
            }
            else if (s.equals(decipher("^h>^\032o")))
            {
                toolMode = TOOL_ARC_UP;
            }
            else if (s.equals(decipher("^h>^\013pm3")))
            {
                toolMode = TOOL_ARC_DOWN;
            }
            else if (s.equals(decipher("^h>^\003z|)")))
            {
                toolMode = TOOL_ARC_LEFT;
            }
            else if (s.equals(decipher("^h>^\035v}5\012")))
            {
                toolMode = TOOL_ARC_RIGHT;
            }
            else if (s.equals(decipher("M\177>\012\016q}1\033")))
            {
                toolMode = TOOL_RECT;
            }
        }
        else if (event.target instanceof Checkbox)
        {
            // switch the current shape between its outlined and filled variant
            if (filledCheckbox.getState())
            {
                if (toolMode == TOOL_OVAL)
                {
                    toolMode = TOOL_FILLED_OVAL;
                }
                else if (toolMode == TOOL_ARC_UP)
                {
                    toolMode = TOOL_FILLED_ARC_UP;
                }
                else if (toolMode == TOOL_ARC_DOWN)
                {
                    toolMode = TOOL_FILLED_ARC_DOWN;
                }
                else if (toolMode == TOOL_ARC_LEFT)
                {
                    toolMode = TOOL_FILLED_ARC_LEFT;
                }
                else if (toolMode == TOOL_ARC_RIGHT)
                {
                    toolMode = TOOL_FILLED_ARC_RIGHT;
                }
                else if (toolMode == TOOL_RECT)
                {
                    toolMode = TOOL_FILLED_RECT;
                }
            }
            else if (toolMode == TOOL_FILLED_OVAL)
            {
                toolMode = TOOL_OVAL;
            }
            else if (toolMode == TOOL_FILLED_ARC_UP)
            {
                toolMode = TOOL_ARC_UP;
            }
            else if (toolMode == TOOL_FILLED_ARC_DOWN)
            {
                toolMode = TOOL_ARC_DOWN;
            }
            else if (toolMode == TOOL_FILLED_ARC_LEFT)
            {
                toolMode = TOOL_ARC_LEFT;
            }
            else if (toolMode == TOOL_FILLED_ARC_RIGHT)
            {
                toolMode = TOOL_ARC_RIGHT;
            }
            else if (toolMode == TOOL_FILLED_RECT)
            {
                toolMode = TOOL_RECT;
            }
        }
        else
        {
            // Undo holds one level only, because the next qualifying press overwrites the
            // snapshot. Presses on the Undo button go to the button component, so they do not
            // reach mouseDown and do not replace the snapshot first.
            if (event.target == undoButton)
            {
                // In polygon mode the open polygon is discarded and the picture returns to its
                // state before the first vertex. Otherwise the copy taken at the last press is
                // drawn back.
                if (polygonMode == TOOL_POLYGON)
                {
                    if (polygon.npoints > 1)
                    {
                        if (filledCheckbox.getState())
                        {
                            canvasGraphics.fillPolygon(polygon);
                        }
                        polygon = new Polygon();
                    }
                    canvasGraphics.drawImage(polygonBackup, 0, 0, this);
                }
                else
                {
                    canvasGraphics.drawImage(backupImage, 0, 0, this);
                }
                repaint();
                return true;
            }
            // Paints the whole surface grey and then the drawing area. The timer restarts, so the
            // elapsed time counts from the clear. backupImage is not refreshed, so Undo right
            // after Clear brings back the old picture.
            if (event.target == clearButton)
            {
                polygon = new Polygon();
                Rectangle rectangle = bounds();
                canvasGraphics.setColor(Color.lightGray);
                canvasGraphics.fillRect(0, 0, rectangle.width, rectangle.height);
                if (backgroundImage == null)
                {
                    canvasGraphics.setColor(canvasColor);
                    canvasGraphics.fillRect(rectangle.x, CANVAS_TOP, rectangle.width, rectangle.height - CANVAS_TOP);
                }
                else
                {
                    canvasGraphics.drawImage(backgroundImage, 0, CANVAS_TOP, this);
                }
                canvasGraphics.setColor(palette.selectedColor);
                startTime = System.currentTimeMillis();
                repaint();
                return true;
            }
            // Before anything is sent, three checks must pass: the name needs at least 5
            // characters, the address at least 3, and the first click must already have happened.
            // Each failure shows a message and returns without sending.
            if ((event.target == submitButton) && authorized)
            {
                nameText = nameField.getText();
                if (nameText.length() < 5)
                {
                    statusLabel.setText(decipher("Ov8\037\034z:8\020\033zh}\007\000jh}\020\016r\177"));
                    return true;
                }
                userAddress = emailField.getText();
                if (userAddress.length() < 3)
                {
                    statusLabel.setText(decipher("Ov8\037\034z:8\020\033zh}\007\000jh}\023\016vv"));
                    return true;
                }
                if (awaitingFirstClick)
                {
                    statusLabel.setText(decipher("[h<\011Olu0\033\033ws3\031Oys/\015\033"));
                    return true;
                }
                // Derives whole hours and leftover minutes from the elapsed seconds. For example,
                // 3725 s gives hours = 1 and minutes = 3725/60 - 60 = 62 - 60 = 2. With under one
                // hour, only the minutes go into the text.
                long seconds = (System.currentTimeMillis() - startTime) / 1000L;
                long hours = seconds / 3600L;
                long minutes = seconds / 60L - hours * 60L;
                String elapsed;
                if (hours >= 1L)
                {
                    elapsed = decipher("[h<\011\001?s3^") + hours + decipher("?r}") + minutes + decipher("?w4\020");
                }
                else
                {
                    elapsed = decipher("[h<\011\001?s3^") + minutes + decipher("?w4\020");
                }
                showStatus(elapsed);
                String first;
                String rest;
                try
                {
                    // Upper-cases the first character. The length checks above guarantee at least
                    // one character here, so the catch branch only handles a case those checks
                    // already exclude.
                    first = userAddress.substring(0, 1);
                    rest = userAddress.substring(1, userAddress.length());
                }
                catch (StringIndexOutOfBoundsException stringindexoutofboundsexception)
                {
                    first = "";
                    rest = userAddress;
                }
                userAddress = first.toUpperCase() + rest;
                String nameFirst;
                String nameRest;
                try
                {
                    nameFirst = nameText.substring(0, 1);
                    nameRest = nameText.substring(1, nameText.length());
                }
                catch (StringIndexOutOfBoundsException stringindexoutofboundsexception)
                {
                    nameFirst = "";
                    nameRest = nameText;
                }
                nameText = nameFirst.toUpperCase() + nameRest;
                mailHeader = userAddress + decipher("?7}") + nameText + "\n" + elapsed + decipher("\025");
                statusLabel.setText(decipher("Ov8\037\034z:*\037\006k4sP"));
                try
                {
                    // Any failure during encoding, the size check, verification or sending lands
                    // here. For a plain Exception, toString starts with the 21 characters
                    // "java.lang.Exception: ", so substring(21) leaves just the message for the
                    // label. Other exception types keep part of their class name.
                    submitImage();
                }
                catch (Exception exception)
                {
                    statusLabel.setText(decipher("Zh/\021\035%:") + exception.toString().substring(21));
                    showStatus(decipher("Zh/\021\035%:") + exception + decipher("1"));
                    return true;
                }
                statusLabel.setText(decipher("Os>\012\032m\177}\015\012qn|"));
                return true;
            }
        }
        return true;
    }

    private final void stallForever()
    {
        while (true)
            showStatus(decipher("^j-\022\012k:.\012\000oj8\032"));
    }

    /**
     * Draws a thick line as a stack of one-pixel lines shifted around the true line. Width 1 draws
     * 1 line, width 2 adds the four orthogonal neighbours (5 lines), width 3 adds the four
     * diagonals to fill a 3x3 block (9 lines), and width 4 adds 12 more at distance 2, giving a
     * 5x5 block without its corners (21 lines).
     */
    public void drawThickLine(int x0, int y0, int x1, int y1, Graphics g)
    {
        g.drawLine(x0, y0, x1, y1);
        if (brushWidth > 1)
        {
            g.drawLine(x0, y0 - 1, x1, y1 - 1);
            g.drawLine(x0 - 1, y0, x1 - 1, y1);
            g.drawLine(x0 + 1, y0, x1 + 1, y1);
            g.drawLine(x0, y0 + 1, x1, y1 + 1);
        }
        if (brushWidth > 2)
        {
            g.drawLine(x0 + 1, y0 + 1, x1 + 1, y1 + 1);
            g.drawLine(x0 - 1, y0 - 1, x1 - 1, y1 - 1);
            g.drawLine(x0 + 1, y0 - 1, x1 + 1, y1 - 1);
            g.drawLine(x0 - 1, y0 + 1, x1 - 1, y1 + 1);
        }
        if (brushWidth > 3)
        {
            g.drawLine(x0 - 1, y0 - 2, x1 - 1, y1 - 2);
            g.drawLine(x0, y0 - 2, x1, y1 - 2);
            g.drawLine(x0 + 1, y0 - 2, x1 + 1, y1 - 2);
            g.drawLine(x0 - 2, y0 - 1, x1 - 2, y1 - 1);
            g.drawLine(x0 - 2, y0, x1 - 2, y1);
            g.drawLine(x0 - 2, y0 + 1, x1 - 2, y1 + 1);
            g.drawLine(x0 + 2, y0 - 1, x1 + 2, y1 - 1);
            g.drawLine(x0 + 2, y0, x1 + 2, y1);
            g.drawLine(x0 + 2, y0 + 1, x1 + 2, y1 + 1);
            g.drawLine(x0 - 1, y0 + 2, x1 - 1, y1 + 2);
            g.drawLine(x0, y0 + 2, x1, y1 + 2);
            g.drawLine(x0 + 1, y0 + 2, x1 + 1, y1 + 2);
        }
    }

    /**
     * Same offset pattern as drawThickLine, but for arcs. It always draws on canvasGraphics with
     * the colour already set by the caller.
     */
    public final void drawThickArc(int x, int y, int w, int h, int startAngle, int arcAngle)
    {
        canvasGraphics.drawArc(x, y, w, h, startAngle, arcAngle);
        if (brushWidth > 1)
        {
            canvasGraphics.drawArc(x, y - 1, w, h, startAngle, arcAngle);
            canvasGraphics.drawArc(x - 1, y, w, h, startAngle, arcAngle);
            canvasGraphics.drawArc(x + 1, y, w, h, startAngle, arcAngle);
            canvasGraphics.drawArc(x, y + 1, w, h, startAngle, arcAngle);
        }
        if (brushWidth > 2)
        {
            canvasGraphics.drawArc(x + 1, y + 1, w, h, startAngle, arcAngle);
            canvasGraphics.drawArc(x - 1, y - 1, w, h, startAngle, arcAngle);
            canvasGraphics.drawArc(x + 1, y - 1, w, h, startAngle, arcAngle);
            canvasGraphics.drawArc(x - 1, y + 1, w, h, startAngle, arcAngle);
        }
        if (brushWidth > 3)
        {
            canvasGraphics.drawArc(x - 1, y - 2, w, h, startAngle, arcAngle);
            canvasGraphics.drawArc(x, y - 2, w, h, startAngle, arcAngle);
            canvasGraphics.drawArc(x + 1, y - 2, w, h, startAngle, arcAngle);
            canvasGraphics.drawArc(x - 2, y - 1, w, h, startAngle, arcAngle);
            canvasGraphics.drawArc(x - 2, y, w, h, startAngle, arcAngle);
            canvasGraphics.drawArc(x - 2, y + 1, w, h, startAngle, arcAngle);
            canvasGraphics.drawArc(x + 2, y - 1, w, h, startAngle, arcAngle);
            canvasGraphics.drawArc(x + 2, y, w, h, startAngle, arcAngle);
            canvasGraphics.drawArc(x + 2, y + 1, w, h, startAngle, arcAngle);
            canvasGraphics.drawArc(x - 1, y + 2, w, h, startAngle, arcAngle);
            canvasGraphics.drawArc(x, y + 2, w, h, startAngle, arcAngle);
            canvasGraphics.drawArc(x + 1, y + 2, w, h, startAngle, arcAngle);
        }
    }

    /**
     * Centres the caption horizontally on x and places its vertical middle at y, but never lets
     * the top go above CANVAS_TOP. Example: with text width 40 and height 16, a point of (100, 70)
     * gives x = 80, top = max(58, 62) = 62, and a baseline at 62 plus the ascent.
     */
    private void drawPendingText(int x, int y)
    {
        canvasGraphics.setColor(palette.selectedColor);
        canvasGraphics.setFont(textFont);
        FontMetrics fontmetrics = canvasGraphics.getFontMetrics();
        x -= fontmetrics.stringWidth(pendingText) / 2;
        y = Math.max(CANVAS_TOP, y - fontmetrics.getHeight() / 2);
        canvasGraphics.drawString(pendingText, x, y + fontmetrics.getAscent());
        repaint();
    }

    /**
     * Thin wrapper used for the background image. The real work happens in fetchImage.
     */
    Image loadImage(String s)
    {
        try
        {
            return fetchImage(s);
        }
        catch (NoSuchMethodError nosuchmethoderror)
        {
            return fetchImage(s);
        }
    }

    /**
     * Loads an image relative to the page. It first tries to read the bytes through the class
     * loader and build the image from them. If that produces no image, it makes up to five tracked
     * loads. On total failure it shows a status message for 25 x 250 ms, about 6.25 s, and returns
     * null. The method is synchronized because notifyAll below needs the monitor.
     */
    synchronized Image fetchImage(String s)
    {
        URL url = null;
        Image image = null;
        try
        {
            url = new URL(getDocumentBase(), s);
        }
        catch (MalformedURLException malformedurlexception) { }
        try
        {
            byte imageBytes[] = null;
            // Asks the class's loader for a resource named by the full URL text. A null stream
            // skips straight to the tracked loads below.
            InputStream inputstream = getClass().getResourceAsStream(url.toString());
            if (inputstream != null)
            {
                ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream(1024);
                byte chunk[] = new byte[512];
                boolean done = false;
                try
                {
                    // Copies the stream in 512-byte chunks until read returns -1. Any IOException
                    // discards the partial bytes, so the tracked loads run instead.
                    while (! done)
                    {
                        int count = inputstream.read(chunk, 0, 512);
                        if (count != -1)
                        {
                            bytearrayoutputstream.write(chunk, 0, count);
                            bytearrayoutputstream.flush();
                            continue;
                        }
                        done = true;
                    }
                    imageBytes = bytearrayoutputstream.toByteArray();
                    bytearrayoutputstream.close();
                    inputstream.close();
                }
                catch (IOException ioexception)
                {
                    imageBytes = null;
                }
                System.gc();
                if (imageBytes != null)
                {
                    Toolkit t = getToolkit();
                    image = t.createImage(imageBytes);
                    prepareImage(image, this);
                }
            }
        }
        catch (NoSuchMethodError nosuchmethoderror) { }
        catch (SecurityException securityexception) { }
        if (image == null)
        {
            // Even attempts use the default toolkit and odd attempts use the applet's getImage.
            // Each load is waited on through a MediaTracker. The first load without error sets j
            // to 6, which ends the loop.
            for (int j = 0; j < 5; )
            {
                try
                {
                    if ((j % 2) == 0)
                    {
                        Toolkit toolkit = Toolkit.getDefaultToolkit();
                        image = toolkit.getImage(url);
                    }
                    else
                        image = getImage(url);
                    j++;
                    MediaTracker mediatracker = new MediaTracker(this);
                    notifyAll();
                    Thread.yield();
                    try
                    {
                        mediatracker.addImage(image, 0);
                        mediatracker.waitForID(0);
                    }
                    catch (InterruptedException interruptedexception)
                    {
                        image = null;
                    }
                    // An errored load clears image, so the next pass tries again and the failure
                    // branch below runs if all passes fail.
                    if (mediatracker.isErrorID(0))
                        image = null;
                    else
                        j = 6;
                }
                catch (NullPointerException nullpointerexception)
                {
                    System.gc();
                }
            }

        }
        if (image == null)
        {
            for (int k = 0; k < 25; k++)
            {
                showStatus(decipher("\\{3\020\000k:1\021\016{:") + s + decipher("1"));
                try
                {
                    Thread.sleep(250L);
                }
                catch (InterruptedException interruptedexception) { }
            }

            return image;
        }
        // getWidth returns -1 until the size is known. This loop polls every 100 ms, so callers
        // get an image with known dimensions, at the cost of blocking until then.
        do
        {
            int width = image.getWidth(this);
            if (width >= 0)
                break;
            notifyAll();
            Thread.yield();
            try
            {
                Thread.sleep(100L);
            }
            catch (InterruptedException interruptedexception) { }
        } while (true);
        return image;
    }

    /**
     * Draws a segment from the current anchor in the pen colour without moving the anchor.
     */
    public final void drawSegmentTo(int x, int y)
    {
        canvasGraphics.setColor(palette.selectedColor);
        drawThickLine(anchorX, anchorY, x, y, canvasGraphics);
    }

    /**
     * Encodes the whole canvasImage into a byte buffer, refuses very small output, verifies
     * through the upload object, then hands it the bytes and a text report. Every failure is
     * thrown as an Exception for action to display. The status label is updated before each stage.
     */
    public final void submitImage()
        throws Exception
    {
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();

        statusLabel.setText(decipher("Oh8\016\016ms3\031Oos>\012\032m\177sPA"));
        anfypaintc imagesaver = new anfypaintc(canvasImage, jpegQuality, bytearrayoutputstream);

        statusLabel.setText(decipher("Zt>\021\013vt:^\037vy)\013\035z4sP"));
        imagesaver.encode();

        statusLabel.setText(decipher("\\r8\035\004vt:^\037vy)\013\035z4sP"));
        // Encodings shorter than 1700 bytes are refused before any upload is attempted.
        if (bytearrayoutputstream.size() < 1700)
        {

            statusLabel.setText(decipher("Os>\012\032m\177}\012\000p:.\027\002ov8"));

            throw new Exception(decipher("Os>\012\032m\177}\012\000p:.\027\002ov8"));

        }

        statusLabel.setText(decipher("\\u3\020\012|n4\020\01014s"));
        // The upload object gets the applet context and the value of one applet parameter. Sending
        // only happens if verify(this) returns true.
        anfypaintf uploader = new anfypaintf(getAppletContext(), getParameter(decipher("ly/\027\037k")));
        if (! uploader.verify(this))
            throw new Exception(decipher("Qu}\015\014ms-\012Oku}\015\012q~}\012\000"));

        statusLabel.setText(decipher("L\1773\032\006q}sPA"));
        byte attachment[] = bytearrayoutputstream.toByteArray();
        // size and data are both set from the same buffer, so they agree on the length before the
        // buffer is closed.
        uploader.size = bytearrayoutputstream.size();
        uploader.data = attachment;
        bytearrayoutputstream.close();
        // Exact-match replacements of particular system property values. Any other value passes
        // into the report unchanged.
        if (osVersion.equals(decipher("+4m^\027',")))
            osVersion = decipher("+4m^&qn8\022");
        if (osVersion.equals(decipher("+4lNOg\"k")))
            osVersion = decipher("+4lNOVt)\033\003");
        if (osName.equals(decipher("Hs3\032\000hi}0;")))
            osName = decipher("Hs3\032\000hi}0;0(mN_");
        if (osName.equals(decipher("R{>^ L")))
            osName = decipher("R{>\027\001ku.\026");
        // The report is the OS name and version, a blank line, the host text, the Java version and
        // the vendor text, each on its own line. send receives the mail header followed by this
        // report, plus the user's name.
        reportText = osName + decipher("?l8\014\034vu3^") + osVersion + "\n\n" + hostInfo + " " + "\n" + javaVersion + "\n" +vendorInfo ;
        boolean result = uploader.send(mailHeader + reportText, nameText);
        if (!result)
        {
            throw new Exception(decipher("L\1773\032\006q}}\030\016vv8\032"));
        }
    }

    /**
     * Sets up all state before the first paint. It reads the size, creates the three offscreen
     * images at that size, validates one required parameter, sets authorized, collects system
     * details for the report, places every component at fixed coordinates, and builds the text
     * dialog.
     */
    public void init()
    {
        Dimension dimension = size();
        canvasWidth = dimension.width;
        canvasHeight = dimension.height;
        // parseInt throws NumberFormatException on a non-numeric value. Only a missing parameter
        // falls back to 75.
        String qualityText = getParameter(decipher("no<\022\006kc"));
        if (qualityText == null)
            qualityText = "75";
        jpegQuality = Integer.parseInt(qualityText);
        canvasImage = createImage(canvasWidth, canvasHeight);
        backupImage = createImage(canvasWidth, canvasHeight);
        polygonBackup = createImage(canvasWidth, canvasHeight);
        canvasGraphics = canvasImage.getGraphics();
        backupGraphics = backupImage.getGraphics();
        polygonGraphics = polygonBackup.getGraphics();
        needsTitle = true;
        setLayout(null);
        String param = null;
        // The required parameter must exist and must start with a fixed prefix. Otherwise init
        // never returns and keeps repeating a status message.
        param = getParameter(decipher("qu)\027\014z"));
        if (param == null)
        {
            for (;;)
            {
                showStatus(decipher("Qu)\027\014z:-\037\035~w8\012\012m:0\027\034ls3\031"));
            }
        }
        if (!(param.startsWith(decipher("~t;\007\037~s3\012O~j-\022\012k"))))
        {
            for (;;)
            {
                showStatus(decipher("Qu)\027\014z:-\037\035~w8\012\012m:<\022\033zh8\032"));
            }
        }
        // SecurityException fallbacks keep protocol and host non-null, so the checks below can
        // call methods on them.
        String protocol = null;
        String host = null;
        try
        {
            protocol = getDocumentBase().getProtocol();
        }
        catch (SecurityException securityexception)
        {
            protocol = decipher("wn)\016");
        }
        try
        {
            host = getDocumentBase().getHost();
        }
        catch (SecurityException securityexception)
        {
            host = "";
        }
        // The key check is skipped, and authorized set directly, when the protocol equals one
        // fixed value, the host is empty, or the host equals either of two fixed names.
        if ((!protocol.equalsIgnoreCase(decipher("ys1\033"))) && (host.length() != 0) && (!host.equalsIgnoreCase(decipher("su>\037\003wu.\012"))) && (!host.equals(decipher(".(jP_1*sO"))))
        {
            // Strips a fixed four-character prefix from the host. Decoded key domains are stripped
            // the same way below, so the two are compared without it.
            if (host.startsWith(decipher("hm*P")))
                host = host.substring(4);
            String keyList = null;
            keyList = getParameter(decipher("t\177$"));
            // '+'-separated entries, each an encoded domain followed by an 8-digit checksum
            if ((keyList != null) && (! keyList.equals("")) && (keyList.length() > 10))
            {
                // The number of entries is the number of '+' signs plus one. For example,
                // "a...+b..." gives kk = 2.
                int kk = 1;
                try
                {
                    for (int k = 0; k < keyList.length(); k++)
                    {
                        if (keyList.charAt(k) == '+')
                            kk++;
                    }

                }
                catch (StringIndexOutOfBoundsException stringindexoutofboundsexception) { }
                // state_markers holds the end index of each entry: the index of each '+', followed
                // by the full length for the last entry.
                int state_markers[] = new int[kk];
                if (kk == 1)
                {
                    state_markers[0] = keyList.length();
                }
                else
                {
                    int l = 0;
                    try
                    {
                        for (int j1 = 0; j1 < keyList.length(); j1++)
                        {
                            if (keyList.charAt(j1) == '+')
                            {
                                state_markers[l] = j1;
                                l++;
                            }
                        }

                    }
                    catch (StringIndexOutOfBoundsException stringindexoutofboundsexception) { }
                    state_markers[l] = keyList.length();
                }
                String hpg[] = new String[kk];
                int kkk=0;
                // Each entry runs from kkk up to its end marker. kkk then moves one past the '+'
                // to the start of the next entry.
                for (int b=0; b<kk; b++)
                {
                    try
                    {
                        hpg[b]=keyList.substring(kkk, state_markers[b]);
                    }
                    catch (StringIndexOutOfBoundsException stringindexoutofboundsexception) { }
                    kkk=state_markers[b]+1;
                }
                // Each entry is split into an encoded domain (all but the last 8 bytes) and an
                // 8-byte check code. The entry authorizes the page when the code matches sums of
                // the decoded domain and that domain equals the host.
                for (int b=0; b<kk; b++)
                {
                    int mm=hpg[b].length()-8;
                    byte test_domain[]=new byte[mm];
                    byte test_code[]=new byte[8];
                    hpg[b].getBytes(0, mm, test_domain, 0);
                    hpg[b].getBytes(mm,mm+8,test_code,0);
                    // The shift starts at mm % 7 and grows by mm % 3 after each byte, resetting to
                    // 1 when it passes 7. For mm = 10 the offsets are 3, 4, 5, 6, 7, 1, 2, 3, 4,
                    // 5.
                    int rem7=mm%7;
                    int offset=rem7;
                    int rem3=mm%3;
                    for (int p=0; p<mm; p++)
                    {
                        // Digits, upper-case letters and lower-case letters each shift back within
                        // their own ASCII range through shiftChar. The ASCII '-' (45) and '.' (46)
                        // swap with each other, and all other bytes stay as they are.
                        if ((test_domain [p]>=48) && (test_domain[p]<=57))
                        {
                            test_domain[p]=shiftChar(test_domain[p],offset,48,57);
                        }
                        else if ((test_domain[p]>=(byte)65) && (test_domain[p]<=(byte)90))
                        {
                            test_domain[p]=shiftChar(test_domain[p],offset,65,90);
                        }
                        else if ((test_domain[p]>=(byte)97) && (test_domain[p]<=(byte)122))
                        {
                            test_domain[p]=shiftChar(test_domain[p],offset,97,122);
                        }
                        else if (test_domain[p]==(byte)45)
                        {
                            test_domain[p]=(byte)46;
                        }
                        else if (test_domain[p]==(byte)46)
                        {
                            test_domain[p]=(byte)45;
                        }
                        offset+=rem3;
                        if (offset>7)
                        {
                            offset=1;
                        }
                    }
                    int odds=0;
                    int evens=0;
                    // Subtracting 52 from the first four code bytes and 55 from the last four
                    // turns them into ASCII digits only when they started 52 or 55 above a digit.
                    // For example, a first-half byte of 100 becomes 48, the digit zero.
                    for (int l=0; l<4; l++)
                    {
                        test_code[l]-=(byte)52;
                    }
                    for (int l=4; l<8; l++)
                    {
                        test_code[l]-=(byte)55;
                    }
                    // Sums the decoded domain bytes at even indices and at odd indices separately.
                    for (int k = 0; k < mm; k+=2)
                        evens+=test_domain[k];
                    for (int k = 1; k < mm; k+=2)
                        odds+=test_domain[k];
                    String intBufferString1=String.valueOf(evens);
                    String intBufferString2=String.valueOf(odds);
                    // Left-pads each sum to four decimal digits, so 735 becomes "0735". getBytes
                    // then copies only the first four characters of each sum into the eight
                    // expected digits.
                    while (intBufferString1.length()<4)
                    {
                        intBufferString1="0"+intBufferString1;
                    }
                    while (intBufferString2.length()<4)
                    {
                        intBufferString2="0"+intBufferString2;
                    }
                    byte test_digits[]=new byte[8];
                    intBufferString1.getBytes(0,4,test_digits,0);
                    intBufferString2.getBytes(0,4,test_digits,4);
                    // The deprecated hibyte constructor maps each byte to a char whose high byte
                    // is 0, so these strings hold the raw byte values.
                    String digits_test=new String(test_digits,0);
                    String code_test=new String(test_code,0);
                    if (digits_test.equals(code_test))
                    {
                        String domain_test=new String(test_domain,0);
                        if (domain_test.startsWith(decipher("hm*P")))
                        {
                            domain_test=domain_test.substring(4);
                        }
                        // The host comparison ignores case. A match sets authorized, and entries
                        // that fail never clear it, so any single matching entry is enough.
                        if (host.equalsIgnoreCase(domain_test))
                        {
                            authorized=true;
                        }
                    }
                }
            }
        }
        else
        {
            authorized = true;
        }
        // Collects system details for the upload report. Each lookup is wrapped because an applet
        // sandbox may throw SecurityException; where a fallback exists, a fixed text replaces the
        // value.
        try
        {
            this.hostInfo = InetAddress.getLocalHost().getHostName();
        }
        catch(UnknownHostException uhe)
        {

        }
        catch(SecurityException uhe)
        {

        }
        try
        {
            this.hostInfo = hostInfo + System.getProperty(decipher("ji8\014Aq{0\033"));
        }
        catch(SecurityException uhe)
        {
        }
        try
        {
            this.osName = System.getProperty(decipher("pis\020\016r\177"));
        }
        catch(SecurityException uhe)
        {
            this.osName = decipher("jt6\020\000ht}\015\026ln8\023");
        }
        try
        {
            this.osVersion = System.getProperty(decipher("pis\010\012mi4\021\001"));
        }
        catch(SecurityException uhe)
        {
            this.osVersion = decipher("jt6\020\000ht}\010\012mi4\021\001");
        }
        try
        {
            this.osVersion = osVersion + " " + System.getProperty(decipher("pis\037\035|r"));
        }
        catch(SecurityException uhe)
        {
        }
        try
        {
            this.javaVersion = decipher("U{+\037O") + System.getProperty(decipher("u{+\037Ai\177/\015\006pt"));
        }
        catch(SecurityException uhe)
        {
            this.javaVersion = decipher("U{+\037Ojt6\020\000ht");
        }
        try
        {
            this.vendorInfo = decipher("I\1773\032\000m:") + System.getProperty(decipher("u{+\037Ai\1773\032\000m"));
        }
        catch(SecurityException uhe)
        {
            this.vendorInfo = decipher("I\1773\032\000m:(\020\004qu*\020");
        }
        try
        {
            this.vendorInfo = vendorInfo + " " + System.getProperty(decipher("u{+\037Ai\1773\032\000m4(\014\003"));
        }
        catch(SecurityException uhe)
        {
        }
        // Buttons are created while the applet font is bold, the labels and text fields after
        // switching to plain, and the submit button after switching back to bold.
        setFont(new Font(getFont().getName(), Font.BOLD, getFont().getSize()));
        undoButton = new Button(decipher("Jt9\021"));
        add(undoButton);
        // With a null layout, reshape sets absolute bounds. These toolbar positions must line up
        // with the hit boxes in pickColor and pickBrushWidth and with the drawing in update.
        undoButton.reshape(61, 4, 45, 22);
        clearButton = new Button(decipher("\\v8\037\035"));
        add(clearButton);
        clearButton.reshape(7, 4, 45, 22);
        toolChoice = new Choice();
        // Item 0 carries the same label that action maps to TOOL_PENCIL. setCaption relies on this
        // when it selects index 0 and sets the pencil together.
        toolChoice.addItem(decipher("Yh8\033\007~t9"));
        toolChoice.addItem(decipher("Ss3\033"));
        toolChoice.addItem(decipher("M\177>\012\016q}1\033"));
        toolChoice.addItem(decipher("Pl<\022"));
        toolChoice.addItem(decipher("^h>^\032o"));
        toolChoice.addItem(decipher("^h>^\013pm3"));
        toolChoice.addItem(decipher("^h>^\003z|)"));
        toolChoice.addItem(decipher("^h>^\035v}5\012"));
        toolChoice.addItem(decipher("Ou1\007\010pt"));
        toolChoice.addItem(decipher("[u)\015"));
        toolChoice.addItem(decipher("Lj/\037\026?I"));
        toolChoice.addItem(decipher("Lj/\037\026?W"));
        toolChoice.addItem(decipher("Lj/\037\026?V"));
        toolChoice.addItem(decipher("K\177%\012"));
        toolChoice.setBackground(Color.lightGray);
        add(toolChoice);
        toolChoice.reshape(181, 4, 81, 14);
        // The background image is loaded synchronously inside init, so a slow or failing load
        // delays startup by the waits in fetchImage.
        param = getParameter(decipher("}{>\025\010mu(\020\013"));
        if ((param != null) && !(param.equalsIgnoreCase("")))
            backgroundImage = loadImage(param);
        String penText = getParameter(decipher("o\1773\035\000su/"));
        if (penText == null)
            penText = "000000";
        // The pen colour is read as hex RGB. For example, "FF0000" parses to 16711680, which is
        // pure red. It becomes the palette's starting colour.
        int paletteRgb = Integer.parseInt(penText, 16);
        Color paletteColor = new Color(paletteRgb);
        palette = new anfypaintb(14, 12, 1, this, paletteColor);
        add(palette);
        // The palette component sits at x = 315, the same base that pickColor and update use for
        // the 16 swatches.
        palette.reshape(315, 11, 220, 15);
        setBackground(Color.lightGray);
        filledCheckbox = new Checkbox(decipher("Ys1\022"));
        add(filledCheckbox);
        filledCheckbox.reshape(270, 7, 40, 14);
        filledCheckbox.setState(false);
        setFont(new Font(getFont().getName(), Font.PLAIN, getFont().getSize()));
        statusLabel = new Label(decipher("\\v4\035\004?n2^\034k{/\012"), Label.LEFT);
        add(statusLabel);
        statusLabel.reshape(3, 35, 165, 14);
        Label emailLabel = new Label(decipher("R{4\022U"), Label.RIGHT);
        add(emailLabel);
        emailLabel.reshape(169, 35, 39, 14);
        emailField = new TextField();
        add(emailField);
        emailField.reshape(210, 32, 120, 22);
        Label nameLabel = new Label(decipher("Q{0\033U"), Label.RIGHT);
        add(nameLabel);
        nameLabel.reshape(330, 35, 44, 14);
        nameField = new TextField();
        add(nameField);
        nameField.reshape(374, 32, 146, 22);
        setFont(new Font(getFont().getName(), Font.BOLD, getFont().getSize()));
        // The submit button is created in every case but only added when a parameter equals a
        // fixed value and authorized is true. Otherwise it never appears, so its action branch
        // cannot fire.
        submitButton = new Button(decipher("L\1773\032"));
        String sendButtonParam=getParameter(decipher("l\1773\032\015jn)\021\001"));
        if (sendButtonParam == null)
            sendButtonParam = "";
        if (sendButtonParam.equalsIgnoreCase(decipher("f\177."))&&(authorized))
        {
            add(submitButton);
            submitButton.reshape(524, 31, 50, 22);
        }
        String canvasColorText = getParameter(decipher("}}>\021\003ph"));
        if (canvasColorText == null)
            canvasColorText = "FFFFFF";
        int canvasRgb = Integer.parseInt(canvasColorText, 16);
        canvasColor = new Color(canvasRgb);
        // The dialog receives the applet so it can return a font and caption through setCaption.
        dialog = new anfypaintd(this);
        // Builds the warning window only for an unauthorized page and keeps it hidden until
        // mouseDown shows it.
        if (authorized==false)
        {

            Label warningLabel=new Label(decipher("Kr4\015O~j-\022\012k:5\037\034?t2^\004zc}\030\000m:)\026\006l:.\027\033z"));
            warningWindow=new Lware(getAppletContext(),warningLabel);
            warningWindow.setTitle(decipher("Jt/\033\010vi)\033\035z~"));
            warningWindow.hide();

        }
    }

    /**
     * mouseDown
     *
     * @param event
     *            the event that triggered the method.
     * @param x
     *            the x-coordinate of the mouse.
     * @param y
     *            the y-coordinate of the mouse.
     * @return boolean indicating whether the event was handled.
     *
     */
    public boolean mouseDown(Event event, int x, int y)
    {
        // An unauthorized page still allows drawing. Each press only brings the warning window
        // forward.
        if (authorized==false)
        {
            warningWindow.show();
            warningWindow.toFront();
            warningWindow.requestFocus();
        }
        // The first press replaces the title screen with an empty canvas, takes the first undo
        // snapshot and starts the timer. It consumes the press without drawing anything.
        if (awaitingFirstClick)
        {
            anchorX = x;
            anchorY = y;
            Rectangle rectangle = bounds();
            canvasGraphics.setColor(Color.lightGray);
            canvasGraphics.fillRect(0, 0, rectangle.width, rectangle.height);
            if (backgroundImage == null)
            {
                canvasGraphics.setColor(canvasColor);
                canvasGraphics.fillRect(rectangle.x, CANVAS_TOP, rectangle.width, rectangle.height - CANVAS_TOP);
            }
            else
            {
                canvasGraphics.drawImage(backgroundImage, 0, CANVAS_TOP, this);
            }
            canvasGraphics.setColor(palette.selectedColor);
            backupGraphics.drawImage(canvasImage, 0, 0, this);
            startTime = System.currentTimeMillis();
            repaint();
            return true;
        }
        // A pending caption is stamped at the press point instead of starting any tool action.
        if ((pendingText != null) && (y > CANVAS_TOP))
        {
            drawPendingText(x, y);
            pendingText = null;
            anchorX = x;
            anchorY = y;
            lastX = x;
            lastY = y;
            return true;
        }
        // Presses below row 23 snapshot the canvas for Undo. For the polygon tool the state is
        // also copied when the first vertex is placed. Each later vertex press copies a canvas
        // that already holds the rubber-band line mouseMove drew to that point, which is how
        // polygon edges become part of the picture.
        if (y > 23)
        {
            backupGraphics.drawImage(canvasImage, 0, 0, this);
            if ((toolMode == TOOL_POLYGON) && (polygon.npoints == 0))
            {
                polygonGraphics.drawImage(canvasImage, 0, 0, this);
            }
        }
        else
        {
            // Presses in the top 23 rows are tested against the colour swatches and the width
            // boxes. A single press can match at most one swatch and one width box.
            pickColor(x, y);
            pickBrushWidth(x, y);
        }
        if (toolMode == TOOL_POLYGON)
        {
            polygonMode = TOOL_POLYGON;
        }
        // Clamps the press to the canvas top, so a shape started in the toolbar begins on the
        // canvas edge.
        if (y < CANVAS_TOP)
        {
            y = CANVAS_TOP;
        }
        if (anchorY < CANVAS_TOP)
        {
            anchorY = CANVAS_TOP;
        }
        anchorX = x;
        anchorY = y;
        switch (toolMode)
        {
            case TOOL_PENCIL:
                dragMode = 1;
                break;

            case TOOL_SPRAY_SMALL:
                dragMode = 1;
                break;

            case TOOL_SPRAY_MEDIUM:
                dragMode = 1;
                break;

            case TOOL_SPRAY_LARGE:
                dragMode = 1;
                break;

            case TOOL_DOTS:
                dragMode = 1;
                break;

            // Since y was just clamped to CANVAS_TOP, presses in the toolbar never add a vertex.
            // This case leaves dragMode at its previous value.
            case TOOL_POLYGON:
                if (y > CANVAS_TOP)
                {
                    if (polygon.npoints == 0)
                    {
                        polyStartX = x;
                        polyStartY = y;
                    }
                    polygon.addPoint(x, y);
                    lastX = x;
                    lastY = y;
                }
                break;
            // Every shape tool, and the text code 123, lands here and gets the preview-redraw drag
            // mode.
            default:
                dragMode = -1;
                break;
        }
        return true;
    }

    /**
     * mouseDrag
     *
     * @param event
     *            event that triggered the method.
     * @param x
     *            the x-coordinate of the mouse.
     * @param y
     *            the y-coordinate of the mouse.
     * @return boolean indicating whether event is handled.
     */
    public boolean mouseDrag(Event event, int x, int y)
    {
        // Shows coordinates relative to the canvas origin. For example, a pointer at y = 100 is
        // reported as 42.
        if (y > CANVAS_TOP)
        {
            coordinateText = decipher("G }") + String.valueOf(x) + decipher("?:\004DO") + String.valueOf(y - CANVAS_TOP);
            showStatus(coordinateText);
        }
        if (awaitingFirstClick)
        {
            return true;
        }
        // Drags in the top 29 rows are ignored entirely. Rows from 30 up to CANVAS_TOP reach the
        // clamping logic below.
        if (y < 30)
        {
            return true;
        }
        // After any drag with another tool, Undo falls back to backupImage instead of the polygon
        // snapshot.
        if (toolMode != TOOL_POLYGON)
        {
            polygonMode = 0;
        }
        canvasGraphics.setColor(palette.selectedColor);
        // Shape preview: the canvas is restored from the press-time snapshot and the shape is
        // drawn from the anchor to the pointer. Repeating this on every event leaves only the
        // latest outline, and mouseUp commits it. Drags above the canvas leave the previous
        // preview in place.
        if (dragMode == -1)
        {
            if (y < CANVAS_TOP)
            {
                return true;
            }
            canvasGraphics.drawImage(backupImage, 0, 0, this);
            finishShape(x, y);
        }
        else
        {
            // Tracks the pencil leaving through the top edge. The first event above the canvas
            // sets edgeCrossed, so the stroke is carried to the clamped edge point. Returning
            // below the edge resets both flags.
            if (y < CANVAS_TOP)
            {
                if (!(outsideCanvas))
                {
                    outsideCanvas = true;
                    edgeCrossed = true;
                }
            }
            else if (outsideCanvas)
            {
                outsideCanvas = false;
                edgeCrossed = false;
            }
            switch (toolMode)
            {
                case TOOL_POLYGON:
                    break;
                // Each event draws from the anchor to the pointer and then moves the anchor, so
                // consecutive segments join into one stroke.
                case TOOL_PENCIL:
                    if (y < CANVAS_TOP)
                    {
                        y = CANVAS_TOP;
                        if (edgeCrossed)
                        {
                            canvasGraphics.setColor(palette.selectedColor);
                            drawThickLine(anchorX, anchorY, x, y, canvasGraphics);
                            edgeCrossed = false;
                        }
                        if (pendingRedraw)
                        {
                            canvasGraphics.setColor(palette.selectedColor);
                            drawThickLine(anchorX, anchorY, x, y, canvasGraphics);
                            pendingRedraw = false;
                        }
                        anchorX = x;
                        anchorY = y;
                    }
                    else
                    {
                        canvasGraphics.setColor(palette.selectedColor);
                        drawThickLine(anchorX, anchorY, x, y, canvasGraphics);
                        anchorX = x;
                        anchorY = y;
                    }
                    break;

                // The anchor moves to the point before drawing, so each event draws a zero-length
                // line, a single brushed dot. Fast movement leaves gaps between the dots.
                case TOOL_DOTS:
                    if (y < CANVAS_TOP)
                    {
                        y = CANVAS_TOP;
                    }
                    anchorX = x;
                    anchorY = y;
                    canvasGraphics.setColor(palette.selectedColor);
                    drawThickLine(anchorX, anchorY, x, y, canvasGraphics);
                    break;

                // The three spray tools differ only in square size: 8, 16 or 32 pixels. They are
                // always clamped to the canvas top.
                case TOOL_SPRAY_SMALL:
                    if (y < CANVAS_TOP)
                    {
                        y = CANVAS_TOP;
                    }
                    anchorX = x;
                    anchorY = y;
                    sprayAt(x, y, 8);
                    break;

                case TOOL_SPRAY_MEDIUM:
                    if (y < CANVAS_TOP)
                    {
                        y = CANVAS_TOP;
                    }
                    anchorX = x;
                    anchorY = y;
                    sprayAt(x, y, 16);
                    break;

                case TOOL_SPRAY_LARGE:
                    if (y < CANVAS_TOP)
                    {
                        y = CANVAS_TOP;
                    }
                    anchorX = x;
                    anchorY = y;
                    sprayAt(x, y, 32);
                    break;
            }
        }
        repaint();
        return true;
    }

    /**
     * Handles hover previews. Both previews restore backupImage first, so moving the pointer never
     * leaves trails.
     */
    public boolean mouseMove(Event event, int x, int y)
    {
        if (y > CANVAS_TOP)
        {
            coordinateText = decipher("G }") + String.valueOf(x) + decipher("?:\004DO") + String.valueOf(y - CANVAS_TOP);
            showStatus(coordinateText);
            canvasGraphics.setColor(palette.selectedColor);
            // A pending caption follows the pointer. setCaption refreshed backupImage, so the
            // restore keeps the current drawing.
            if (pendingText != null)
            {
                canvasGraphics.drawImage(backupImage, 0, 0, this);
                drawPendingText(x, y);
                return true;
            }
            // The polygon rubber band runs from the last vertex to the pointer. It is drawn only
            // after at least one vertex exists.
            if ((toolMode == TOOL_POLYGON) && (! awaitingFirstClick) && (polygon.npoints > 0))
            {
                canvasGraphics.drawImage(backupImage, 0, 0, this);
                canvasGraphics.setColor(palette.selectedColor);
                drawThickLine(lastX, lastY, x, y, canvasGraphics);
                repaint();
            }
        }
        return true;
    }

    /**
     * The first release ends the first-click phase without drawing. Releases below row 53 commit
     * the current shape through finishShape. Freehand tools have no case in finishShape, so
     * releasing with them draws nothing more.
     */
    public boolean mouseUp(Event event, int x, int y)
    {
        if (awaitingFirstClick)
        {
            awaitingFirstClick = false;
            return true;
        }
        if (y > 53)
        {
            dragMode = 1;
            canvasGraphics.setColor(palette.selectedColor);
            finishShape(x, y);
            repaint();
        }
        return true;
    }

    /**
     * paint
     *
     * @param g
     *            the graphics context in which to paint.
     */
    public final void paint(Graphics g)
    {
        // All drawing happens in update, which copies the whole offscreen image. update is
        // overridden, so the component is not cleared first.
        update(g);
    }

    /**
     * Called by the text dialog. An empty caption leaves pendingText unchanged; action cleared it
     * when the text item was chosen. The tool returns to the pencil, index 0 in the list, and
     * backupImage is refreshed so caption previews restore onto the current picture.
     */
    public void setCaption(Font font, String s)
    {
        if (s.length() > 0)
        {
            pendingText = s;
        }
        textFont = font;
        toolChoice.select(0);
        toolMode = TOOL_PENCIL;
        backupGraphics.drawImage(canvasImage, 0, 0, this);
        repaint();
    }

    /**
     * Moves c back by offset inside the range from low to high, wrapping from the bottom of the
     * range to the top. Example: c = 98 ('b'), offset = 3, low = 97, high = 122 gives 95 < 97, so
     * the result is 122 - ((97 - 95) - 1) = 121 ('y').
     */
    byte shiftChar(int c, int offset, int low, int high)
    {
        byte shifted_byte;
        if ((c - offset)>= low)
        {
            shifted_byte = (byte)(c-offset);
        }
        else
        {
            shifted_byte = (byte)(high-((low-(c-offset))-1));
        }
        return shifted_byte;
    }

    private void applyPenColor()
    {
        canvasGraphics.setColor(palette.selectedColor);
    }

    /**
     * Scatters r/2 random points in an r-by-r square centred on (x, y). For r = 16 that is 8
     * points at offsets from -8 to +7. Each point's mark depends on brushWidth: a pixel, a 2x2
     * block, a 3-pixel plus, or a 4x2 block with 2-pixel caps above and below. Points at or above
     * CANVAS_TOP are skipped.
     */
    public final void sprayAt(int x, int y, int r)
    {
        switch (brushWidth)
        {
            case 1:
                for (int i = 0; i < r / 2; i++)
                {
                    int ix = (x - r / 2) + (int)(Math.random() * r);
                    int iy = (y - r / 2) + (int)(Math.random() * r);
                    if (iy > CANVAS_TOP)
                    {
                        canvasGraphics.drawLine(ix, iy, ix, iy);
                    }
                }
                break;

            case 2:
                for (int i = 0; i < r / 2; i++)
                {
                    int ix = (x - r / 2) + (int)(Math.random() * r);
                    int iy = (y - r / 2) + (int)(Math.random() * r);
                    if (iy > CANVAS_TOP)
                    {
                        canvasGraphics.fillRect(ix, iy, 2, 2);
                    }
                }
                break;

            case 3:
                for (int i = 0; i < r / 2; i++)
                {
                    int ix = (x - r / 2) + (int)(Math.random() * r);
                    int iy = (y - r / 2) + (int)(Math.random() * r);
                    if (iy > CANVAS_TOP)
                    {
                        canvasGraphics.drawLine(ix - 1, iy, ix + 1, iy);
                        canvasGraphics.drawLine(ix, iy - 1, ix, iy + 1);
                    }
                }
                break;

            case 4:
                for (int i = 0; i < r / 2; i++)
                {
                    int ix = (x - r / 2) + (int)(Math.random() * r);
                    int iy = (y - r / 2) + (int)(Math.random() * r);
                    if (iy > CANVAS_TOP)
                    {
                        canvasGraphics.fillRect(ix - 1, iy, 4, 2);
                        canvasGraphics.drawLine(ix, iy - 1, ix + 1, iy - 1);
                        canvasGraphics.drawLine(ix, iy + 2, ix + 1, iy + 2);
                    }
                }
                break;
        }
    }

    /**
     * Swatch hit boxes are 12x8 pixels at x = 318 + 13i, from y = 3 to y = 10, for i = 0 to 15. A
     * hit sets palette.mode to i + 1, so the modes run from 1 to 16. The same x positions are used
     * when update draws the swatches.
     */
    public void pickColor(int x, int y)
    {
        Rectangle colorBox = new Rectangle(0, 3, 12, 8);
        for (int i = 0; i < 16; i++)
        {
            colorBox.x = 315 + ((i * 13) + 3);
            if (colorBox.inside(x, y))
            {
                palette.mode = i + 1;
                palette.repaint();
                repaint();
            }
        }
    }

    /**
     * Width boxes are 14x14 pixels at x = 115 + 14i, starting at y = 6. For example, a press at
     * (140, 10) falls in box i = 1, which covers x from 129 to 142, and sets width 2.
     */
    public void pickBrushWidth(int x, int y)
    {
        Rectangle widthBox = new Rectangle(0, 6, 14, 14);
        for (int i = 0; i < 4; i++)
        {
            widthBox.x = 115 + (i * 14);
            if (widthBox.inside(x, y))
            {
                brushWidth = i + 1;
                repaint();
            }
        }
    }
    /**
     * Paints the toolbar decorations onto canvasImage and then copies the whole image to the
     * screen. Returns early until init has created the palette. The method is synchronized, so
     * concurrent update calls cannot interleave their drawing on canvasGraphics.
     */
    public final synchronized void update(Graphics g)
    {
        if (palette == null)
            return;
        // The title screen is drawn into the canvas itself, so it stays there until the first
        // press paints over it. Three offset passes in dark grey, black and yellow give the
        // centred title a shadow and a highlight.
        if (needsTitle)
        {
            Rectangle rectangle = bounds();
            canvasGraphics.setColor(Color.lightGray);
            canvasGraphics.fillRect(0, 0, rectangle.width, rectangle.height);
            canvasGraphics.setColor(new Color(100, 128, 128));
            canvasGraphics.fillRect(rectangle.x, CANVAS_TOP, rectangle.width, rectangle.height - CANVAS_TOP);
            int previousAppSize = getFont().getSize();
            Font titleFont = new Font(getFont().getName(), Font.BOLD, 24);
            canvasGraphics.setFont(titleFont);
            String title = getParameter(decipher("ks)\022\012"));
            if (title == null)
                title = "";
            FontMetrics metrics = canvasGraphics.getFontMetrics(titleFont);
            int pixLen = metrics.stringWidth(title);
            // Centres the title horizontally and places its baseline 30 pixels below the middle.
            // For example, in a 600x400 applet with a 200-pixel title, drawing starts at x = 200
            // with the baseline at y = 230.
            int startx = (canvasWidth - pixLen) / 2;
            int starty = (canvasHeight / 2) + 30;
            canvasGraphics.setColor(Color.darkGray);
            canvasGraphics.drawString(title, startx + 1, starty + 1);
            canvasGraphics.setColor(Color.black);
            canvasGraphics.drawString(title, startx, starty);
            canvasGraphics.setColor(Color.yellow);
            canvasGraphics.drawString(title, startx - 1, starty - 1);
            Font plainFont = new Font(getFont().getName(), Font.PLAIN, previousAppSize);
            canvasGraphics.setFont(plainFont);
            canvasGraphics.setColor(Color.black);
            repaint();
            needsTitle = false;
        }
        // Swatch i is filled from entry 7 of the palette's tone array for that colour. Swatch 1 is
        // white.
        for (int i = 1; i < 17; i++)
        {
            switch (i)
            {
                case 1:
                    canvasGraphics.setColor(Color.white);
                    break;

                case 2:
                    canvasGraphics.setColor(palette.greyTones[7]);
                    break;

                case 3:
                    canvasGraphics.setColor(palette.redTones[7]);
                    break;

                case 4:
                    canvasGraphics.setColor(palette.orangeTones[7]);
                    break;

                case 5:
                    canvasGraphics.setColor(palette.greenTones[7]);
                    break;

                case 6:
                    canvasGraphics.setColor(palette.yellowTones[7]);
                    break;

                case 7:
                    canvasGraphics.setColor(palette.oliveTones[7]);
                    break;

                case 8:
                    canvasGraphics.setColor(palette.limeTones[7]);
                    break;

                case 9:
                    canvasGraphics.setColor(palette.tealTones[7]);
                    break;

                case 10:
                    canvasGraphics.setColor(palette.cyanTones[7]);
                    break;

                case 11:
                    canvasGraphics.setColor(palette.blueTones[7]);
                    break;

                case 12:
                    canvasGraphics.setColor(palette.deepBlueTones[7]);
                    break;

                case 13:
                    canvasGraphics.setColor(palette.violetTones[7]);
                    break;

                case 14:
                    canvasGraphics.setColor(palette.magentaTones[7]);
                    break;

                case 15:
                    canvasGraphics.setColor(palette.pinkTones[7]);
                    break;

                case 16:
                    canvasGraphics.setColor(palette.peachTones[7]);
                    break;
            }
            canvasGraphics.fillOval(315 + (((i - 1) * 13) + 3), 3, 12, 11);
        }

        canvasGraphics.setColor(palette.selectedColor);
        canvasGraphics.fillRect(540, 3, 22, 21);
        canvasGraphics.setColor(Color.black);
        canvasGraphics.drawRect(540, 3, 22, 21);
        // Draws the four width samples by temporarily changing brushWidth, then restores it. This
        // way the frame loop below highlights the width the user actually selected.
        int savedWidth = brushWidth;
        brushWidth = 1;
        drawThickLine(118, 17, 126, 9, canvasGraphics);
        brushWidth = 2;
        drawThickLine(133, 16, 140, 9, canvasGraphics);
        brushWidth = 3;
        drawThickLine(147, 16, 154, 9, canvasGraphics);
        brushWidth = 4;
        drawThickLine(161, 16, 167, 10, canvasGraphics);
        brushWidth = savedWidth;
        canvasGraphics.setColor(Color.lightGray);
        canvasGraphics.drawRect(115, 6, 14, 14);
        canvasGraphics.drawRect(129, 6, 14, 14);
        canvasGraphics.drawRect(143, 6, 14, 14);
        canvasGraphics.drawRect(157, 6, 14, 14);
        canvasGraphics.setColor(Color.black);
        switch (brushWidth)
        {
            case 1:
                canvasGraphics.drawRect(115, 6, 14, 14);
                break;

            case 2:
                canvasGraphics.drawRect(129, 6, 14, 14);
                break;

            case 3:
                canvasGraphics.drawRect(143, 6, 14, 14);
                break;

            case 4:
                canvasGraphics.drawRect(157, 6, 14, 14);
                break;
        }
        // The canvasImage is drawn in one step, so partly painted toolbar states never reach the
        // screen.
        g.drawImage(canvasImage, 0, 0, this);
    }

    /**
     * Draws the current shape from the anchor to (x, y) on canvasGraphics. It normalises the
     * corners by changing anchorX and anchorY, then restores them at the end. mouseDrag calls this
     * many times per gesture, and every call must start from the original press point.
     */
    public final void finishShape(int x, int y)
    {
        if (y < CANVAS_TOP)
        {
            y = CANVAS_TOP;
        }
        int savedX = anchorX;
        int savedY = anchorY;
        int dx = Math.abs(x - anchorX);
        int dy = Math.abs(y - anchorY);
        canvasGraphics.setColor(palette.selectedColor);
        switch (toolMode)
        {
            case TOOL_LINE:
                drawThickLine(anchorX, anchorY, x, y, canvasGraphics);
                break;

            // Moves the anchor to the top-left corner and uses the absolute sizes. For example, an
            // anchor of (200, 100) with a point of (150, 80) gives an oval at (150, 80) with size
            // 50x20.
            case TOOL_OVAL:
                if (anchorX > x)
                {
                    anchorX -= dx;
                }
                if (anchorY > y)
                {
                    anchorY -= dy;
                }
                canvasGraphics.drawOval(anchorX, anchorY, dx, dy);
                if (brushWidth > 1)
                {
                    canvasGraphics.drawOval(anchorX, anchorY - 1, dx, dy);
                    canvasGraphics.drawOval(anchorX - 1, anchorY, dx, dy);
                    canvasGraphics.drawOval(anchorX + 1, anchorY, dx, dy);
                    canvasGraphics.drawOval(anchorX, anchorY + 1, dx, dy);
                }
                if (brushWidth > 2)
                {
                    canvasGraphics.drawOval(anchorX + 1, anchorY + 1, dx, dy);
                    canvasGraphics.drawOval(anchorX - 1, anchorY - 1, dx, dy);
                    canvasGraphics.drawOval(anchorX + 1, anchorY - 1, dx, dy);
                    canvasGraphics.drawOval(anchorX - 1, anchorY + 1, dx, dy);
                }
                if (brushWidth > 3)
                {
                    canvasGraphics.drawOval(anchorX - 1, anchorY - 2, dx, dy);
                    canvasGraphics.drawOval(anchorX, anchorY - 2, dx, dy);
                    canvasGraphics.drawOval(anchorX + 1, anchorY - 2, dx, dy);
                    canvasGraphics.drawOval(anchorX - 2, anchorY - 1, dx, dy);
                    canvasGraphics.drawOval(anchorX - 2, anchorY, dx, dy);
                    canvasGraphics.drawOval(anchorX - 2, anchorY + 1, dx, dy);
                    canvasGraphics.drawOval(anchorX + 2, anchorY - 1, dx, dy);
                    canvasGraphics.drawOval(anchorX + 2, anchorY, dx, dy);
                    canvasGraphics.drawOval(anchorX + 2, anchorY + 1, dx, dy);
                    canvasGraphics.drawOval(anchorX - 1, anchorY + 2, dx, dy);
                    canvasGraphics.drawOval(anchorX, anchorY + 2, dx, dy);
                    canvasGraphics.drawOval(anchorX + 1, anchorY + 2, dx, dy);
                }
                break;

            case TOOL_RECT:
                if (anchorX > x)
                {
                    anchorX -= dx;
                }
                if (anchorY > y)
                {
                    anchorY -= dy;
                }
                canvasGraphics.drawRect(anchorX, anchorY, dx, dy);
                if (brushWidth > 1)
                {
                    canvasGraphics.drawRect(anchorX, anchorY - 1, dx, dy);
                    canvasGraphics.drawRect(anchorX - 1, anchorY, dx, dy);
                    canvasGraphics.drawRect(anchorX + 1, anchorY, dx, dy);
                    canvasGraphics.drawRect(anchorX, anchorY + 1, dx, dy);
                }
                if (brushWidth > 2)
                {
                    canvasGraphics.drawRect(anchorX + 1, anchorY + 1, dx, dy);
                    canvasGraphics.drawRect(anchorX - 1, anchorY - 1, dx, dy);
                    canvasGraphics.drawRect(anchorX + 1, anchorY - 1, dx, dy);
                    canvasGraphics.drawRect(anchorX - 1, anchorY + 1, dx, dy);
                }
                if (brushWidth > 3)
                {
                    canvasGraphics.drawRect(anchorX - 1, anchorY - 2, dx, dy);
                    canvasGraphics.drawRect(anchorX, anchorY - 2, dx, dy);
                    canvasGraphics.drawRect(anchorX + 1, anchorY - 2, dx, dy);
                    canvasGraphics.drawRect(anchorX - 2, anchorY - 1, dx, dy);
                    canvasGraphics.drawRect(anchorX - 2, anchorY, dx, dy);
                    canvasGraphics.drawRect(anchorX - 2, anchorY + 1, dx, dy);
                    canvasGraphics.drawRect(anchorX + 2, anchorY - 1, dx, dy);
                    canvasGraphics.drawRect(anchorX + 2, anchorY, dx, dy);
                    canvasGraphics.drawRect(anchorX + 2, anchorY + 1, dx, dy);
                    canvasGraphics.drawRect(anchorX - 1, anchorY + 2, dx, dy);
                    canvasGraphics.drawRect(anchorX, anchorY + 2, dx, dy);
                    canvasGraphics.drawRect(anchorX + 1, anchorY + 2, dx, dy);
                }
                break;

            case TOOL_FILLED_OVAL:
                if (anchorX > x)
                {
                    anchorX -= dx;
                }
                if (anchorY > y)
                {
                    anchorY -= dy;
                }
                canvasGraphics.fillOval(anchorX, anchorY, dx, dy);
                break;

            // Filled ovals and filled rectangles ignore brushWidth and draw once.
            case TOOL_FILLED_RECT:
                if (anchorX > x)
                {
                    anchorX -= dx;
                }
                if (anchorY > y)
                {
                    anchorY -= dy;
                }
                canvasGraphics.fillRect(anchorX, anchorY, dx, dy);
                break;

            // After swapping, the anchor is the top-left corner. The ellipse box is twice the drag
            // height, so its upper half spans exactly from anchorY to y.
            case TOOL_ARC_UP:
                if (anchorX > x)
                {
                    int tmp = x;
                    x = anchorX;
                    anchorX = tmp;
                }
                if (anchorY > y)
                {
                    int tmp = y;
                    y = anchorY;
                    anchorY = tmp;
                }
                int arcW = Math.abs(x - anchorX);
                int arcH = Math.abs(y - anchorY) * 2;
                drawThickArc(anchorX, anchorY, arcW, arcH, 0, 180);
                break;

            case TOOL_ARC_DOWN:
                if (anchorX > x)
                {
                    int tmp = x;
                    x = anchorX;
                    anchorX = tmp;
                }
                if (anchorY > y)
                {
                    int tmp = y;
                    y = anchorY;
                    anchorY = tmp;
                }
                arcW = Math.abs(x - anchorX);
                arcH = Math.abs(y - anchorY) * 2;
                // The box starts dy above the anchor, so the lower half spans from anchorY to y.
                // For example, an anchor of (100, 100) with a point of (160, 130) gives a box from
                // y = 70 to y = 130, and the half from 100 to 130 is drawn.
                int arcStart = anchorY - arcH / 2;
                drawThickArc(anchorX, arcStart, arcW, arcH, 180, 180);
                break;

            case TOOL_ARC_LEFT:
                if (anchorX > x)
                {
                    int tmp = x;
                    x = anchorX;
                    anchorX = tmp;
                }
                if (anchorY > y)
                {
                    int tmp = y;
                    y = anchorY;
                    anchorY = tmp;
                }
                arcW = Math.abs(x - anchorX) * 2;
                arcH = Math.abs(y - anchorY);
                // The box is twice the drag width and centred on anchorX. Starting at 270 degrees
                // and sweeping 180 draws the right half, which spans from anchorX to x.
                arcStart = anchorX - arcW / 2;
                drawThickArc(arcStart, anchorY, arcW, arcH, 270, 180);
                break;

            case TOOL_ARC_RIGHT:
                if (anchorX > x)
                {
                    int tmp = x;
                    x = anchorX;
                    anchorX = tmp;
                }
                if (anchorY > y)
                {
                    int tmp = y;
                    y = anchorY;
                    anchorY = tmp;
                }
                arcW = Math.abs(x - anchorX) * 2;
                arcH = Math.abs(y - anchorY);
                // The box starts at anchorX and is twice the drag width. Sweeping from 90 to 270
                // degrees draws the left half, which again spans from anchorX to x.
                drawThickArc(anchorX, anchorY, arcW, arcH, 90, 180);
                break;

            // The filled arcs use the same box geometry as their outlined partners, but fill once,
            // without brush thickness.
            case TOOL_FILLED_ARC_UP:
                if (anchorX > x)
                {
                    int tmp = x;
                    x = anchorX;
                    anchorX = tmp;
                }
                if (anchorY > y)
                {
                    int tmp = y;
                    y = anchorY;
                    anchorY = tmp;
                }
                arcW = Math.abs(x - anchorX);
                int halfH = Math.abs(y - anchorY);
                canvasGraphics.fillArc(anchorX, anchorY, arcW, halfH * 2, 0, 180);
                break;

            case TOOL_FILLED_ARC_DOWN:
                if (anchorX > x)
                {
                    int tmp = x;
                    x = anchorX;
                    anchorX = tmp;
                }
                if (anchorY > y)
                {
                    int tmp = y;
                    y = anchorY;
                    anchorY = tmp;
                }
                arcW = Math.abs(x - anchorX);
                arcH = Math.abs(y - anchorY) * 2;
                arcStart = anchorY - arcH / 2;
                canvasGraphics.fillArc(anchorX, arcStart, arcW, arcH, 180, 180);
                break;

            case TOOL_FILLED_ARC_LEFT:
                if (anchorX > x)
                {
                    int tmp = x;
                    x = anchorX;
                    anchorX = tmp;
                }
                if (anchorY > y)
                {
                    int tmp = y;
                    y = anchorY;
                    anchorY = tmp;
                }
                arcW = Math.abs(x - anchorX) * 2;
                arcH = Math.abs(y - anchorY);
                arcStart = anchorX - arcW / 2;
                canvasGraphics.fillArc(arcStart, anchorY, arcW, arcH, 270, 180);
                break;

            case TOOL_FILLED_ARC_RIGHT:
                if (anchorX > x)
                {
                    int tmp = x;
                    x = anchorX;
                    anchorX = tmp;
                }
                if (anchorY > y)
                {
                    int tmp = y;
                    y = anchorY;
                    anchorY = tmp;
                }
                arcW = Math.abs(x - anchorX) * 2;
                arcH = Math.abs(y - anchorY);
                canvasGraphics.fillArc(anchorX, anchorY, arcW, arcH, 90, 180);
                break;

            case TOOL_POLYGON:
                // releasing next to the first point closes the polygon
                if (((x == polyStartX) && (y == polyStartY)) || ((x == (polyStartX + 1)) && (y == polyStartY)) || ((x == (polyStartX - 1)) && (y == polyStartY)) || ((x == polyStartX) && (y == (polyStartY + 1))) || ((x == (polyStartX + 1)) && (y == (polyStartY + 1))) || ((x == (polyStartX - 1)) && (y == (polyStartY + 1))) || ((x == polyStartX) && (y == (polyStartY - 1))) || ((x == (polyStartX + 1)) && (y == (polyStartY - 1))) || ((x == (polyStartX - 1)) && (y == (polyStartY - 1))))
                {
                    // A closing polygon is filled only when the filled checkbox is on. Its edges
                    // are already on the canvas from the per-vertex snapshots. A fresh polygon is
                    // then started.
                    if (polygon.npoints > 1)
                    {
                        if (filledCheckbox.getState())
                        {
                            canvasGraphics.fillPolygon(polygon);
                        }
                        polygon = new Polygon();
                    }
                }
                break;
        }

        anchorX = savedX;
        anchorY = savedY;
    }
    /**
     * Transforms each character by XOR with a key that cycles through 31, 26, 93, 126 and 111, so
     * character i uses the key value at position i % 5. XOR makes the transform its own inverse:
     * applying it twice returns the input.
     */
    private static String decipher(String s)
    {
        char[] c=s.toCharArray();
        int p=0;
        int cc=c.length;
        loop2:
        while (true)
        {
            int bb=0;
            while (true)
            {
                bb++;
                if (bb==1)
                {
                    c[p]=(char)(c[p]^31);
                }
                else if (bb==2)
                {
                    c[p]=(char)(c[p]^26);
                }
                else if (bb==3)
                {
                    c[p]=(char)(c[p]^93);
                }
                else if (bb==4)
                {
                    c[p]=(char)(c[p]^126);
                }
                else if (bb==5)
                {
                    bb=0;
                    c[p]=(char)(c[p]^111);
                    p++;
                    if (cc==p)
                    {
                        break loop2;
                    }
                    continue loop2;
                }
                p++;
                if (cc==p)
                {
                    break loop2;
                }
            }
        }
        String s2=new String(c);
        return s2;
    }
}
