/*
 * Centralises a dark Swing theme: colour and font constants, helpers that apply them to labels,
 * panels and text areas, and a one-time installer that writes them into the look-and-feel
 * defaults. initializeUIDefaults picks a look and feel by operating system, then overwrites many
 * UIDefaults keys with cached ColorUIResource and FontUIResource values built by the private lazy
 * getters. The format helpers only set properties on the component passed in, so they work in any
 * order; components created before initializeUIDefaults runs keep the defaults they installed
 * earlier.
 */
package edu.stanford.hci.gigapixel.system;

import edu.stanford.hci.lib.SystemUtils;
import edu.stanford.hci.lib.ui.WindowUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;

public class Styles 
{
	/**
	 * Cached UI-resource wrappers, each created on first use by its matching private getter and
	 * reused afterwards, so every UIDefaults key filled from one getter shares one instance.
	 */
	private static ColorUIResource bgColorUIResource;
	
	public static final Color BLUE = new Color(41, 90, 165);

	private static Font BUTTON_FONT = new Font("Verdana", Font.PLAIN, 12);

	private static final Insets BUTTON_INSETS = new Insets(8, 5, 8, 10);

	private static ColorUIResource controlColorUIResource;
	
	public static final Color DARK_GRAY = new Color(25, 25, 25);

	private static ColorUIResource darkTextColorUIResource;
	
	/**
	 * Float components are scaled by 255 with rounding, giving RGB (0, 0, 89) at alpha 191 of 255,
	 * a partly see-through dark blue.
	 */
	public static final Color DEFAULT_INK_COLOR = new Color(0f, 0f, 0.35f, 0.75f);

	public static final Color DIM_GRAY = new Color(55, 55, 55);

	private static final Font FIXED_WIDTH_FONT = new Font("Lucida Console", Font.PLAIN, 12);

	public static final Color GRAY = new Color(40, 40, 40);

	public static final Color GRAY_PLUS = new Color(85, 85, 85);

	public static final Color GRAY_PLUS_PLUS = new Color(100, 100, 100);
	
	private static final Color IMAGE_HIGHLIGHTED_BORDER_COLOR = new Color(255, 150, 50);
	
    /**
     * Guards initializeUIDefaults so its body runs at most once while this class is loaded.
     */
    private static boolean initialized = false;
        
	private static final Font LABEL_FONT = new Font("Verdana", Font.PLAIN, 14);

	private static final Font LABEL_HEADER_FONT = new Font("Verdana", Font.BOLD, 16);

	public static final Font LABEL_SMALL_FONT = new Font("Verdana", Font.PLAIN, 12);

	private static final Font LABEL_TITLE_FONT = new Font("Tahoma", Font.BOLD, 24); 
	
	private static ColorUIResource lbgColorUIResource;
	
	public static final Color LIGHT_BLUE = new Color(181, 213, 255);

	public static final Color LIGHT_GRAY = new Color(204, 204, 204);

	private static ColorUIResource llbgColorUIResource;
	
	private static final Color TEXT_EMPHASIS_COLOR =  new Color(230,230,200); 
	
	private static final Color TEXT_ERROR_COLOR =  new Color(200,40,40);

	private static final Color TEXT_WARNING_COLOR = new Color(150, 150, 125);
	
	private static ColorUIResource textColorUIResource;
	
	/**
	 * Zero alpha makes this white fully see-through; formatTextAreaAsLabel uses it as the text
	 * area's background.
	 */
	private static final Color TRANSPARENT_COLOR = new Color(1f, 1f, 1f, 0f);

	public static void formatHeaderLabel(JLabel label) 
	{
		label.setForeground(getTextColor());
		label.setFont(LABEL_HEADER_FONT);
	}


	public static void formatJPanel(JPanel jPanel) 
	{
	    jPanel.setBackground(getBackgroundColor());
	}


	public static void formatLabel(JLabel label) 
	{
		label.setForeground(getTextColor());
		label.setFont(getLabelFont());
	}


	/**
	 * Raised panels use DIM_GRAY, 30 levels lighter per channel than the DARK_GRAY of
	 * formatJPanel, so they stand out from ordinary panels.
	 */
	public static void formatRaisedPanel(JPanel jPanel) 
	{
	    jPanel.setBackground(getLightBackgroundColor());
	}


