/*
 * Drives the painting applet through TestHost. Each test starts the applet in a frame, feeds
 * mouse, tool and button events on the AWT event thread, and reads the result by painting into an
 * image. Most tests first click at (300, 300) to replace the title screen with a blank canvas
 * before drawing. Checks either count pixels of one colour in an inclusive rectangle or ask
 * whether any pixel next to a point differs from white. The region from y 58 to 399 is treated as
 * the whole canvas throughout.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The drawing jobs, through the applet's own handlers, the picture read back through paint().
class DrawingTest
{
    /**
     * Places in the tool choice. RECTANGLE plus 0 to 5 gives the six shapes tried in turn, indexes
     * 2 to 7. SPRAY_S plus 0 to 2 gives the three spray sizes, 10 to 12, and TEXT at 13 is the
     * last of 14 items.
     */
    static final int FREEHAND = 0, LINE = 1, RECTANGLE = 2, POLYGON = 8, DOTS = 9, SPRAY_S = 10, TEXT = 13;
    TestHost host;

    /**
     * Each test assigns host before its first step, so this hook can dispose every frame the run
     * opened, text and warning windows included.
     */
    @AfterEach
    void close()
    {
        host.close();
    }

    @Test
    void startShowsToolBarAndTitleScreen() throws Exception
    {
        host = new TestHost().start();
        // The start screen is expected to hold 11 components with a Button last, and a pen swatch
        // at (550, 12) showing black.
        assertEquals(11, host.applet.getComponentCount());
        assertTrue(host.component(10) instanceof Button);
        assertEquals(14, host.applet.toolChoice.getItemCount());
        BufferedImage picture = host.picture();
        assertEquals(0x648080, picture.getRGB(5, 300) & 0xFFFFFF);
        // More than 50 yellow pixels must appear in the canvas region before the first click;
        // firstClickClearsTheCanvas expects none after it.
        assertTrue(host.count(picture, 0, 58, 579, 399, 0xFFFF00) > 50);
        assertEquals(0x000000, picture.getRGB(550, 12) & 0xFFFFFF);
    }

    @Test
    void pageWithoutTheOptionalParametersStillStarts() throws Exception
    {
        host = new TestHost();
        // These five parameters come from the JNLP through TestHost. Removing them checks that
        // start, the first click and the pen colour still work on defaults.
        for (String name : new String[] {"quality", "background", "title", "pencolor", "bgcolor"})
            host.params.remove(name);
        host.start();
        assertEquals(11, host.applet.getComponentCount());
        assertEquals(0x648080, host.rgb(5, 300));
        host.click(300, 300);
        assertEquals(TestHost.WHITE, host.rgb(5, 300));
        assertEquals(0x000000, host.rgb(550, 12));
    }

    @Test
    void firstClickClearsTheCanvas() throws Exception
    {
        host = new TestHost().start();
        host.click(300, 300);
        BufferedImage picture = host.picture();
        // After the first click the canvas holds no yellow and is white at (5, 300), while (5,
        // 50), above the canvas, is light grey.
        assertEquals(0, host.count(picture, 0, 58, 579, 399, 0xFFFF00));
        assertEquals(TestHost.WHITE, picture.getRGB(5, 300) & 0xFFFFFF);
        assertEquals(Color.lightGray.getRGB() & 0xFFFFFF, picture.getRGB(5, 50) & 0xFFFFFF);
    }

    @Test
    void freehandDrawsWithEachBrushWidth() throws Exception
    {
        host = new TestHost().start();
        host.click(300, 300);
        int[] across = {1, 3, 5, 7};
        for (int i = 0; i < 4; i++)
        {
            // Brush buttons sit 14 pixels apart from x 115, and adding 7 aims at the middle of
            // button i. For example, i = 2 clicks at (150, 13).
            host.click(115 + i * 14 + 7, 13);
            int x = 60 + i * 120;
            // Each stroke gets its own 80-pixel square, 120 apart, so earlier strokes never fall
            // inside the row being counted.
            host.stroke(x, 100, x + 80, 180);
            // The diagonal stroke crosses row 140 at x + 40. The black pixels on that row from x +
            // 20 to x + 60 therefore give the brush's cross-section: 1, 3, 5 or 7.
            assertEquals(across[i], host.count(host.picture(), x + 20, 140, x + 60, 140, 0));
        }
    }

    @Test
    void shapesFollowThePointerAndFillWhenAsked() throws Exception
    {
        host = new TestHost().start();
        host.click(300, 300);
        host.tool(LINE);
        host.down(100, 100);
        host.drag(200, 100);
        host.drag(200, 200);
        // The line end moved from (200, 100) to (200, 200). The old preview through (150, 100)
        // must be gone, and the new line passes (150, 150).
        assertFalse(host.marked(150, 100));
        assertTrue(host.marked(150, 150));
        host.up(200, 200);
        // Rectangle, Oval, Arc up, down, left, right: a point each outline passes, one it leaves alone
        int[][] points = {{200, 200, 250, 200}, {200, 200, 250, 200}, {250, 150, 250, 250}, {250, 250, 250, 150}, {300, 200, 200, 200}, {200, 200, 300, 200}};
        for (boolean filled : new boolean[] {false, true})
        {
            host.fill(filled);
            for (int i = 0; i < 6; i++)
            {
                // Pressing component 1 clears the canvas, so each shape is judged alone.
                host.press(host.component(1));
                host.tool(RECTANGLE + i);
                // The drag to (260, 300) is only a preview. The shape settles on the box (200,
                // 150) to (300, 250), whose centre is (250, 200).
                host.down(200, 150);
                host.drag(260, 300);
                host.drag(300, 250);
                host.up(300, 250);
                BufferedImage picture = host.picture();
                assertTrue(host.marked(picture, points[i][0], points[i][1]), "shape " + i);
                if (!filled)
                    assertFalse(host.marked(picture, points[i][2], points[i][3]), "shape " + i);
                // Since the centre (250, 200) is marked exactly when Fill is ticked, the same
                // assertion covers both passes.
                assertEquals(filled, host.marked(picture, 250, 200), "shape " + i);
                assertFalse(host.marked(picture, 262, 280), "preview left behind, shape " + i);
            }
        }
    }

    @Test
    void fillFlipsTheCurrentTool() throws Exception
    {
        host = new TestHost().start();
        host.click(300, 300);
        host.tool(RECTANGLE);
        // Fill is ticked after the tool is chosen. The rectangle drawn next must still be solid,
        // and unticking it gives an outline with x 300 marked and (350, 150) left white.
        host.fill(true);
        host.stroke(100, 100, 200, 200);
        assertTrue(host.marked(150, 150));
        host.fill(false);
        host.stroke(300, 100, 400, 200);
        assertFalse(host.marked(350, 150));
        assertTrue(host.marked(300, 150));
    }

    @Test
    void dotsAndSpraysInEveryBrushWidth() throws Exception
    {
        host = new TestHost().start();
        host.click(300, 300);
        // These are the black pixels expected in the 21 by 21 box around one dot, for brush widths
        // 0 to 3.
        int[] dot = {1, 5, 9, 21};
        for (int width = 0; width < 4; width++)
        {
            host.click(115 + width * 14 + 7, 13);
            host.press(host.component(1));
            host.tool(DOTS);
            host.down(300, 200);
            host.drag(300, 200);
            assertEquals(dot[width], host.count(host.picture(), 290, 190, 310, 210, 0));
            for (int size = 0; size < 3; size++)
            {
                // Spray sizes span 8, 16 and 32 pixels.
                int r = 8 << size;
                host.press(host.component(1));
                host.tool(SPRAY_S + size);
                host.down(300, 200);
                // Forty drags on one spot lay down enough random dots for the spread to show the
                // spray's size.
                for (int n = 0; n < 40; n++)
                    host.drag(300, 200);
                BufferedImage picture = host.picture();
                // Starting left at 579 and right at 0 means any black pixel found narrows them. If
                // none is found, right - left is negative and the assertion fails.
                int left = 579, right = 0;
                for (int x = 250; x < 350; x++)
                    for (int y = 150; y < 250; y++)
                        if ((picture.getRGB(x, y) & 0xFFFFFF) == 0)
                        {
                            left = Math.min(left, x);
                            right = Math.max(right, x);
                        }
                // The spread must lie between r / 2 and r + 3. For size 1 (r = 16) that is 8 to 19
                // pixels.
                assertTrue(right - left >= r / 2 && right - left <= r + 3, "spray " + size + " width " + width);
            }
        }
    }

    @Test
    void polygonClosesOnlyOnItsFirstCorner() throws Exception
    {
        host = new TestHost().start();
        host.click(300, 300);
        host.tool(POLYGON);
        host.fill(true);
        // The fourth corner lies 3 pixels from the first and must be kept as a fourth point. Only
        // the later click at (101, 101) is expected to close the shape.
        int[][] corners = {{100, 100}, {300, 100}, {200, 250}, {103, 100}};
        for (int[] c : corners)
        {
            host.move(c[0], c[1]);
            host.click(c[0], c[1]);
        }
        assertEquals(4, host.applet.polygon.npoints);
        // While the polygon is open, its edge through (200, 100) is drawn but the inside at (200,
        // 150) is not filled.
        assertFalse(host.marked(200, 150));
        assertTrue(host.marked(200, 100));
        host.move(101, 101);
        host.click(101, 101);
        // Closing empties the polygon's points and fills the shape.
        assertEquals(0, host.applet.polygon.npoints);
        assertTrue(host.marked(200, 150));
    }

    @Test
    void undoWhileDrawingAPolygonBringsBackThePicture() throws Exception
    {
        host = new TestHost().start();
        host.click(300, 300);
        host.stroke(50, 300, 500, 300);
        BufferedImage before = host.picture();
        host.tool(POLYGON);
        for (int[] c : new int[][] {{100, 100}, {300, 100}, {200, 250}})
        {
            host.move(c[0], c[1]);
            host.click(c[0], c[1]);
        }
        assertTrue(host.marked(200, 100));
        host.press(host.component(0));
        assertEquals(0, host.applet.polygon.npoints);
        BufferedImage after = host.picture();
        // The black counts are equal before the polygon and after undo. That shows the earlier
        // stroke survived and the open outline was removed.
        assertEquals(host.count(before, 0, 58, 579, 399, 0), host.count(after, 0, 58, 579, 399, 0));
        assertFalse(host.marked(after, 200, 100));
    }

    /**
     * Frame.getFrames() also lists hidden frames, so only a visible text window counts. The result
     * is null when none is showing.
     */
    anfypaintd textWindow()
    {
        for (Frame f : Frame.getFrames())
            if ((f instanceof anfypaintd) && f.isVisible())
                return (anfypaintd) f;
        return null;
    }

    @Test
    void textFollowsThePointerAndAClickPlacesIt() throws Exception
    {
        host = new TestHost().start();
        host.click(300, 300);
        host.tool(TEXT);
        anfypaintd window = textWindow();
        window.textField.setText("WWWWWW");
        // The OK press runs on the event thread, as a real button event would.
        host.on(() -> window.action(new Event(window.okButton, Event.ACTION_EVENT, null), null));
        assertNull(textWindow());
        // After OK the applet takes the window's font, and the tool list falls back to index 0.
        assertEquals(window.currentFont(), host.applet.textFont);
        assertEquals(FREEHAND, host.applet.toolChoice.getSelectedIndex());
        host.move(200, 200);
        // The text preview follows the pointer: ink near (200, 200), then none there once the
        // pointer moves to (400, 300).
        assertTrue(host.count(host.picture(), 150, 180, 250, 220, 0) > 20);
        host.move(400, 300);
        assertEquals(0, host.count(host.picture(), 150, 180, 250, 220, 0));
        // After the click the text stays at (400, 300), and moving to (100, 100) no longer draws a
        // preview there.
        host.click(400, 300);
        host.move(100, 100);
        assertTrue(host.count(host.picture(), 350, 280, 450, 320, 0) > 20);
        assertEquals(0, host.count(host.picture(), 50, 80, 150, 120, 0));
    }

    @Test
    void enterInTheTextWindowHandsTheTextOn() throws Exception
    {
        host = new TestHost().start();
        host.click(300, 300);
        host.tool(TEXT);
        anfypaintd window = textWindow();
        window.textField.setText("WWWWWW");
        // Enter, a '\n' key press in the text field, is expected to act like OK.
        host.on(() -> window.keyDown(new Event(window.textField, Event.KEY_PRESS, null), '\n'));
        assertNull(textWindow());
        host.move(200, 200);
        assertTrue(host.count(host.picture(), 150, 180, 250, 220, 0) > 20);
    }

    @Test
    void cancelOrClosingTheTextWindowLeavesThePictureAlone() throws Exception
    {
        host = new TestHost().start();
        host.click(300, 300);
        // Way 0 presses Cancel and way 1 sends a window-destroy event. Either way, a later move
        // and click must leave no black anywhere on the canvas.
        for (int way = 0; way < 2; way++)
        {
            host.tool(TEXT);
            anfypaintd window = textWindow();
            window.textField.setText("WWWWWW");
            if (way == 0)
                host.on(() -> window.action(new Event(window.cancelButton, Event.ACTION_EVENT, null), null));
            else
                host.on(() -> window.handleEvent(new Event(window, Event.WINDOW_DESTROY, null)));
            assertNull(textWindow());
            host.move(200, 200);
            host.click(200, 200);
            assertEquals(0, host.count(host.picture(), 0, 58, 579, 399, 0));
        }
    }

    @Test
    void colourFamiliesAndPaletteHalvesPickThePen() throws Exception
    {
        host = new TestHost().start();
        host.click(300, 300);
        anfypaintb palette = host.palette();
        // For each of the two families, the top half of the palette gives tone 9 of the normal
        // list and the bottom half tone 9 of the dim list.
        Color[][] expected = {{palette.redTones[9], palette.dimRedTones[9]}, {palette.peachTones[9], palette.dimPeachTones[9]}};
        int[] family = {2, 15};
        for (int f = 0; f < 2; f++)
        {
            // Family buttons are 13 pixels apart from x 315, and + 3 + 6 aims inside one. For
            // example, family 2 is clicked at (350, 7), and the palette's mode becomes 3.
            host.click(315 + family[f] * 13 + 3 + 6, 7);
            assertEquals(family[f] + 1, palette.mode);
            for (int half = 0; half < 2; half++)
            {
                // The press goes straight to the palette at x 9 * 13 + 3 + 6 = 126, the tenth
                // swatch. y 3 hits its top half and y 11 its bottom half.
                Event press = new Event(palette, 0L, Event.MOUSE_DOWN, 9 * 13 + 3 + 6, half == 0 ? 3 : 11, 0, 0);
                host.on(() -> palette.handleEvent(press));
                int colour = expected[f][half].getRGB() & 0xFFFFFF;
                assertEquals(colour, host.rgb(550, 12));
                // Each colour is drawn on its own row, 100, 140, 200 or 240, so one stroke never
                // covers another's check point.
                host.stroke(100, 100 + f * 100 + half * 40, 400, 100 + f * 100 + half * 40);
                assertEquals(colour, host.rgb(250, 100 + f * 100 + half * 40));
            }
        }
    }

    @Test
    void undoTakesBackTheLastStrokeAndClearEmptiesTheCanvas() throws Exception
    {
        host = new TestHost().start();
        host.click(300, 300);
        host.stroke(100, 100, 400, 100);
        host.stroke(100, 200, 400, 200);
        // Undo removes only the later stroke at y 200. Clear then leaves no black at all.
        host.press(host.component(0));
        assertTrue(host.marked(250, 100));
        assertFalse(host.marked(250, 200));
        host.press(host.component(1));
        assertEquals(0, host.count(host.picture(), 0, 58, 579, 399, 0));
    }

    @Test
    void backgroundImageUnderTheCanvasOrTheCanvasColour(@TempDir Path folder) throws Exception
    {
        // The image is 580 by 342, the size of the canvas from y 58 to 399. The left and right
        // halves differ so both sides can be checked.
        BufferedImage background = new BufferedImage(580, 342, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 580; x++)
            for (int y = 0; y < 342; y++)
                background.setRGB(x, y, x < 290 ? 0x2040C0 : 0xC08020);
        ImageIO.write(background, "png", folder.resolve("bg.png").toFile());
        // With the temporary folder as document base, "bg.png" resolves to the file just written.
        host = new TestHost(folder.toUri().toString());
        host.params.put("background", "bg.png");
        host.start();
        host.click(300, 300);
        assertEquals(0x2040C0, host.rgb(10, 100));
        host.stroke(10, 100, 500, 100);
        host.press(host.component(1));
        // Clearing brings back the background image, not white, on both halves.
        assertEquals(0x2040C0, host.rgb(10, 100));
        assertEquals(0xC08020, host.rgb(500, 100));
        host.close();

        host = new TestHost(folder.toUri().toString());
        host.params.put("background", "missing.png");
        host.start();
        // A background that cannot be found must be named in a status message, and the canvas
        // falls back to white.
        assertTrue(host.statuses.stream().anyMatch(s -> s.contains("missing.png")));
        host.click(300, 300);
        assertEquals(TestHost.WHITE, host.rgb(10, 100));
    }

    @Test
    void pointerPositionShowsInTheStatusBar() throws Exception
    {
        host = new TestHost().start();
        host.move(120, 158);
        String moved = host.statuses.get(host.statuses.size() - 1);
        // The status shows canvas coordinates. The pointer at (120, 158) is reported with y 100,
        // because the canvas starts 58 pixels down.
        assertTrue(moved.contains("120") && moved.contains("100"), moved);
        host.click(300, 300);
        host.down(130, 168);
        host.drag(131, 169);
        String dragged = host.statuses.get(host.statuses.size() - 1);
        // Dragging reports its position too: (131, 169) shows as 131 and 111.
        assertTrue(dragged.contains("131") && dragged.contains("111"), dragged);
    }
}
