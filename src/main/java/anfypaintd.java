/*
 * A font dialog window: the user picks a family from the toolkit's font list, a size, bold and
 * italic, and types a caption, and the window draws that caption in the chosen font. OK or Enter
 * passes currentFont() and the typed text to the owner's setCaption and hides the window, while
 * Cancel and the close box only hide it. Fixed labels pass through decodeText before display.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.TextField;
import java.awt.Toolkit;

class anfypaintd extends Frame  
{
Button okButton;
Button cancelButton;

private anfypaint owner;

private int contentWidth = 400;
private int contentHeight = 160;

public TextField textField;
public Choice fontFamilyChoice;
public Choice sizeChoice;
public Checkbox boldBox;
public Checkbox italicBox;

private FontMetrics fontMetrics;

/**
 * Repaints on every action so the sample redraws with a newly chosen font or style; every action
 * is reported as handled.
 */
public synchronized boolean action( Event event, Object ob)
    {
    this.repaint();

    if( event.target == okButton)
	{
	owner.setCaption( currentFont(), getSampleText());
	hide();
	return true;
	}
    else if( event.target == cancelButton)
	{
	hide();
	return true;
	}
    else
	{
	return true;
	}
    }

//----------------------------------------------------------------------------
// Constructor.
//----------------------------------------------------------------------------

public anfypaintd( anfypaint owner)
{
super( decodeText("]bH\013"));

this.owner = owner;

// With no layout manager the reshape coordinates are absolute; each control row sits 26 pixels
// above the next, with the buttons at y 157.
setLayout( null);

resize( 2*4 + contentWidth, 4+ 27+ contentHeight+ 25);
move(100, 100);
setResizable(false);
setBackground(Color.lightGray);

okButton = new Button("OK");
okButton.reshape(
		  contentWidth - 50 - 6,
		  contentHeight- 20+ 23- 6,
		  50,
		  20);
add( okButton);

cancelButton = new Button( decodeText("Jf^\034ae"));
cancelButton.reshape(
		      contentWidth - 50 - 6 - 50 - 6,
		      contentHeight- 20+ 23- 6,
		      50,
		      20);
add( cancelButton);

italicBox = new Checkbox( decodeText("@sQ\023mj"));
italicBox.reshape(
	     6,
	     contentHeight - 20 + 23 - 6,
	     50,
	     20);
add( italicBox);

boldBox = new Checkbox( decodeText("Kh\\\033"));
boldBox.reshape(
	       6+ 50,
	       contentHeight- 20+ 23- 6,
	       50,
	       20);
add( boldBox);

textField = new TextField();
textField.reshape(6, contentHeight - 20 + 23 - 6- 26, contentWidth- 12, 20);
textField.setBackground(Color.white);
add( textField);

sizeChoice = new Choice();
// Sizes 8 to 19 step by one, then the extra increment makes 20 to 78 step by two; select(6)
// therefore picks 14.
for( int index = 8; index < 80; index++)
{
sizeChoice.addItem(String.valueOf(index));
if( index > 19) index++;
}
sizeChoice.reshape(6+ 120+ 6,
		   contentHeight- 20+ 23- 6- 26- 26,
		   50, 20);
sizeChoice.select( 6);
add( sizeChoice);

fontFamilyChoice = new Choice();

String fontList[] = Toolkit.getDefaultToolkit().getFontList();

for( int index = 0; index < fontList.length; index++)
    fontFamilyChoice.addItem( fontList[index]);

fontFamilyChoice.reshape(6,
		   contentHeight- 20+ 23- 6- 26- 26,
		   120, 20);

add( fontFamilyChoice);

pack();

textField.setText( decodeText("PhE\015$}bH\013"));
textField.selectAll();
textField.requestFocus();
}

/**
 * Style flags add up, so checking both boxes gives ITALIC + BOLD; the size text parses because
 * every item was built from an int.
 */
public Font currentFont()
{
int style = Font.PLAIN;

if( italicBox.getState()) style += Font.ITALIC;
if( boldBox.getState()) style += Font.BOLD;

 return new Font( fontFamilyChoice.getSelectedItem(),
		style,
		Integer.parseInt( sizeChoice.getSelectedItem()));
}

public String getSampleText()
{
return textField.getText();
}

public boolean handleEvent(Event evt)
{
switch (evt.id) {
case Event.WINDOW_DESTROY:
hide();
return true;

 default:
 return super.handleEvent(evt);
}
}

public boolean keyDown(Event evt, int  key)
{
this.repaint();

// Enter applies the caption just like OK; other keys return false so they are not consumed.
if( key == '\n')
{
owner.setCaption( currentFont(), getSampleText());
hide();
return true;
}
else
	return false;
}

public void paint( Graphics g)
{
if( g == null) return;

// Shifting by the insets keeps the text clear of the frame border, and a baseline at ascent + 10
// puts the top of the text about 10 pixels inside.
g.translate( insets().left, insets().top);

g.setFont(currentFont());
g.setColor(Color.black);

FontMetrics fontMetrics = g.getFontMetrics();

g.drawString(getSampleText(), 10, fontMetrics.getAscent() + 10);
}

// XORs the characters with the repeating key 9, 7, 48, 127, 4
private static String decodeText(String text)
{
 // The key restarts at its first value on every call, and the length check after each step lets
 // the loop stop part way through the five values.
 char[] chars = text.toCharArray();
int length = chars.length;
 int i = 0;

 while(true)
{
 chars[i] = (char)(9 ^ chars[i]);
 i++;

 if( length == i) break;
 chars[i] = (char)(7 ^ chars[i]);
 i++;

 if( length == i) break;
 chars[i] = (char)(48 ^ chars[i]);
 i++;

 if( length == i) break;
 chars[i] = (char)(127 ^ chars[i]);
 i++;

 if( length == i) break;
 chars[i] = (char)(4 ^ chars[i]);
 i++;

 if( length == i) break;
}

return new String(chars);
}
}