	/**
	 * Hides everything except the text.
	 */
	public static void formatTextAreaAsLabel(JTextArea textAreaToLabel) 
	{
		// With opacity off the component does not fill its background, so the parent's colour
		// shows through behind the text.
		textAreaToLabel.setOpaque(false);
		textAreaToLabel.setBackground(getTransparentColor());
		textAreaToLabel.setForeground(getTextColor());
		textAreaToLabel.setFont(getLabelFont());
		
		// Disable any mouse interactions with the text area.
		textAreaToLabel.setEditable(false);
		// Not focusable keeps keyboard traversal from stopping here; wrapping at word boundaries
		// lets long text flow onto several lines within the area's width.
		textAreaToLabel.setFocusable(false);
		textAreaToLabel.setWrapStyleWord(true);
		textAreaToLabel.setLineWrap(true);
		
		// Remove all the mouse motion listeners.
		MouseMotionListener[] mouseMotionListeners = textAreaToLabel.getMouseMotionListeners();
		// Only listeners registered at this moment are removed; any added to the text area later
		// still receive motion events.
		for ( MouseMotionListener mml : mouseMotionListeners )
		{
			textAreaToLabel.removeMouseMotionListener(mml);
		}
		
		// Remove all the mouse listeners.
		MouseListener[] mouseListeners = textAreaToLabel.getMouseListeners();
		// The same applies to press and click listeners, so with both loops done no handler that
		// was on the area at call time reacts to the mouse.
		for ( MouseListener ml : mouseListeners )
		{
			textAreaToLabel.removeMouseListener(ml);
		}
	}


	public static void formatTitleLabel(JLabel label) 
	{
		label.setForeground(getTextColor());
		label.setFont(LABEL_TITLE_FONT);
	}


	/**
	 * Base dark background: formatJPanel, most background keys in UIDefaults and the Mac button
	 * background all derive from this value.
	 */
	public static final Color getBackgroundColor() 
	{
		return DARK_GRAY;
	}


	/**
	 * Built from getBackgroundColor on the first call and returned unchanged by every later call,
	 * including the many puts in initializeUIDefaults.
	 */
	private static ColorUIResource getBackgroundColorUIResource() 
	{
        if ( bgColorUIResource == null )
        {
            bgColorUIResource = new ColorUIResource(getBackgroundColor());
        }
        
        return bgColorUIResource;
	}

	public static Color getSelectionBlue() {
		return BLUE;
	}


	private static Font getButtonFont() {
		return BUTTON_FONT;
	}


	public static Insets getButtonInsets() {
		return BUTTON_INSETS;
	}

    /**
     * Public lazy wrapper of DIM_GRAY, installed as the generic control colour; it holds the same
     * colour as the light-background wrapper but is a separate instance.
     */
    public static ColorUIResource getControlColorUIResource() 
    {
        if ( controlColorUIResource == null )
        {
        	controlColorUIResource = new ColorUIResource(DIM_GRAY);
        }
        
        return controlColorUIResource;
    }

	public static final Color getDarkBackgroundColor() 
	{
		return Color.BLACK;
	}


	private static Color getDarkTextColor() {
		return Color.BLACK;
	}


	/**
	 * Black foreground wrapper, used only for Button.foreground, while labels, lists and other
	 * text get the light-grey text colour.
	 */
	private static ColorUIResource getDarkTextColorUIResource() 
	{
        if ( darkTextColorUIResource == null )
        {
            darkTextColorUIResource = new ColorUIResource(getDarkTextColor());
        }
        
        return darkTextColorUIResource;
	}


	public static Font getFont() 
	{
		return LABEL_FONT;
	}


	public static Color getFrameDecorationColor()
	{
		return GRAY_PLUS_PLUS;
	}


	public static final Color getHighlightColor() {
		return GRAY_PLUS;
	}


	public static Color getImageHighlightedColor() 
	{
		return IMAGE_HIGHLIGHTED_BORDER_COLOR;
	}
	

	public static Font getLabelFont() 
	{
		return LABEL_FONT;
	}


	public static Font getLabelHeaderFont() 
	{
		return LABEL_HEADER_FONT;
	}


	public static Color getLightBackgroundColor() 
	{
		return DIM_GRAY;
	}


	private static ColorUIResource getLightBackgroundColorUIResource() {
        if ( lbgColorUIResource == null )
        {
            lbgColorUIResource = new ColorUIResource(getLightBackgroundColor());
        }
        
        return lbgColorUIResource;
	}


	/**
	 * Wraps GRAY_PLUS_PLUS, the lightest theme grey used in UIDefaults at 100 per channel, for
	 * scroll-bar thumbs and control highlights.
	 */
	public static ColorUIResource getLightLightBackgroundColorUIResource() 
	{
        if ( llbgColorUIResource == null )
        {
          llbgColorUIResource = new ColorUIResource(GRAY_PLUS_PLUS);
        }
        
        return llbgColorUIResource;
	}


	public static Font getMonospacedFont() {
		return FIXED_WIDTH_FONT;
	}


