/*
 * Builds the three pen ribbon panels (live pen readout, local pen server controls, and connection
 * to a pen server by address) behind one lazily created shared instance. Listeners made by
 * getPenInfoListener tag each sample with a pen id and pass it to processPenSample, which writes
 * the latest values into read-only fields. Starting servers reads the two port fields and flips
 * the start and stop buttons so that one is enabled at a time; stopping flips them back.
 * Connecting sends the command field's address to GigapixelPrintDesigner and records the returned
 * id and address in the server drop-down.
 */
package edu.stanford.hci.gigapixel.designer.ribboncomponents;

import edu.stanford.hci.gigapixel.components.RibbonPanel;
import edu.stanford.hci.gigapixel.designer.DesignerAction;
import edu.stanford.hci.gigapixel.designer.GigapixelPrintDesigner;
import edu.stanford.hci.gigapixel.pen.PenListener;
import edu.stanford.hci.gigapixel.pen.PenSample;
import edu.stanford.hci.gigapixel.pen.PenServer;
import edu.stanford.hci.lib.layout.SpringUtils;
import edu.stanford.hci.lib.widgets.SuperJTextField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

public class PenComponents {

	private static PenComponents instance;

	/**
	 * Builds a new list on each call; these entries are offered as completions in the server
	 * address field.
	 */
	public static List<String> getCommandFieldCompletionList() {
		List<String> commands = new ArrayList<String>();
		commands.add("203.0.113.10");
		commands.add("localhost");
		return commands;
	}

	/**
	 * Created on the first call and shared afterwards.
	 */
	public static PenComponents getInstance() {
		if (instance == null) {
			instance = new PenComponents();
		}
		return instance;
	}

	private DesignerAction addExternalServer = new DesignerAction() {

		// Connects to the address in the command field and appends an entry formatted as id,
		// space, address (for example "3 localhost") to the drop-down model.
		public void actionPerformed() {
			String externalServerIP = commandField.getText();
			int id = GigapixelPrintDesigner.getInstance().connectToPenServer(externalServerIP);
			System.out.println("PenComponents :: Connect to " + externalServerIP + " as Pen ID " + id);
			serverListModel.addElement(id + " " + externalServerIP);
		}

		public void actionPerformed(ActionEvent e) {
		}
	};

	private SuperJTextField commandField;

	private JComboBox externalServersList;

	private JTextField forceField;

	private JTextField javaPortField;

	private JPanel penDataPanel;

	private JTextField penIDField;

	private RibbonPanel penServerPanel;

	private JTextField penXField;

	private JTextField penYField;

	private RibbonPanel ribbonConnect;

	private RibbonPanel ribbonPen;

	private JTextField serverIPField;

	/**
	 * Created eagerly so connections can be recorded before the drop-down itself is built.
	 */
	private DefaultComboBoxModel serverListModel = new DefaultComboBoxModel();

	private JPanel serverPortFields;

	private DesignerAction startPenServerAction;

	private JButton startServerButton;

	private JButton stopServerButton;

	private JTextField textPortField;

	private JTextField timeStampField;

	/**
	 * Runs the connection step with whatever the command field holds, which is "localhost" until
	 * edited. The field must already have been built through getPanels.
	 */
	public void connectToLocalPenServer() {
		addExternalServer.actionPerformed();
	}

	private SuperJTextField getConnectIPTextField() {
		if (commandField == null) {
			commandField = new SuperJTextField("localhost", 20);
			commandField.setInputHint("<Pen Server IP>");
			commandField.setPossibleCompletions(getCommandFieldCompletionList());
			// Disabling focus traversal keys means Tab is delivered to the field instead of moving
			// focus away.
			commandField.setFocusTraversalKeysEnabled(false);
			commandField.addActionListener(this.addExternalServer);
		}
		return commandField;
	}

