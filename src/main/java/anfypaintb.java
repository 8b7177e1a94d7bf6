/*
 * A palette strip canvas: it shows sixteen color cells in one row, each cell split into a full
 * tone on top and a desaturated, slightly darker tone below, and records the color the user
 * clicks. The constructor fills the sixteen-entry tone tables, then derives a dimmed twin of each
 * table through dimColor. Both paint and handleEvent pick the table pair by the mode field, so
 * setMode switches which family of tones is drawn and clicked. A click stores the chosen color in
 * selectedColor, which getColor reads back, and asks the owning applet to repaint.
 */
import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Rectangle;

class anfypaintb extends Canvas {

//-- Variables
    Applet applet;
    /**
     * Cell height in pixels; paint fills the full height with the dim tone and the top half with
     * the full tone.
     */
    int cellHeight;
    /**
     * Horizontal space between cells; cell i starts at x = i * (cellWidth + cellGap) + 3 in both
     * paint and the hit test.
     */
    int cellGap;
    int cellWidth;
    //-- Color variables
    Color selectedColor;
    /**
     * Sixteen fixed colors shown in mode 1; its length sets the number of cells drawn and tested,
     * and every tone table has sixteen entries to match.
     */
    static final Color[] baseColors;
    /**
     * Full-strength tone tables, one per mode; each is filled in buildPalettes and has a dim twin
     * that buildDimmedPalettes computes from it.
     */
    Color[] cyanTones = new Color[16];
    Color[] dimCyanTones = new Color[16];
    Color[] blueTones = new Color[16];
    Color[] dimBlueTones = new Color[16];
    Color[] deepBlueTones = new Color[16];
    Color[] dimDeepBlueTones = new Color[16];
    Color[] violetTones = new Color[16];
    Color[] dimVioletTones = new Color[16];
    Color[] magentaTones = new Color[16];
    Color[] dimMagentaTones = new Color[16];
    Color[] pinkTones = new Color[16];
    Color[] dimPinkTones = new Color[16];
    Color[] peachTones = new Color[16];
    Color[] dimPeachTones = new Color[16];
    Color[] greyTones = new Color[16];
    Color[] dimGreyTones = new Color[16];
    Color[] redTones = new Color[16];
    Color[] dimRedTones = new Color[16];
    Color[] orangeTones = new Color[16];
    Color[] dimOrangeTones = new Color[16];
    Color[] greenTones = new Color[16];
    Color[] dimGreenTones = new Color[16];
    Color[] yellowTones = new Color[16];
    Color[] dimYellowTones = new Color[16];
    Color[] oliveTones = new Color[16];
    Color[] dimOliveTones = new Color[16];
    Color[] limeTones = new Color[16];
    Color[] dimLimeTones = new Color[16];
    Color[] tealTones = new Color[16];
    Color[] dimTealTones = new Color[16];
    /**
     * Dim twin of baseColors, used for the lower half of the cells in mode 1.
     */
    Color[] dimBaseColors = new Color[16];
    /**
     * Selects the table pair: 1 base, 2 grey, 3 red, 4 orange, 5 green, 6 yellow, 7 olive, 8 lime,
     * 9 teal, 10 cyan, 11 blue, 12 deep blue, 13 violet, 14 magenta, 15 pink, 16 peach; any other
     * value matches no case in paint or handleEvent.
     */
    int mode = 1; //default is base mode

//-- Colors for the base set
    private static final Color greenAccent = new Color(120, 220, 80);
    private static final Color purple = new Color(170, 0, 200);
    private static final Color slate = new Color(100, 100, 200);
    private static final Color emerald = new Color(20, 200, 80);
    private static final Color steel = new Color(120, 170, 220);
    private static final Color brick = new Color(170, 100, 100);