	/**
	 * Returns the resized font [font.size + sizeDifference].
	 * Use -1 to make a font of the same family and style a bit smaller.
	 * Use +1 to make a font of the same family and style a bit larger.
	 */
	public static Font getResizedFont(Font theFont, int sizeDifference) {
		// Name and style carry over and the size offset is added, e.g. Verdana bold 16 with -2
		// gives Verdana bold 14; the argument font is left unchanged.
		return new Font(theFont.getName(), theFont.getStyle(), theFont.getSize() + sizeDifference);
	}


	public static final Color getScrollBarBGColor() {
		return GRAY_PLUS;
	}


	public static final Color getTextColor() {
		return LIGHT_GRAY;
	}


	private static ColorUIResource getTextColorUIResource() {
        if ( textColorUIResource == null )
        {
          textColorUIResource = new ColorUIResource(getTextColor());
        }
        
        return textColorUIResource;
	}


	public static Color getTextEmphasisColor() 
	{
		return TEXT_EMPHASIS_COLOR;
	}

	public static Color getTextErrorColor() 
	{
		return TEXT_ERROR_COLOR;
	}

	public static Color getTextWarningColor() 
	{
		return TEXT_WARNING_COLOR;
	}

	public static Color getTransparentColor() 
	{
		return TRANSPARENT_COLOR;
	}
	
	public static Font getVerdana( int size )
	{
		// A new Font object on each call, always plain Verdana at the given point size.
		return new Font("Verdana", Font.PLAIN, size);		
	}