	private RibbonPanel getConnectPanel() {
		if (ribbonConnect == null) {
			ribbonConnect = new RibbonPanel("Connect to Server...");
			ribbonConnect.setLayout(new SpringLayout());
			ribbonConnect.add(getConnectIPTextField());
			ribbonConnect.add(getExternalServersList());
			// Two rows, one column: the address field above the list of connected servers.
			SpringUtils.makeCompactGrid(ribbonConnect.getToolPanel(), 2, 1, 5, 5, 5, 5);
		}
		return ribbonConnect;
	}

	private JComboBox getExternalServersList() {
		if (externalServersList == null) {
			externalServersList = new JComboBox();
			externalServersList.setModel(serverListModel);
		}
		return externalServersList;

	}

	private JTextField getForceField() {
		if (forceField == null) {
			forceField = new JTextField("", 11);
			forceField.setEditable(false);
		}
		return forceField;
	}

	private JTextField getJavaPortField() {
		if (javaPortField == null) {
			// Default Java port; it is parsed as an int only when servers are started.
			javaPortField = new JTextField("11025");
		}
		return javaPortField;
	}

	public List<RibbonPanel> getPanels() {
		List<RibbonPanel> panels = new ArrayList<RibbonPanel>();
		panels.add(getPenPanel());
		panels.add(getPenServerPanel());
		panels.add(getConnectPanel());
		return panels;
	}

	/**
	 * Twelve components fill a 2 by 6 grid. Two glue fillers pad the first row (X and ID) to six
	 * cells, and the second row holds Y, Time and Force.
	 */
	private Component getPenDataPanel() {
		if (penDataPanel == null) {
			penDataPanel = new JPanel();
			penDataPanel.setOpaque(false);
			penDataPanel.setLayout(new SpringLayout());
			penDataPanel.add(new JLabel("Pen X: "));
			penDataPanel.add(getPenXField());
			penDataPanel.add(new JLabel("ID: "));
			penDataPanel.add(getPenIDField());
			penDataPanel.add(Box.createHorizontalGlue());
			penDataPanel.add(Box.createHorizontalGlue());
			penDataPanel.add(new JLabel("Pen Y: "));
			penDataPanel.add(getPenYField());
			penDataPanel.add(new JLabel("Time: "));
			penDataPanel.add(getTimestampField());
			penDataPanel.add(new JLabel("Force: "));
			penDataPanel.add(getForceField());
			SpringUtils.makeCompactGrid(penDataPanel, 2, 6, 5, 5, 5, 5);
		}
		return penDataPanel;
	}

	private JTextField getPenIDField() {
		if (penIDField == null) {
			penIDField = new JTextField("", 11);
			penIDField.setEditable(false);
		}
		return penIDField;
	}

	/**
	 * The pen id is captured at creation. Pen-down and pen-up events are only logged, while every
	 * sample is forwarded with that id.
	 */
	public PenListener getPenInfoListener(final int penID) {
		return new PenListener() {

			final int id = penID;

			public void penDown(PenSample penSample) {
				System.out.println("Pen Down: Pen " + id);
			}

			public void penUp(PenSample penSample) {
				System.out.println("Pen Up: Pen " + id);
			}

			public void sample(PenSample s) {
				processPenSample(s.x, s.y, s.force, s.timestamp, id);
			}
		};
	}

	private RibbonPanel getPenPanel() {
		if (ribbonPen == null) {
			ribbonPen = new RibbonPanel("Pen");
			ribbonPen.setLayout(new SpringLayout());
			ribbonPen.add(getPenDataPanel());
			SpringUtils.makeCompactGrid(ribbonPen.getToolPanel(), 1, 1, 0, 0, 0, 0);
		}
		return ribbonPen;
	}

	private RibbonPanel getPenServerPanel() {
		if (penServerPanel == null) {
			penServerPanel = new RibbonPanel("Pen Server");
			penServerPanel.setLayout(new SpringLayout());
			penServerPanel.add(getStartServersButton());
			penServerPanel.add(getStopServersButton());
			penServerPanel.add(getServerIPField());
			penServerPanel.add(getServerPortFields());
			// One row: start button, stop button, host field and the 2 by 2 port panel.
			SpringUtils.makeCompactGrid(penServerPanel.getToolPanel(), 1, 4, 5, 5, 5, 5);
		}
		return penServerPanel;
	}

