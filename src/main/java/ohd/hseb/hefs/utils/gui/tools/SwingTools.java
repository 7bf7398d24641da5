package ohd.hseb.hefs.utils.gui.tools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import sun.awt.image.ToolkitImage;

public abstract class SwingTools
{
	/** Searches the parent hierarchy of a component to search for a parent that is of the provided class. This
	 * cannot return the provided component
	 * 
	 * @param component Component to search
	 * @param klass Class to look for in the hierarchy
	 * @return First parent component that is an instance of the passed in class. Null if no parent is found
	 * 
	 */
	@SuppressWarnings("unchecked") public static <C> C getParentOfClass(Component component, Class<C> klass)
	{
		// The search starts at the parent, so the component itself is never returned. component
		// must be non-null.
		Container parent = component.getParent();
		while (parent != null)
		{
			if (klass.isInstance(parent))
				return (C) parent;
			parent = parent.getParent();
		}
		return null;
	}
	
	/** Same as the getParentOfClass method but this will return this component if it is of the correct class
	 * 
	 * @param component Component to search
	 * @param klass Class to look for in the hierarchy
	 * @return First component (or parent) that is an instance of the passed in class. Null if no component or parent is found
	 */
	@SuppressWarnings("unchecked") public static <C> C getParentOfClassIncludingSelf(Component component, Class<C> klass)
	{
		if (klass.isInstance(component))
			return (C)component;
		return getParentOfClass(component, klass);
	} 
	
	/** Searches the component and its parent hierarchy for the first component whose class carries the
	 * provided annotation. This can return the provided component
	 * 
	 * @param component Component to search
	 * @param annotationClass Annotation to look for in the hierarchy
	 * @return First component (or parent) whose class has the annotation. Null if none is found
	 * 
	 */
	public static Component getParentWithAnnotation(Component component, Class<? extends Annotation> annotationClass)
	{
		// The component's own class is checked first. The loop ends with null once no ancestor
		// remains. The annotation needs RUNTIME retention to be seen, as GlobalDialogParent has.
		Annotation annotation = component.getClass().getAnnotation(annotationClass);
		while (annotation == null && component != null)
		{
			component = component.getParent();
			if (component != null)
				annotation = component.getClass().getAnnotation(annotationClass);
		}
		return component;
	}
	
	/** Retrieves the global dialog parent based on the GlobalDialogParent annotation. If one is not
	 * found then the passed in component is returned as an alternative
	 * 
	 * @param component
	 * @return
	 */
	public static Component getGlobalDialogParent(Component component)
	{
		// Falls back to the component itself when no annotated ancestor exists.
		Component c = SwingTools.getParentWithAnnotation(component, GlobalDialogParent.class);
		if (c != null)
			return c;
		return component;
	}
		