    static {
	// The order here is the cell order from left to right in mode 1.
	baseColors = new Color[] {Color.black,  Color.gray,  Color.lightGray, Color.white, steel, Color.cyan,  Color.blue, purple, brick, Color.red, Color.orange, Color.yellow, Color.pink, Color.green, greenAccent, emerald};
    }

//-- Constructor
    public anfypaintb(int cellHeight, int cellWidth, int cellGap, Applet applet, Color selectedColor) { 
	this.selectedColor = selectedColor;
	this.applet = applet;
	// The full tables must exist before buildDimmedPalettes runs, because each dim entry is
	// computed from the matching full entry.
	buildPalettes();
	buildDimmedPalettes();
	setBackground(Color.lightGray);
	this.cellHeight = cellHeight;
	this.cellWidth = cellWidth;
	this.cellGap = cellGap;
	// The width leaves room for every cell plus the 3-pixel left margin; with cellWidth 10 and
	// cellGap 2 it is 12 * 16 + 3 = 195 pixels.
	resize((cellWidth + cellGap) * baseColors.length + 3, cellHeight);  
    }

//-- Function Definitions
    public final void buildPalettes() { 

	// Construct the grey scale variations
	for (int i = 0; i < 15; i++)
	    greyTones[i] = new Color(255 - i * 15, 255 - i * 15, 255 - i * 15);
	// Steps of 15 run from white (255) at index 0 to 45 at index 14, and the last slot is set to
	// black.
	greyTones[15] = new Color(0, 0, 0);

//-- The palettes

	// Construct the red variations
	for (int i = 0; i < 16; i++) {
	    int red;
	    int green;
	    int blue;
	    // Indexes 0 to 5 fade from a pale tint toward pure red, and indexes 6 to 15 darken red by
	    // 22 per step; after the scaling below, index 0 is (255, 180, 168), index 6 is (255, 0, 0)
	    // and index 15 is (57, 0, 0).
	    if (i > 5) {
		red = 255 - (i - 6) * 22;
		green = 0;
		blue = 0;
	    } else {
		red =  255;
		green = 120 - i * 20;
		blue = 120 - i * 20;
	    }
	    redTones[i] = new Color(red, (int) (green*1.5), (int) (blue*1.4));
	}

	// Construct the orange variations
	for (int i = 0; i < 16; i++){
	    int red;
	    int green;
	    int blue;
	    if (i > 5) {
		red = 255 - (i - 6) * 20;
		green = 127 - (i - 6) * 11;
		blue = 0;
	    } else {
		red =  255;
		green = 200 - i * 14;
		blue = i * 2;
	    }
	    // The divisors pull red and green down after the step; index 6 gives (212, 115, 0) and
	    // index 15 gives (62, 25, 0).
	    orangeTones[i] = new Color((int) (red/1.2), (int) (green/1.1), blue);
	}

	// Construct the emerald green variations
	for (int i = 0; i < 16; i++) {
	    int red;
	    int green;
	    int blue;
	    if (i > 5) {
		red = 0;
		green = 255 - (i - 6) * 20;
		blue = 175 - (i - 6) * 12;
	    } else {
		red = 120 - i * 20;
		green = 255;
		blue = 205 - i * 6;
	    }
	    greenTones[i] = new Color((int) (red/1.2), green, blue);
	}

	// Construct the yellow variations
	for (int i = 0; i < 16; i++) {
	    int red;
	    int green;
	    int blue;
	    if (i > 5) {
		red = 255 - (i - 6) * 22;
		green = 255 - (i - 6) * 22;
		blue = 0;
	    } else {
		red = 255;
		green = 255;
		blue = 180 - i * 30;
	    }
	    yellowTones[i] = new Color(red, green, blue);
	}

	// Construct the olive variations
	for (int i = 0; i < 16; i++) {
	    int red;
	    int green;
	    int blue;
	    if (i > 5) {
		red = 255 -  (i - 6) * 22;
		green = 0;
		blue = 0;
	    } else {
		red = 255;
		green = 120 - i * 20;
		blue = 120 - i * 20;
	    }
	    // The channels come from red/1.5, red and green, so index 0 is (170, 255, 120) and index 6
	    // is (170, 255, 0).
	    oliveTones[i] = new Color((int) (red/1.5), red, green);
	}
	
	// Construct the lime green variations
	for (int i = 0; i < 16; i++) {
	    int red;
	    int green;
	    int blue;
	    if (i > 5) {
		red = 0;
		green = 255 - (i - 6) * 20;
		blue = 0;
	    } else {
		red = 180 - i * 30;
		green = 255;
		blue = 180 - i * 30;
	    }
	    limeTones[i] = new Color(red, green, blue);
	}

	// Construct the teal variations
	for (int i = 0; i < 16; i++) {
	int red;
	    int green;
	    int blue;
	    if (i > 5) {
		red = 0;
		green = 255 - (i - 6) * 20;
		blue = 175 - (i - 6) * 10;
	    } else {
		red =  120 - i * 20;
		green = 255;
		blue = 205 - i * 6;
	    }
	    tealTones[i] = new Color(red, green, blue);
	}

	// Construct the cyan variations
	for (int i = 0; i < 16; i++) {
	    int red;
	    int green;
	    int blue;
	    if (i > 5) {
		red = 0;
		green = 255 - (i - 6) * 18;
		blue = 255 - (i - 6) * 18;
	    } else {
		red = 180 - i * 30;
		green = 255;
		blue = 255;
	    }
	    cyanTones[i] = new Color(red, green, blue);
	}

	// Construct the blue variations
	for (int i = 0; i < 16; i++){
	    int red;
	    int green;
	    int blue;
	    if (i > 5) {
		red = 175 - (i - 6) * 13;
		green = 175 - (i - 6) * 13;
		blue = 255 - (i - 6) * 16;
	    } else {
		red = 241 - i * 14;
		green = 241 - i * 14;
		blue = 255;
	    }
	    // Scaling red and green by 1/1.15 deepens the tint; index 0 is (209, 209, 255) and index
	    // 15 is (50, 50, 111).
	    blueTones[i] = new Color((int) (red/1.15), (int) (green/1.15), blue);
	}

	// Construct the deepBlue variations
	for (int i = 0; i < 16; i++) {
	    int red;
	    int green;
	    int blue;
	    if (i > 5) {
		red = 0;
		green = 0;
		blue = 255 - (i - 6) * 20;
	    } else {
		red = 120 - i * 20;
		green = 120 - i * 20;
		blue = 255;
	    }
	    // Index 0 is (168, 180, 255); by index 5 red and green are 28 and 30, and from index 6 on
	    // only blue remains, stepping down by 20.
	    deepBlueTones[i] = new Color((int) (red*1.4), (int) (green*1.5), blue);
	}

	// Construct the violet variations
	for (int i = 0; i < 16; i++) {
	    int red;
	    int green;
	    int blue;
	    if (i > 5) {
		red =  175 - (i - 6) * 15;
		green = 0;
		blue = 255 - (i - 6) * 20;
	    } else {
		red = 205 - i * 6;
		green = 180 - i * 30;
		blue = 255;
	    }
	    violetTones[i] = new Color(red, green, blue);
	}

	// Construct the magenta variations
	for (int i = 0; i < 16; i++) {
	    int red;
	    int green;
	    int blue;
	    if (i > 5) {
		red = 255 - (i - 6) * 22;
		green = 0;
		blue = 255 - (i - 6) * 20;
	    } else {
		red =  255;
		green = 180 - i * 30;
		blue = 255;
	    }
	    magentaTones[i] = new Color(red, green, blue);
	}

	// Construct the pink variations
	for (int i = 0; i < 16; i++) {
	    int red;
	    int green;
	    int blue;
	    if (i > 5) {
		red = 255 - (i - 6) * 17;
		green = 175 - (i - 6) * 10;
		blue = 175 - (i - 6) * 10;
	    } else {
		red = 255;
		green = 240 - i * 13;
		blue = 240 - i * 13;
	    }
	    // Pink and peach share the same channel steps and differ only in the final division; here
	    // green is cut by 1.4, so index 0 is (255, 171, 240).
	    pinkTones[i] = new Color(red, (int) (green/1.4), blue);
	}

	// Construct the peach variations
	for (int i = 0; i < 16; i++) {
	    int red;
	    int green;
	    int blue;
	    if (i > 5) {
		red = 255 - (i - 6) * 17;
		green = 175 - (i - 6) * 10;
		blue = 175 - (i - 6) * 10;
	    } else {
		red = 255;
		green = 240 - i * 13;
		blue = 240 - i * 13;
	    }
	    // Here blue is divided by 1.1 instead, so index 0 is (255, 240, 218).
	    peachTones[i] = new Color(red, green, (int) (blue/1.1));
	}
    }

