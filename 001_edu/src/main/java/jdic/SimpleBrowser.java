/*
 * Opens a window that embeds a JDIC WebBrowser, loads a fixed start page and adds a toolbar with
 * two buttons. One button navigates to another fixed address, and the other replaces the page with
 * inline HTML. The constructor does all the setup, and the one browser field is shared with both
 * button handlers. The registered listener leaves every callback empty.
 */
package jdic;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import org.jdesktop.jdic.browser.WebBrowser;
import org.jdesktop.jdic.browser.WebBrowserEvent;
import org.jdesktop.jdic.browser.WebBrowserListener;

public class SimpleBrowser {
	
	private WebBrowser webBrowser;
	
	public static void main(String[] args) {
		new SimpleBrowser();
	}

	public SimpleBrowser() {
		WebBrowser.setDebug(true);
		JFrame frame = new JFrame("Demo Java Browser");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Created before any page is set, so the listener and the start URL apply to this one
		// instance.
		webBrowser = new WebBrowser();
		webBrowser.addWebBrowserListener(new WebBrowserListener() {
			
			public void titleChange(WebBrowserEvent event) {
			}
			public void statusTextChange(WebBrowserEvent event) {
			}
			public void downloadStarted(WebBrowserEvent event) {
			}
			public void downloadProgress(WebBrowserEvent event) {
			}
			public void downloadError(WebBrowserEvent event) {
			}
			public void downloadCompleted(WebBrowserEvent event) {
			}
			public void documentCompleted(WebBrowserEvent event) {
			}
		});
		
		// If the start URL is malformed, the message is printed and the constructor returns before
		// the panel is built, so the frame is never shown.
		try {
			webBrowser.setURL(new URL("http://homepage.example/maps/jasper.html"));
		} catch (MalformedURLException e2) {
			System.out.println(e2.getMessage());
			return;
		}

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		// The 700x500 preferred size is what frame.pack() uses, together with the toolbar's
		// height, to size the window.
		panel.setPreferredSize( new Dimension(700, 500));
		panel.add(webBrowser, BorderLayout.CENTER);
		
		frame.add(panel, BorderLayout.CENTER);
		frame.add(getToolbar(), BorderLayout.NORTH);
		frame.pack();
		frame.setVisible(true);
	}
	
	private JButton getGoButton() {
		JButton button = new JButton("Go!");
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					webBrowser.setURL(new URL("http://www.yahoo.com/"));
				} catch (MalformedURLException e2) {
				}
			}
		});
		return button;
	}
	
	private JButton getSetHTMLButton() {
		JButton button = new JButton("SetHTML");
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Renders this markup directly instead of loading a URL. The style rule sets
				// overflow to auto on the html element.
				webBrowser.setContent(				
						"<html><head><style type=\"text/css\">\r\n" + 
						"html {\r\n" + 
						"overflow: auto;\r\n" + 
						"}\r\n" + 
						"</style></head><body>Hello World!</body></html>");
			}
		});
		return button;
	}
	
	private Component getToolbar() {
		JToolBar tb = new JToolBar();
		tb.add(getGoButton());
		tb.add(getSetHTMLButton());
		return tb;
	}

}
