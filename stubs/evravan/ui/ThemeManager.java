/*
 * Stand-in for the evravan host program, which no registry serves: no art ships, so every tool
 * button gets a blank placeholder icon.
 */
package evravan.ui;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ThemeManager {
	public static Icon getToolButton(Object owner, String name) {
		return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
	}
}