    /**
     * Fills every dim table entry by entry from its full twin through dimColor; the full tables
     * must already be built, or dimColor would be handed a null entry.
     */
    public final void buildDimmedPalettes() {
	// Dim Base Color
	for (int i = 0; i < 16; i++)
	    dimBaseColors[i] = dimColor(baseColors[i]);

	// Dim Grey Tones
	for (int i = 0; i < 16; i++)
	    dimGreyTones[i] = dimColor(greyTones[i]);

	// Dim Red Tones
	for (int i = 0; i < 16; i++) 
	    dimRedTones[i] = dimColor(redTones[i]);

	// Dim Orange Tones
	for (int i = 0; i < 16; i++)
	    dimOrangeTones[i] = dimColor(orangeTones[i]);

	// Dim Green Tones
	for (int i = 0; i < 16; i++)
	    dimGreenTones[i] = dimColor(greenTones[i]);

	// Dim Yellow Tones
	for (int i = 0; i < 16; i++)
	    dimYellowTones[i] = dimColor(yellowTones[i]);

	// Dim Olive Tones
	for (int i = 0; i < 16; i++)
	    dimOliveTones[i] = dimColor(oliveTones[i]);

	// Dim Lime Tones
	for (int i = 0; i < 16; i++)
	    dimLimeTones[i] = dimColor(limeTones[i]);

	// Dim Teal Tones
	for (int i = 0; i < 16; i++)
	    dimTealTones[i] = dimColor(tealTones[i]);

	// Dim Cyan Tones
	for (int i = 0; i < 16; i++)
	    dimCyanTones[i] = dimColor(cyanTones[i]);

	// Dim Blue Tones
	for (int i = 0; i < 16; i++)
	    dimBlueTones[i] = dimColor(blueTones[i]);

	// Dim Deep Blue Tones
	for (int i = 0; i < 16; i++)
	    dimDeepBlueTones[i] = dimColor(deepBlueTones[i]);

	// Dim Violet Tones
	for (int i = 0; i < 16; i++)
	    dimVioletTones[i] = dimColor(violetTones[i]);

	// Dim Magenta Tones
	for (int i = 0; i < 16; i++)
	    dimMagentaTones[i] = dimColor(magentaTones[i]);

	// Dim Pink Tones
	for (int i = 0; i < 16; i++)
	    dimPinkTones[i] = dimColor(pinkTones[i]);

	// Dim Peach Tones
	for (int i = 0; i < 16; i++)
	    dimPeachTones[i] = dimColor(peachTones[i]);
    }