	private JTextField getPenXField() {
		if (penXField == null) {
			penXField = new JTextField("", 11);
			penXField.setEditable(false);
		}
		return penXField;
	}

	private JTextField getPenYField() {
		if (penYField == null) {
			penYField = new JTextField("", 11);
			penYField.setEditable(false);
		}
		return penYField;
	}

	private JTextField getServerIPField() {
		if (serverIPField == null) {
			String localhost = "";
			try {
				// InetAddress.toString yields the host name and address joined by a slash. On
				// failure, the field shows an error message instead.
				localhost = InetAddress.getLocalHost().toString();
			}
			catch (UnknownHostException e) {
				localhost = "PenComponents :: getting localhost IP error";
				e.printStackTrace();
			}
			serverIPField = new JTextField(localhost);
			serverIPField.setEditable(false);
		}
		return serverIPField;
	}

	private Component getServerPortFields() {
		if (serverPortFields == null) {
			serverPortFields = new JPanel();
			serverPortFields.setOpaque(false);
			serverPortFields.setLayout(new SpringLayout());
			serverPortFields.add(new JLabel("Java Port: "));
			serverPortFields.add(getJavaPortField());
			serverPortFields.add(new JLabel("Plain Text Port: "));
			serverPortFields.add(getTextPortField());
			SpringUtils.makeCompactGrid(serverPortFields, 2, 2, 5, 5, 5, 5);
		}
		return serverPortFields;
	}

	private DesignerAction getStartPenServerAction() {
		if (startPenServerAction == null) {
			startPenServerAction = new DesignerAction() {

				public void actionPerformed() {
					// Integer.parseInt throws NumberFormatException on non-numeric port text. That
					// happens before the server starts and before either button changes.
					int jPort = Integer.parseInt(getJavaPortField().getText());
					int tPort = Integer.parseInt(getTextPortField().getText());
					PenServer.startServer("COM5", jPort, tPort);
					// The buttons swap only after startServer returns, leaving stop as the only
					// enabled button.
					startServerButton.setEnabled(false);
					stopServerButton.setEnabled(true);
				}

				public void actionPerformed(ActionEvent e) {
					// A button click runs the same steps as a direct call.
					actionPerformed();
				}
			};
		}
		return startPenServerAction;
	}

	private Component getStartServersButton() {
		if (startServerButton == null) {
			startServerButton = new JButton("Start Pen Servers");
			startServerButton.addActionListener(getStartPenServerAction());
		}
		return startServerButton;
	}

	private Component getStopServersButton() {
		if (stopServerButton == null) {
			stopServerButton = new JButton("Stop Pen Servers");
			// Disabled until servers have been started.
			stopServerButton.setEnabled(false);
			stopServerButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// Stop is disabled before stopServers runs, and start is re-enabled only after
					// it returns.
					stopServerButton.setEnabled(false);
					PenServer.stopServers();
					startServerButton.setEnabled(true);
				}
			});
		}
		return stopServerButton;
	}

	private JTextField getTextPortField() {
		if (textPortField == null) {
			textPortField = new JTextField("11026", 6);
		}
		return textPortField;
	}

	private JTextField getTimestampField() {
		if (timeStampField == null) {
			timeStampField = new JTextField("", 11);
			timeStampField.setEditable(false);
		}
		return timeStampField;
	}

	/**
	 * Overwrites every readout with the latest sample as plain text; for example, x = 12.5 shows
	 * "12.5". Earlier values are not kept.
	 */
	public void processPenSample(double x, double y, int force, long timestamp, int penID) {
		getPenXField().setText(x + "");
		getPenYField().setText(y + "");
		getPenIDField().setText(penID + "");
		getForceField().setText(force + "");
		getTimestampField().setText(timestamp + "");
	}

	/**
	 * Uses whatever the port fields currently hold, which is 11025 and 11026 unless a user has
	 * edited them.
	 */
	public void startPenServerAtDefaultPorts() {
		getStartPenServerAction().actionPerformed();
	}
}