	/** Swing thread safe means of changing the visibility of a component.
	 * 
	 * @param c Component to update
	 * @param visible Visibility to set the component (passed in to SwingUtils.invokeLater)
	 */
	public static void setVisibleInvokeLater(final Component c, final boolean visible)
	{
		// The change happens on the event thread after this method returns, not immediately.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				c.setVisible(visible);
			}	
		});
	}
	
	/** Searches the provided JCombBox for a value and returns true if it is found
	 * 
	 * @param item Value to search for
	 * @param combobox JComboBox to search
	 * @return True if found
	 */
	public static boolean searchJComboBoxForString(String item, JComboBox combobox)
	{
		int i;
		// Matching ignores case and stops at the first hit. Every item must be a String or the
		// cast throws ClassCastException.
		for (i = 0; i < combobox.getItemCount() &&
			!item.equalsIgnoreCase((String)combobox.getItemAt(i)); i++);
		if (i == combobox.getItemCount())
			return false;
		return true;
	}

    public static ImageIcon loadImageIcon(String resourceName){
        // Resolved through the system class loader. Returns null when the resource is not found.
        URL url = ClassLoader.getSystemResource(resourceName);
        ImageIcon icon = null;
        if(url!=null)
            icon = new ImageIcon(url);
        return icon;
    }
    
    
	/**
	 * Loads a Buffered image from a URL. Images that are not of type TYPE_INT_RGB are
	 * redrawn into a TYPE_INT_RGB image
	 * @param imageSrc URL of the image file
	 * @return BufferedImage or null if the image cannot be read
	 */
    public static BufferedImage loadImage(URL imageSrc)
    {
		BufferedImage bi = null;
		try{
			bi = ImageIO.read(imageSrc);
			// No registered reader recognizes the data.
			if(bi == null)
				return null;
			
			int width = bi.getWidth(null);
			int height = bi.getHeight(null);
			
			// Other image types are redrawn into TYPE_INT_RGB, so any alpha is lost in the
			// conversion.
			if(bi.getType()!=BufferedImage.TYPE_INT_RGB)
			{
				BufferedImage convertedImage = new BufferedImage(width,
						height, BufferedImage.TYPE_INT_RGB);
	
				Graphics big = convertedImage.getGraphics();
				big.drawImage(bi,0,0,null);
	
				bi = convertedImage;
			}
		}catch(IOException e){return null;}
		return bi;
    }

	/** Expands an image with transparent space
	 * 
	 * @param baseImage Base image
	 * @param targetDimensions Target dimensions of the new image
	 * @return Image baseImage with space added to conform to the passed in dimension
	 */
	public static Image expandImageWithEmptySpace(Image baseImage, Dimension targetDimensions)
	{
		// ARGB is used so the added area can be transparent. The base image sits at the top-left,
		// so space is added right and below, and a smaller target crops it.
		BufferedImage bufImage = new BufferedImage((int)(targetDimensions.getWidth()),
				(int)(targetDimensions.getHeight()), BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = bufImage.createGraphics();
        graphics.setBackground(ColorTools.TRANSPARENT);
        // clearRect fills with the background color, which was just set to fully transparent.
        graphics.clearRect(0, 0, (int)(targetDimensions.getWidth()), (int)(targetDimensions.getHeight()));
        graphics.drawImage(baseImage, 0, 0, null);
        return bufImage;
	}

	private static void populatePixelArrayFromImage(int[] pixels, BufferedImage baseImage, int rowSize)
	{
		// Pixels are stored row-major with the given stride: row 2, col 5 at stride 32 goes to
		// index 69.
		for (int row = 0; row < baseImage.getHeight(null); row++)
			for (int col = 0; col < baseImage.getWidth(null); col++)
				pixels[row * rowSize + col] = baseImage.getRGB(col, row);
	}
	
	/** Converts an image to a MemoryImageSource using a recognized format
	 * 
	 * @param baseImage Base image (originally from an ImageIcon
	 * @param desiredSize Size of the resulting memory image
	 * @return MemoryImageSource of an image with the same image to pixel representation as baseImage
	 */
	public static MemoryImageSource createMemoryImageSource(Image baseImage, Dimension desiredSize)
	{
		int[] pixels = new int[(int)(desiredSize.getWidth()) * (int)(desiredSize.getHeight())];
		// The base image is drawn at the top-left of an image of the desired size, which crops it or
		// leaves the rest transparent.
		BufferedImage bufImage = new BufferedImage((int)(desiredSize.getWidth()), (int)(desiredSize.getHeight()),
				BufferedImage.TYPE_INT_ARGB);
		((ToolkitImage)baseImage).getBufferedImage();
		Graphics g = bufImage.getGraphics();
		g.drawImage(baseImage, 0, 0, null);
		populatePixelArrayFromImage(pixels, bufImage, bufImage.getWidth());
		return new MemoryImageSource(bufImage.getWidth(), bufImage.getHeight(), pixels, 0, bufImage.getWidth());
	}
	
	public static int findStringInJComboBox(String item, JComboBox combobox)
	{
		int i;
		// Same case-insensitive search as above, returning the index or -1 when absent.
		for (i = 0; i < combobox.getItemCount() &&
			!item.equalsIgnoreCase((String)combobox.getItemAt(i)); i++);
		if (i == combobox.getItemCount())
			return -1;
		return i;
	}
    
    public static void showNonModalMessageDialog(Frame parent, JComponent message, String title,
						 int messagetype, int height, int width) {
	JOptionPane pane = new JOptionPane(message, messagetype);
	pane.setOptionType(JOptionPane.DEFAULT_OPTION);
	JDialog dialog = new JDialog(parent, title);
	dialog.getContentPane().add(pane);
	// Closing the dialog disposes it rather than just hiding it.
	dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	dialog.setSize(height, width);
	dialog.setVisible(true);
	dialog.setModal(false);	// allows control of whatever dialog called this dialog
    }
    
     public static GridBagConstraints returnGridBagConstraints(int gridx, int gridy,
							       int gridwidth, int gridheight, // cell span
							       double weightx, double weighty, // <1.0: central
							       int anchor,	// CENTER, SOUTH, etc
							       int fill,	// HORIZONTAL, VERTICAL
							       Insets insets,	// puts inset at top
							       int ipadx, int ipady) { // puts space on the ends

  	GridBagConstraints gbc = new GridBagConstraints();

  	gbc.gridx = gridx;
  	gbc.gridy = gridy;
  	gbc.gridwidth = gridwidth;
  	gbc.gridheight = gridheight;
  	gbc.weightx = weightx;
  	gbc.weighty = weighty;
  	gbc.anchor = anchor;
  	gbc.fill = fill;
  	// The Insets object is stored as passed, so later changes to it affect these constraints.
  	gbc.insets = insets;
  	gbc.ipadx = ipadx;
  	gbc.ipady = ipady;
	  
  	return gbc;
    }

	public static JPanel wrap(Component c)
	{
		return wrap(c, false);
	}
	
	/** Wraps a component in a panel with a border layout with the center as being the provided component
	 * 
	 * @param c
	 * @return
	 */
	public static JPanel wrap(Component c, boolean transferSizes)
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(c, BorderLayout.CENTER);
		// Sizes are copied once, when wrapping. Later size changes on c are not carried over to
		// the panel.
		if (transferSizes)
		{
			panel.setMinimumSize(c.getMinimumSize());
			panel.setPreferredSize(c.getPreferredSize());
			panel.setMaximumSize(c.getMaximumSize());			
		}
		return panel;
	}
	
	public static MouseEvent setPopupTrigger(MouseEvent baseEvent, boolean trigger)
	{
        // Copies every field of the event except the popup-trigger flag. The source must be a
        // Component.
        return new MouseEvent((Component) baseEvent.getSource(), baseEvent.getID(),
                baseEvent.getWhen(), baseEvent.getModifiers(), baseEvent.getX(),
                baseEvent.getY(), baseEvent.getXOnScreen(),
                baseEvent.getYOnScreen(), baseEvent.getClickCount(),
                trigger, baseEvent.getButton());		
	}
	
	public static void forceComponentRedraw(Component c)
	{
		// Hiding and re-showing forces a repaint. Components that are already hidden are left
		// untouched.
		if (c.isVisible())
		{
			c.setVisible(false);
			c.setVisible(true);
		}		
	}
}
