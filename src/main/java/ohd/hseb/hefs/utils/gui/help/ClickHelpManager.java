/*
 * Builds a button whose action switches the window holding the target component into a
 * click-for-help mode. The action finds the component's root pane, gives a new
 * ClickComponentGlassPane a left-click effect that displays help and then restores the default
 * cursor, and an other-click effect that only restores it. It also clears the highlight effect's
 * memory and passes that effect in, then sets the help cursor on the glass pane.
 */
package ohd.hseb.hefs.utils.gui.help;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JRootPane;

import ohd.hseb.hefs.utils.effect.Effect;
import ohd.hseb.hefs.utils.gui.tools.CursorTools;
import ohd.hseb.hefs.utils.gui.tools.IconAction;
import ohd.hseb.hefs.utils.gui.tools.SwingTools;
import ohd.hseb.hefs.utils.tools.IconTools;

/**
 * Display help information on a component that the user clicks.
 * 
 */
public class ClickHelpManager extends HelpManager
{
	/**
	 * Built once for the class from the same "helpIcon" image the button's action uses.
	 */
	private static final Cursor HELP_CURSOR = CursorTools.createCursorFromImage(
			IconTools.getHSEBIcon("helpIcon").getImage(), "helpIcon");

	private final Component _targetComponent;

	public ClickHelpManager(File directory, Component component)
	{
		super(directory);
		_targetComponent = component;
	}

	public static JButton createHelpButton(File helpDirectory, Component helpComponent)
	{
		return new JButton(new ClickHelpManager(helpDirectory, helpComponent)._startHelpAction);
	}

	public final Action _startHelpAction = new IconAction("helpIcon")
	{
		@Override
		public synchronized void actionPerformed(ActionEvent e)
		{
			final JRootPane rootPane = SwingTools.getParentOfClassIncludingSelf(_targetComponent, JRootPane.class);

			// Chaining the cursor reset after the help display means a left click both shows help
			// and ends the help cursor.
			Effect<Component> leftClickEffect = getDisplayHelpEffect().then(new Runnable()
			{
				@Override
				public void run()
				{
					rootPane.getGlassPane().setCursor(Cursor.getDefaultCursor());
				}
			});

			Effect<Component> otherClickEffect = new Effect<Component>()
			{
				@Override
				public void perform(Component input)
				{
					rootPane.getGlassPane().setCursor(Cursor.getDefaultCursor());
				}
			};

			((HighlightHelpComponentEffect) getHighlightComponentEffect()).clearMemory();
			new ClickComponentGlassPane(rootPane, leftClickEffect, otherClickEffect, getHighlightComponentEffect(),
					false);

			rootPane.getGlassPane().setCursor(HELP_CURSOR);
		}
	};
}
