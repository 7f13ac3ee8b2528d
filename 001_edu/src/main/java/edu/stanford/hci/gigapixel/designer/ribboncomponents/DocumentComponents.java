/*
 * Builds the four ribbon panels for the designer's document tab (Print, Data, Size, Full Screen)
 * and wires their controls to a shared DesignerModel and DesignerUI. getInstance must be called
 * first with both objects, because they are stored in static fields that every listener reads at
 * click time. Each widget is built lazily by its getter and cached in a field, so repeated
 * getPanels calls return the same panels in a new list. The paper-size fields push typed inches
 * into the model, and updatePaperDimensionsDisplay pulls the model's point sizes back into those
 * fields.
 */
package edu.stanford.hci.gigapixel.designer.ribboncomponents;

import edu.stanford.hci.gigapixel.components.RibbonPanel;
import edu.stanford.hci.gigapixel.designer.DesignerModel;
import edu.stanford.hci.gigapixel.designer.DesignerUI;
import edu.stanford.hci.gigapixel.designer.GigapixelPrintDesigner;
import edu.stanford.hci.gigapixel.units.Points;
import edu.stanford.hci.lib.layout.SpringUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

public class DocumentComponents {

	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	private static DocumentComponents instance;

	/**
	 * Set once by getInstance and read by the print and paper-size listeners.
	 */
	private static DesignerModel model;

	/**
	 * Set once by getInstance and supplies the shared drop-downs, text fields, zoom and repaint
	 * calls.
	 */
	private static DesignerUI parent;

	/**
	 * Only the first call's arguments are stored; later calls return the existing instance and
	 * ignore the model and UI they are given.
	 */
	public static DocumentComponents getInstance(DesignerUI designerUI, DesignerModel designerModel) {
		if (instance == null) {
			model = designerModel;
			parent = designerUI;
			instance = new DocumentComponents();
		}
		return instance;
	}

	private JCheckBox debugPrintCheckBox;

	private JPanel debugPrintPanel;

	private JCheckBox debugPrintShowDialogs;

	private JButton fullScreenButton;

	private JPanel fullScreenPanel;

	/**
	 * Calls load on the selected document before handing it to loadDocument, so the UI receives
	 * the document after its own load step has run.
	 */
	private AbstractAction loadCurrentlySelectedDocumentAction = new AbstractAction() {

		public void actionPerformed(ActionEvent event) {
			parent.getCurrentlySelectedDocument().load();
			parent.loadDocument(parent.getCurrentlySelectedDocument());
		}
	};

	private JPanel mediaSizePanel;

	private JButton printButton;

	private JButton refreshDataButton;

	private RibbonPanel ribbonData;

	private RibbonPanel ribbonFS;

	private RibbonPanel ribbonPrint;

	private RibbonPanel ribbonZoom;

	private JTextField sizeHeightField;

	private JTextField sizeWidthField;

	private JButton zoomDefaultButton;

	private JButton zoomFitTallButton;

	private JButton zoomFitWideButton;

	private JPanel zoomPanel;

	/**
	 * Lays out the user drop-down, the document drop-down and the Reload button in one row; both
	 * drop-downs belong to the parent UI, not to this class.
	 */
	private RibbonPanel getDataPanel() {
		if (ribbonData == null) {
			ribbonData = new RibbonPanel("Data");
			ribbonData.setLayout(new SpringLayout());
			ribbonData.add(parent.getUserDropDown());
			ribbonData.add(parent.getDocumentDropDown());
			ribbonData.add(getRefreshDataButton());
			// The grid's row and column counts (1 by 3) must match the number of components added
			// above, with 5-pixel insets and gaps.
			SpringUtils.makeCompactGrid(ribbonData.getToolPanel(), 1, 3, 5, 5, 5, 5);
		}
		return ribbonData;
	}

