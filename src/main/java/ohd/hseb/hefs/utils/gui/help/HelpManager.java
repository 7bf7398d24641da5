package ohd.hseb.hefs.utils.gui.help;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.io.File;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import ohd.hseb.hefs.utils.effect.Effect;
import ohd.hseb.hefs.utils.gui.tools.SwingTools;

/**
 * Shows help for components. The help of a component is the file, in the help directory, named by the
 * {@link HelpFile} annotation of the nearest enclosing component that has one; it is shown (as HTML when it is
 * HTML) in a non-modal window.
 */
public class HelpManager
{
	private final File _directory;

	private final HighlightHelpComponentEffect _highlightEffect = new HighlightHelpComponentEffect();

	private final Effect<Component> _displayHelpEffect = new Effect<Component>()
	{
		@Override
		public void perform(Component input)
		{
			_highlightEffect.clearMemory();
			displayHelp(input);
		}
	};

	/**
	 * @param directory the directory holding the help files
	 */
	public HelpManager(File directory)
	{
		_directory = directory;
	}

	/**
	 * @return the effect showing the help of a component
	 */
	public Effect<Component> getDisplayHelpEffect()
	{
		return _displayHelpEffect;
	}

	/**
	 * @return the effect highlighting the component whose help would be shown; a {@link HighlightHelpComponentEffect}
	 */
	public HighlightComponentEffect getHighlightComponentEffect()
	{
		return _highlightEffect;
	}

	/**
	 * Shows the help of a component, or a message if it has none or the file cannot be read.
	 * 
	 * @param component the component; may be null
	 */
	private void displayHelp(Component component)
	{
		Component helpComponent = (component == null) ? null
			: SwingTools.getParentWithAnnotation(component, HelpFile.class);
		if (helpComponent == null)
		{
			JOptionPane.showMessageDialog(component,
			                              "No help is available for the selected item.",
			                              "No Help",
			                              JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		File file = new File(_directory, helpComponent.getClass().getAnnotation(HelpFile.class).value());
		JEditorPane pane = new JEditorPane();
		pane.setEditable(false);
		try
		{
			pane.setPage(file.toURI().toURL());
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(helpComponent,
			                              "Unable to read the help file " + file.getAbsolutePath() + ":\n"
			                                  + e.getMessage(),
			                              "Help Not Found",
			                              JOptionPane.ERROR_MESSAGE);
			return;
		}

		Window owner = SwingUtilities.getWindowAncestor(helpComponent);
		JDialog dialog = new JDialog(owner, "Help");
		dialog.setModal(false);
		dialog.getContentPane().setLayout(new BorderLayout());
		dialog.getContentPane().add(new JScrollPane(pane), BorderLayout.CENTER);
		dialog.setSize(new Dimension(600, 500));
		dialog.setLocationRelativeTo(helpComponent);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setVisible(true);
	}
}
