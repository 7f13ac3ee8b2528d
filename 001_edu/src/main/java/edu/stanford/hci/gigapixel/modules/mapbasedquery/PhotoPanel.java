/*
 * Shows one plant photo at a time, centered, beside a text box with that plant's details.
 * showThesePlants sets the list and displays its first entry. The mouse wheel steps through the
 * list with wrap-around, and any mouse press asks the enclosing PhotoDisplayFrame to switch back
 * to its map.
 */
package edu.stanford.hci.gigapixel.modules.mapbasedquery;

import edu.stanford.hci.lib.graphics.ShowJAI;
import edu.stanford.hci.lib.graphics.cache.ImageCache;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.List;

import javax.media.jai.PlanarImage;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class PhotoPanel extends JPanel {

	/**
	 * Position in photosDisplayed of the photo currently shown; showThesePlants resets it to 0.
	 */
	private int currentIndex;
	private JPanel info;
	
	private ShowJAI photo;

	private List<PlantPhotoInfo> photosDisplayed;
	
	private JTextArea text;

	public PhotoPanel(CardLayout layout, JPanel panel, String otherPanelName) {
		this.setLayout(new BorderLayout());
	    this.add(this.getPhoto(), BorderLayout.CENTER);
	    this.add(this.getInfo(), BorderLayout.EAST);
	    
		this.setBackground(Color.BLACK);

	    this.addMouseListener(this.getMouseListener());
	    this.addMouseWheelListener(this.getMouseWheelListener());
	}

	private Component getInfo() {
		if (info == null) {
			info = new JPanel();
			info.setBackground(Color.DARK_GRAY);
			
			info.add(this.getTextBox());
		}
		
		return info;
	}

	private MouseListener getMouseListener() {
		return new MouseListener() {

			public void mouseClicked(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			// The top-level ancestor must be a PhotoDisplayFrame, or this cast throws.
			public void mousePressed(MouseEvent e) {
				// through the frame, so that it knows the map is showing again
				((PhotoDisplayFrame) getTopLevelAncestor()).showMapPanel();
			}

			public void mouseReleased(MouseEvent e) {
			}
			
		};
	}
	

	private MouseWheelListener getMouseWheelListener() {
		return new MouseWheelListener() {
			public void mouseWheelMoved(MouseWheelEvent e) {
				// Without this guard the index arithmetic below would have no valid position to
				// land on.
				if (photosDisplayed == null || photosDisplayed.isEmpty()) {
					return;
				}
				
				// Wraps at both ends: with three photos, scrolling forward from index 2 goes to 0
				// and scrolling back from 0 goes to 2.
				if (e.getWheelRotation() > 0) {
					currentIndex++;
					if (currentIndex > (photosDisplayed.size() - 1)) {
						currentIndex = 0;
					}
				}
				else {
					currentIndex--;
					if (currentIndex < 0) {
						currentIndex = photosDisplayed.size() - 1;
					}
				}
				
				
				setImageAndInfo(photosDisplayed.get(currentIndex));
			}
		};
	}

	private ShowJAI getPhoto() {
		if (photo == null) {
			photo = new ShowJAI();
			photo.setBackground(Color.BLACK);
		}
		
		return photo;
	}

	private JTextArea getTextBox() {
		if (text == null) {
			text = new JTextArea(20, 20);
			text.setBackground(Color.DARK_GRAY);
			text.setBorder(BorderFactory.createEmptyBorder(120, 10, 10, 10));
			text.setFont(new Font("Trebuchet MS", Font.BOLD, 20));	
			text.setForeground(Color.WHITE);
		}
		return text;
	}

	private void setImageAndInfo(PlantPhotoInfo plantInformation) {
		PlanarImage image = ImageCache.getInstance().getPlanarImage(plantInformation.getPhotoFile());
		this.getPhoto().set(image);

		Dimension size = this.getPhoto().getSize();
		
		int w = image.getWidth();
		int h = image.getHeight();
		
		// Centers the image using the panel's current size. A 1000-wide image in an 800-wide panel
		// gets an x origin of -100, so equal parts overhang on each side.
		this.getPhoto().setOrigin((size.width - w)/2.0, (size.height - h)/2.0);
		this.getPhoto().repaint();
		
		// The details text comes from the record's toString.
		this.getTextBox().setText(plantInformation.toString());
	}

	public void showThesePlants(List<PlantPhotoInfo> plantPhotos) {
		// The list must not be null. An empty list keeps whatever photo and index were shown
		// before.
		photosDisplayed = plantPhotos;
		
		if (photosDisplayed.size() > 0) {
			currentIndex = 0;
			this.setImageAndInfo(photosDisplayed.get(currentIndex));
		}	
	}
	
}