    /**
     * Returns the last color clicked, or the color passed to the constructor if no cell has been
     * clicked yet.
     */
    public final Color getColor() {
	return selectedColor;
    }

    /**
     * Round-trips through HSB, keeping the hue while cutting saturation to 35% and brightness to
     * 92%; pure red, HSB (0, 1, 1), becomes (0, 0.35, 0.92), about RGB (235, 153, 153).
     */
    public final Color dimColor(Color inColor){
	float[] hsbVals = new float[3];
	float[] theVals = Color.RGBtoHSB(inColor.getRed(),inColor.getGreen(),inColor.getBlue(),hsbVals);
	return new Color(Color.HSBtoRGB(theVals[0],theVals[1] * .35f, theVals[2] * .92f));
    }

    /**
     * Acts only on mouse-down; every event, acted on or not, is still passed to the superclass.
     */
    public boolean handleEvent(Event evt) {
	if (evt.id == Event.MOUSE_DOWN) {
	    // The hit box spans y 0 to cellHeight and keeps its width, so only x moves per cell; a
	    // click in a gap hits no cell.
	    Rectangle inRect = new Rectangle(0, 0, cellWidth, cellHeight);
	    for (int i = 0; i < baseColors.length; i++) {
		inRect.x = i * (cellWidth + cellGap) + 3;
		// A press with y below 8 picks the full tone and any lower press picks the dim tone, from
		// the table chosen by mode; a mode outside 1 to 16 leaves selectedColor unchanged, but the
		// applet is still repainted.
		if (inRect.inside(evt.x, evt.y)) {
		    //--Upper rectangle was pressed
		    if (evt.y < 8) 
			switch (mode) {
			case 1: 
			    selectedColor = baseColors[i];
			    break;
			case 2:
			    selectedColor = greyTones[i];
			    break;
			case 3:
			    selectedColor = redTones[i];
			    break;
			case 4:
			    selectedColor = orangeTones[i];
			    break;
			case 5:
			    selectedColor = greenTones[i];
			    break;
			case 6:
			    selectedColor = yellowTones[i];
			    break;
			case 7:
			    selectedColor = oliveTones[i];
			    break;
			case 8:
			    selectedColor = limeTones[i];
			    break;
			case 9:
			    selectedColor = tealTones[i];
			    break;
			case 10:
			    selectedColor = cyanTones[i];
			    break;
			case 11:
			    selectedColor = blueTones[i];
			    break;
			case 12:
			    selectedColor = deepBlueTones[i];
			    break;
			case 13:
			    selectedColor = violetTones[i];
			    break;
			case 14:
			    selectedColor = magentaTones[i];
			    break;
			case 15:
			    selectedColor = pinkTones[i];
			    break;
			case 16:
			    selectedColor = peachTones[i];
			    break;
			}
		    else  
			switch (mode) {
			case 1: 
			    selectedColor = dimBaseColors[i];
			    break;
			case 2:
			    selectedColor = dimGreyTones[i];
			    break;
			case 3:
			    selectedColor = dimRedTones[i];
			    break;
			case 4:
			    selectedColor = dimOrangeTones[i];
			    break;
			case 5:
			    selectedColor = dimGreenTones[i];
			    break;        
			case 6:
			    selectedColor = dimYellowTones[i];
			    break;
			case 7:
			    selectedColor = dimOliveTones[i];
			    break;
			case 8:
			    selectedColor = dimLimeTones[i];
			    break;
			case 9:
			    selectedColor = dimTealTones[i];
			    break;           
			case 10:
			    selectedColor = dimCyanTones[i];
			    break;
			case 11:
			    selectedColor = dimBlueTones[i];
			    break;
			case 12:
			    selectedColor = dimDeepBlueTones[i];
			    break;
			case 13:
			    selectedColor = dimVioletTones[i];
			    break;
			case 14:
			    selectedColor = dimMagentaTones[i];
			    break;
			case 15:
			    selectedColor = dimPinkTones[i];
			    break;
			case 16:
			    selectedColor = dimPeachTones[i];
			    break; 
			}
		    // Repaints the owning applet rather than this canvas; the strip itself does not depend
		    // on selectedColor, so it needs no redraw on a click.
		    applet.repaint();
		}
	    }
	    return super.handleEvent(evt);
	} else
	    return super.handleEvent(evt);	
    }