	// Sets the look and feel properties; only the first call has an effect.
	public final static void initializeUIDefaults() 
	{
        // The flag is set before any look-and-feel work, so a second call returns at once, and if
        // the setup below throws, later calls still do not retry it.
        if ( initialized == true )
        {
        	return;
        }
        
        initialized = true;
		
		UIDefaults def = null;
		
		// Each case installs a look and feel first and only then reads its defaults, because
		// UIManager.getLookAndFeelDefaults returns the table of the look and feel currently set.
		switch( SystemUtils.getOperatingSystem() )
		{
		case Mac:
			// Set the Mac specific theme.
			WindowUtils.setNativeLookAndFeel();
			def = UIManager.getLookAndFeelDefaults();
			
			// Only on Mac is the button background overridden, to the dark background colour.
			def.put("Button.background", getBackgroundColorUIResource());
			break;
		case Other:
			// Requests anti-aliased Swing text before the look and feel is installed; the Mac
			// branch does not set this property.
			System.setProperty("swing.aatext", "true");
			WindowUtils.setJavaLookAndFeel();			
			def = UIManager.getLookAndFeelDefaults();
			break;
		case Windows:
			System.setProperty("swing.aatext", "true");
 			WindowUtils.setNativeLookAndFeel();
			def = UIManager.getLookAndFeelDefaults();
			break;
		}

		// Every put below writes into the defaults of the look and feel chosen above; installing
		// another look and feel afterwards would replace this table and drop these values.
		def.put("CheckBox.interiorBackground", getBackgroundColorUIResource());
		def.put("CheckBoxMenuItem.selectionBackground", getBackgroundColorUIResource());
		def.put("ComboBox.disabledBackground", getBackgroundColorUIResource());
		def.put("CheckBox.background", getBackgroundColorUIResource());
		def.put("ColorChooser.background", getBackgroundColorUIResource());
		def.put("ColorChooser.swatchesDefaultRecentColor", getBackgroundColorUIResource());
		def.put("controlShadow", getBackgroundColorUIResource());
		def.put("controlDkShadow", getBackgroundColorUIResource());
		def.put("FileChooser.listViewBackground", getBackgroundColorUIResource());
		def.put("FormattedTextField.inactiveBackground", getBackgroundColorUIResource());
		def.put("InternalFrame.borderColor", getBackgroundColorUIResource());
		def.put("InternalFrame.minimizeIconBackground", getBackgroundColorUIResource());
		def.put("Label.background", getBackgroundColorUIResource());
		def.put("List.background", getBackgroundColorUIResource());
		def.put("MenuBar.background", getBackgroundColorUIResource());
		def.put("OptionPane.background", getBackgroundColorUIResource());
		def.put("Panel.background", getBackgroundColorUIResource());
		def.put("ProgressBar.background", getBackgroundColorUIResource());
		def.put("RadioButton.background", getBackgroundColorUIResource());
		def.put("ScrollPane.background", getBackgroundColorUIResource());
		def.put("SplitPane.background", getBackgroundColorUIResource());
		def.put("Spinner.background", getBackgroundColorUIResource());
		def.put("Slider.background", getBackgroundColorUIResource());
		// Scroll bars get a two-tone palette: track and background at DIM_GRAY, thumb and its
		// shadows at the lighter GRAY_PLUS_PLUS.
		def.put("ScrollBar.thumbDarkShadow", getLightLightBackgroundColorUIResource());
		def.put("ScrollBar.track", getLightBackgroundColorUIResource());
		def.put("ScrollBar.background", getLightBackgroundColorUIResource());
		def.put("ScrollBar.thumbShadow", getLightLightBackgroundColorUIResource());
		def.put("SplitPane.shadow", getLightBackgroundColorUIResource());
		def.put("SplitPane.darkshadow", getLightBackgroundColorUIResource());
		def.put("TabbedPane.background", getBackgroundColorUIResource());
		def.put("TabbedPane.background", getBackgroundColorUIResource());
		def.put("TabbedPane.tabBackground", getBackgroundColorUIResource());
		def.put("TabbedPane.tabHighlight", getBackgroundColorUIResource());
		def.put("ToggleButton.background", getBackgroundColorUIResource());
		def.put("ToolBar.shadow", getBackgroundColorUIResource());
		def.put("ToolBar.darkShadow", getBackgroundColorUIResource());
		def.put("ToolBar.background", getBackgroundColorUIResource());
		def.put("ToolBar.floatingBackground", getBackgroundColorUIResource());
		def.put("TableHeader.background", getBackgroundColorUIResource());
		def.put("ToolBar.dockingBackground", getBackgroundColorUIResource());
		def.put("Viewport.background", getBackgroundColorUIResource());
		
		// One FontUIResource is shared by IconButton.font and Button.font, while the two
		// label-font keys each get a new wrapper of the same 14-point Verdana.
		FontUIResource fontUIResource = new FontUIResource(getButtonFont());
		def.put("IconButton.font", fontUIResource);
		def.put("Button.font", fontUIResource);
		def.put("OptionPane.font", new FontUIResource(getLabelFont()));
		def.put("Label.font", new FontUIResource(getLabelFont()));
		def.put("control", getControlColorUIResource());
		def.put("controlHighlight", getLightLightBackgroundColorUIResource());
		def.put("controlLtHighlight", getLightLightBackgroundColorUIResource());
		// Text on most controls uses the LIGHT_GRAY wrapper; buttons alone use the black one.
		def.put("Button.foreground", getDarkTextColorUIResource());
		def.put("CheckBox.foreground", getTextColorUIResource());
		def.put("Label.foreground", getTextColorUIResource());
		def.put("List.foreground", getTextColorUIResource());
		def.put("OptionPane.foreground", getTextColorUIResource());
		def.put("OptionPane.messageForeground", getTextColorUIResource());
		def.put("Panel.foreground", getTextColorUIResource());
		def.put("ProgressBar.selectionForeground", getTextColorUIResource());
		def.put("Slider.foreground", getBackgroundColorUIResource());
		def.put("ScrollPane.foreground", getTextColorUIResource());
		def.put("scrollBar", getLightLightBackgroundColorUIResource());
		def.put("ScrollBar.foreground", getLightLightBackgroundColorUIResource());
		def.put("ScrollBar.thumb", getLightLightBackgroundColorUIResource());
		def.put("ScrollBar.trackForeground", getTextColorUIResource());
		def.put("ScrollBar.trackHighlight", getLightLightBackgroundColorUIResource());
		def.put("ScrollBar.thumbHighlight", getLightLightBackgroundColorUIResource());
		def.put("ScrollBar.trackHighlightForeground", getLightLightBackgroundColorUIResource());
		def.put("Spinner.foreground", getTextColorUIResource());
		// These few keys get wrappers built on the spot rather than the cached ones: a grey of 64
		// per channel, the selection blue, green and white.
		def.put("TabbedPane.foreground", new ColorUIResource(new Color(64,64,64)));
		def.put("ToolBar.dockingForeground", new ColorUIResource(Styles.getSelectionBlue()));
		def.put("ToolBar.foreground", new ColorUIResource(Color.GREEN));
		def.put("ToolBar.floatingForeground", new ColorUIResource(Color.WHITE));
		def.put("Viewport.foreground", getTextColorUIResource());
		def.put("textHighlight", getLightBackgroundColorUIResource());
		def.put("ToolBar.highlight", getLightBackgroundColorUIResource());
		def.put("ToolBar.light", getLightBackgroundColorUIResource());

		// Matte border with insets top 2, left 8, bottom 2, right 2 in dark grey, installed as the
		// default tool-bar border.
		def.put("ToolBar.border", BorderFactory.createMatteBorder(2, 8, 2, 2,
				Color.DARK_GRAY));
		
		// Autoboxed Integer values; title buttons of internal frames are sized 17 by 17.
		def.put("InternalFrame.titleButtonHeight", 17);
		def.put("InternalFrame.titleButtonWidth", 17);
	}
}