	/**
	 * The designer's do-not-print flag only changes when this box is clicked, with the box's new
	 * selected state.
	 */
	private Component getDebugPrintCB() {
		if (debugPrintCheckBox == null) {
			debugPrintCheckBox = new JCheckBox("Don't Print");
			debugPrintCheckBox.setOpaque(false);
			debugPrintCheckBox.setSelected(false);
			debugPrintCheckBox.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					GigapixelPrintDesigner.getInstance().setDoNotPrint(debugPrintCheckBox.isSelected());
				}
			});
		}
		return debugPrintCheckBox;
	}

	/**
	 * Stacks the Don't Print box above the Show Dialogs box.
	 */
	private Component getDebugPrintPanel() {
		if (debugPrintPanel == null) {
			debugPrintPanel = new JPanel();
			debugPrintPanel.setOpaque(false);
			debugPrintPanel.setLayout(new BorderLayout());
			debugPrintPanel.add(getDebugPrintCB(), BorderLayout.NORTH);
			debugPrintPanel.add(getDebugPrintShowDialogs(), BorderLayout.SOUTH);
		}
		return debugPrintPanel;
	}

	/**
	 * Has no listener; its state is read only when the print button is clicked.
	 */
	private Component getDebugPrintShowDialogs() {
		if (debugPrintShowDialogs == null) {
			debugPrintShowDialogs = new JCheckBox("Show Dialogs");
			debugPrintShowDialogs.setOpaque(false);
			debugPrintShowDialogs.setSelected(false);
		}
		return debugPrintShowDialogs;
	}

	private Component getFSPanel() {
		if (fullScreenPanel == null) {
			fullScreenPanel = new JPanel();
			fullScreenPanel.setOpaque(false);
			fullScreenPanel.add(getFullScreenButton());
		}
		return fullScreenPanel;
	}

	/**
	 * Starts the parent's full-screen view with argument 0.
	 */
	private Component getFullScreenButton() {
		if (fullScreenButton == null) {
			fullScreenButton = new JButton(GigapixelPrintDesigner.makeIcon("FullScreen.png"));
			fullScreenButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					parent.startFullScreenView(0);
				}
			});
		}
		return fullScreenButton;
	}

	/**
	 * A 1 by 1 grid with no padding, holding the panel that wraps the full-screen button.
	 */
	private RibbonPanel getFullScreenPanel() {
		if (ribbonFS == null) {
			ribbonFS = new RibbonPanel("Full Screen");
			ribbonFS.setLayout(new SpringLayout());
			ribbonFS.add(getFSPanel());
			SpringUtils.makeCompactGrid(ribbonFS.getToolPanel(), 1, 1, 0, 0, 0, 0);
		}
		return ribbonFS;
	}

	/**
	 * Labels and fields alternate, giving a 2 by 2 grid: width label and field on the first row,
	 * height on the second.
	 */
	private JPanel getMediaSizePanel() {
		if (mediaSizePanel == null) {
			mediaSizePanel = new JPanel();
			mediaSizePanel.setOpaque(false);
			mediaSizePanel.setLayout(new SpringLayout());
			mediaSizePanel.add(new JLabel("Paper Width: "));
			mediaSizePanel.add(getSizeWidthField());
			mediaSizePanel.add(new JLabel("Paper Height: "));
			mediaSizePanel.add(getSizeHeightField());
			SpringUtils.makeCompactGrid(mediaSizePanel, 2, 2, 0, 0, 0, 0);
		}
		return mediaSizePanel;
	}

	/**
	 * Returns Print, Data, Size and Full Screen, in that order; the panels are cached, so only the
	 * list is new.
	 */
	public List<RibbonPanel> getPanels() {
		List<RibbonPanel> panels = new ArrayList<RibbonPanel>();
		panels.add(getPrintPanel());
		panels.add(getDataPanel());
		panels.add(getSizePanel());
		panels.add(getFullScreenPanel());
		return panels;
	}

	/**
	 * On click, prints the model's document to the model's target printer and passes whether Show
	 * Dialogs is checked. That box exists by then, because getPrintPanel builds the debug panel in
	 * the same pass as this button.
	 */
	private Component getPrintButton() {
		if (printButton == null) {
			printButton = new JButton(GigapixelPrintDesigner.makeIcon("Print.png"));
			printButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					System.out.println("Print");
					model.getDocument().printNow(model.getTargetPrinter(), debugPrintShowDialogs.isSelected());
				}
			});
		}
		return printButton;
	}

	private RibbonPanel getPrintPanel() {
		if (ribbonPrint == null) {
			ribbonPrint = new RibbonPanel("Print");
			ribbonPrint.setLayout(new SpringLayout());
			ribbonPrint.add(getPrintButton());
			ribbonPrint.add(parent.getPrinterDropDown());
			ribbonPrint.add(parent.getPrinterDPITextField());
			ribbonPrint.add(getDebugPrintPanel());
			// Four cells in one row: print button, printer drop-down, DPI field and the debug
			// panel.
			SpringUtils.makeCompactGrid(ribbonPrint.getToolPanel(), 1, 4, 5, 5, 5, 5);
		}
		return ribbonPrint;
	}

	/**
	 * Shares loadCurrentlySelectedDocumentAction, so Reload does the same as any other user of
	 * that action.
	 */
	private Component getRefreshDataButton() {
		if (refreshDataButton == null) {
			refreshDataButton = new JButton("Reload", GigapixelPrintDesigner.makeIcon("Refresh.png"));
			refreshDataButton.addActionListener(loadCurrentlySelectedDocumentAction);
		}
		return refreshDataButton;
	}

	/**
	 * Starts at "11". Pressing Enter parses the text as inches; for example, "11.5" calls
	 * setHeightInches(11.5).
	 */
	private Component getSizeHeightField() {
		if (sizeHeightField == null) {
			sizeHeightField = new JTextField("11", 7);
			sizeHeightField.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					String text = sizeHeightField.getText();
					try {
						double heightInInches = Double.parseDouble(text);
						model.setHeightInches(heightInInches);
					}
					catch (NumberFormatException nfe) {
						// If the text is not a number, a non-empty entry is replaced with the
						// model's current height converted from points to inches. An empty field
						// is left empty.
						if (text.length() > 0) {
							sizeHeightField.setText(new Points(model.getDocumentHeight()).toInches().getValue() + "");
						}
					}
					// The document panel repaints after both a valid and an invalid entry.
					parent.getDocumentPanel().repaint();
				}
			});
		}
		return sizeHeightField;
	}

	/**
	 * One row of four cells: zoom controls, a 10 by 10 spacer, the paper-size fields, and glue
	 * that absorbs extra width.
	 */
	private RibbonPanel getSizePanel() {
		if (ribbonZoom == null) {
			ribbonZoom = new RibbonPanel("Size");
			ribbonZoom.setLayout(new SpringLayout());
			ribbonZoom.add(getZoomPanel());
			ribbonZoom.add(Box.createRigidArea(new Dimension(10, 10)));
			ribbonZoom.add(getMediaSizePanel());
			ribbonZoom.add(Box.createHorizontalGlue());
			SpringUtils.makeCompactGrid(ribbonZoom.getToolPanel(), 1, 4, 5, 5, 5, 5);
		}
		return ribbonZoom;
	}

	private Component getSizeWidthField() {
		if (sizeWidthField == null) {
			// Starts at "8.5" and follows the height field's rules, except that an invalid
			// non-empty entry is reset from model.getWidthInches directly, with no conversion from
			// points.
			sizeWidthField = new JTextField("8.5", 7);
			sizeWidthField.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					// update model with input
					String text = sizeWidthField.getText();
					try {
						double widthInInches = Double.parseDouble(text);
						model.setWidthInches(widthInInches);
					}
					catch (NumberFormatException nfe) {
						if (text.length() > 0) {
							sizeWidthField.setText(model.getWidthInches() + "");
						}
					}
					parent.getDocumentPanel().repaint();
				}
			});
		}
		return sizeWidthField;
	}

	private JButton getZoomDefaultButton() {
		if (zoomDefaultButton == null) {
			zoomDefaultButton = new JButton(GigapixelPrintDesigner.makeIcon("ZoomDefault.png"));
			zoomDefaultButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					zoomDocumentToDefault();
				}
			});
		}
		return zoomDefaultButton;
	}

	/**
	 * Computes a fit-to-height zoom, then repaints the document panel through the DesignerUI
	 * singleton.
	 */
	private Component getZoomFitTallButton() {
		if (zoomFitTallButton == null) {
			zoomFitTallButton = new JButton(GigapixelPrintDesigner.makeIcon("ZoomFitHeight.png"));
			zoomFitTallButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					System.out.println("Zoom to Fit Height");
					zoomDocumentToFitHeight();
					DesignerUI.getInstance().getDocumentPanel().repaint();
				}
			});
		}
		return zoomFitTallButton;
	}

	/**
	 * Delegates fit-to-width entirely to the parent UI.
	 */
	private Component getZoomFitWideButton() {
		if (zoomFitWideButton == null) {
			zoomFitWideButton = new JButton(GigapixelPrintDesigner.makeIcon("ZoomFitWidth.png"));
			zoomFitWideButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					parent.zoomDocumentToFitWidth();
				}
			});
		}
		return zoomFitWideButton;
	}

	private Component getZoomPanel() {
		if (zoomPanel == null) {
			zoomPanel = new JPanel();
			zoomPanel.setOpaque(false);
			// Left-aligned flow: default, fit-width and fit-height buttons, then the parent's zoom
			// text field.
			zoomPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			zoomPanel.add(getZoomDefaultButton());
			zoomPanel.add(getZoomFitWideButton());
			zoomPanel.add(getZoomFitTallButton());
			zoomPanel.add(parent.getZoomTextField());
		}
		return zoomPanel;
	}

	/**
	 * Both size fields must already exist (getSizePanel or getPanels has run) before this is
	 * called.
	 */
	public void updatePaperDimensionsDisplay() {
		double valueWidth = new Points(model.getDocumentWidth()).toInches().getValue();
		double valueHeight = new Points(model.getDocumentHeight()).toInches().getValue();
		// Rounds to one decimal: 8.4666 becomes Math.round(84.666) = 85, divided by 10.0, giving
		// 8.5. The double division keeps the decimal.
		valueWidth = Math.round(valueWidth * 10) / ((double) 10);
		valueHeight = Math.round(valueHeight * 10) / ((double) 10);
		sizeWidthField.setText(valueWidth + "");
		sizeHeightField.setText(valueHeight + "");
	}

	private void zoomDocumentToDefault() {
		System.out.println("DesignerUI::Zoom Default");
		// A zoom factor of 1.0 is the default scale.
		parent.zoomDocumentTo(1.0);
	}

	/**
	 * The zoom ratio is the viewport's visible height divided by the document's displayed height
	 * plus its default vertical padding. For example, a 600-pixel viewport and 1100 + 100 pixels
	 * of content give 600 / 1200 = 0.5.
	 */
	private void zoomDocumentToFitHeight() {

		double totalVerticalPixelsIncludingPadding = DesignerUI.getInstance().getDocumentPanel()
		            .getDisplayedDocumentHeight()
		            + DesignerUI.getInstance().getDocumentPanel().getDefaultVerticalScreenPadding();

		double heightOfScrollPaneViewableArea = DesignerUI.getInstance().getScrollableDocumentPanel().getViewport()
		            .getExtentSize().getHeight();

		System.out.println("DesignerUI::Zoom to Fit Height " + totalVerticalPixelsIncludingPadding + " -> "
		            + heightOfScrollPaneViewableArea);

		parent.zoomDocumentTo(heightOfScrollPaneViewableArea / totalVerticalPixelsIncludingPadding);
	}


}