    /**
     * Draws each cell twice: first the whole cell in its dim tone, then the top half in the full
     * tone over it, so only the lower half stays dim.
     */
    public final void paint(Graphics g) {
	super.paint(g);
	for (int i = 0; i < baseColors.length; i++) {
	    switch (mode) {
	    case 1: 
		g.setColor(dimBaseColors[i]);
		break;
	    case 2:
		g.setColor(dimGreyTones[i]);
		break;
	    case 3:
		g.setColor(dimRedTones[i]);
		break;
	    case 4:
		g.setColor(dimOrangeTones[i]);	 
		break;
	    case 5:
		g.setColor(dimGreenTones[i]);
		break;
	    case 6:
		g.setColor(dimYellowTones[i]);
		break;
	    case 7:
		g.setColor(dimOliveTones[i]);
		break;
	    case 8:
		g.setColor(dimLimeTones[i]);
		break;
	    case 9:
		g.setColor(dimTealTones[i]);
		break;
	    case 10:
		g.setColor(dimCyanTones[i]);
		break;
	    case 11:
		g.setColor(dimBlueTones[i]);
		break;
	    case 12:
		g.setColor(dimDeepBlueTones[i]);
		break;
	    case 13:
		g.setColor(dimVioletTones[i]);
		break;
	    case 14:
		g.setColor(dimMagentaTones[i]);
		break;
	    case 15:
		g.setColor(dimPinkTones[i]);
		break;
	    case 16:
		g.setColor(dimPeachTones[i]);
		break;
	    }
	    // Cells start at y 1, one pixel below the top of the hit box used in handleEvent.
	    g.fillRect(i * (cellWidth + cellGap) + 3, 1, cellWidth, cellHeight);
	    switch (mode) {
	    case 1: 
		g.setColor(baseColors[i]);
		break;
	    case 2:
		g.setColor(greyTones[i]);
		break;
	    case 3:
		g.setColor(redTones[i]);
		break;
	    case 4:
		g.setColor(orangeTones[i]);
		break;
	    case 5:
		g.setColor(greenTones[i]);
		break;
	    case 6:
		g.setColor(yellowTones[i]);
		break;
	    case 7:
		g.setColor(oliveTones[i]);
		break;
	    case 8:
		g.setColor(limeTones[i]);
		break;
	    case 9:
		g.setColor(tealTones[i]);
		break;
	    case 10:
		g.setColor(cyanTones[i]);
		break;
	    case 11:
		g.setColor(blueTones[i]);
		break;
	    case 12:
		g.setColor(deepBlueTones[i]);
		break;
	    case 13:
		g.setColor(violetTones[i]);
		break;
	    case 14:
		g.setColor(magentaTones[i]);
		break;
	    case 15:
		g.setColor(pinkTones[i]);
		break;
	    case 16:
		g.setColor(peachTones[i]);
		break;
	    }
	    // With cellHeight 16 the full tone covers rows 1 to 8; an odd height rounds the half down.
	    g.fillRect(i * (cellWidth + cellGap) + 3, 1, cellWidth, cellHeight/2);
	}
    } 

    /**
     * A repaint is needed because paint reads mode to pick the tables; the selected color is kept.
     */
    public final void setMode(int mode) {
	this.mode = mode;
	repaint();
    }
}
