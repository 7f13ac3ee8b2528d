/*
 * A Swing panel with a header on top and a gradient-filled tool panel below it. The usual add and
 * setLayout calls are routed into the tool panel rather than the outer panel. The constructor
 * reaches the outer layout only through super calls, so the header and the tool panel stay its
 * only direct children.
 */
package edu.stanford.hci.gigapixel.components;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class RibbonPanel extends JPanel implements RibbonConstants {
	
	private String displayName;
	private JPanel toolPanel;
	/**
	 * Constructs a RibbonPanel with the specified display name.
	 * @param name the name shown in the panel's header
	 */
	public RibbonPanel (String name) {
		displayName = name;

		// These super calls skip the overrides below; without them the header and the tool panel
		// would end up inside the tool panel itself.
		super.setLayout (new BorderLayout());
		super.add (new RibbonHeader (this.displayName), BorderLayout.NORTH);
		super.add (getToolPanel(), BorderLayout.CENTER);

		// draw a subtle vertical strip to the left of the panel.
		setBorder (
				BorderFactory.createCompoundBorder (
						BorderFactory.createMatteBorder (0, 1, 0, 0, STRIP_LIGHT),
						BorderFactory.createMatteBorder (0, 1, 0, 0, STRIP_DARK)
				)
		);
	}

	@Override
	public Component add (Component comp) {
		return getToolPanel().add (comp);
	}

	@Override
	public Component add (Component comp, int index) {
		return getToolPanel().add (comp, index);
	}

	@Override
	public void add (Component comp, Object constraints) {
		getToolPanel().add (comp, constraints);
	}

	@Override
	public void add (Component comp, Object constraints, int index) {
		getToolPanel().add (comp, constraints, index);
	}

	/**
	 * The tool panel is created lazily because JPanel's own constructor calls setLayout, which
	 * this class overrides. That call reaches here before the RibbonPanel constructor body runs.
	 */
	public JPanel getToolPanel() {
		if (toolPanel == null) {
			toolPanel = new JPanel() {
				@Override
				protected void paintComponent (Graphics g) {
					// The gradient is painted over the default background, so children drawn
					// afterwards appear on top of it.
					super.paintComponent (g);
					Graphics2D g2d = (Graphics2D)g;
					GradientPaint gradient =
						new GradientPaint (0, 0, PANEL_BEGIN_COLOR, 0, getHeight(), PANEL_END_COLOR, false);
					g2d.setPaint (gradient);
					g2d.fillRect (0, 0, getWidth(), getHeight());
				}
			};
		}
		return toolPanel;
	}

	@Override
	public void setLayout (LayoutManager mgr) {
		getToolPanel().setLayout (mgr);
	}
}
