package ohd.hseb.hefs.utils.arguments;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import ohd.hseb.hefs.utils.gui.tools.SwingTools;
import ohd.hseb.hefs.utils.tools.ListTools;

/**
 * Popup menu listing the arguments of an {@link ArgumentsProcessor}, in alphabetical order, optionally its
 * argument functions, and a "Clear Field" entry. Choosing an argument tells the listeners at once. Choosing a
 * function opens a dialog for its parameters, built by {@link ArgumentsProcessor#buildEditingPanel(String)} or,
 * when the processor has no panel for it, with one text field per parameter; the listeners are told when the
 * dialog is confirmed.
 */
public class ArgumentPopupMenu extends JPopupMenu
{
	private static final long serialVersionUID = 1L;

	private final ArgumentsProcessor _argumentsProcessor;

	private final List<ArgumentPopupMenuListener> _listeners = new ArrayList<ArgumentPopupMenuListener>();

	private Component _parentComponentForLocatingDialogs = null;

	/**
	 * @return the names of the arguments of the processor, predefined ones included, each once, in
	 *         alphabetical order ignoring case
	 */
	static List<String> buildSortedArgumentNames(ArgumentsProcessor argProc)
	{
		List<String> names = new ArrayList<String>();
		ListTools.addAllUniqueItemsToList(names, argProc.getAllArgumentsIncludingPredefined().getParameterNames());
		Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
		return names;
	}

	/**
	 * @param argProc the processor whose arguments and functions are listed
	 * @param includeFunctions true if the argument functions are listed
	 */
	public ArgumentPopupMenu(ArgumentsProcessor argProc, boolean includeFunctions)
	{
		_argumentsProcessor = argProc;

		JMenu argumentsMenu = new JMenu(argProc.getDescriptiveName());
		List<String> names = buildSortedArgumentNames(argProc);
		for (final String name: names)
		{
			JMenuItem item = new JMenuItem(name);
			item.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					Argument argument = new Argument();
					argument.setArgumentName(name);
					fireArgumentChosen(argument);
				}
			});
			argumentsMenu.add(item);
		}
		add(argumentsMenu);

		String[] functionNames = argProc.getFunctionNames();
		if (includeFunctions && functionNames != null && functionNames.length > 0)
		{
			JMenu functionsMenu = new JMenu("Functions");
			for (final String function: functionNames)
			{
				JMenuItem item = new JMenuItem(function);
				item.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						editFunctionParameters(function);
					}
				});
				functionsMenu.add(item);
			}
			add(functionsMenu);
		}

		addSeparator();
		JMenuItem clearItem = new JMenuItem("Clear Field");
		clearItem.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				for (ArgumentPopupMenuListener listener: _listeners)
				{
					listener.clearFieldChosen();
				}
			}
		});
		add(clearItem);
	}

	/**
	 * @param component the component over which the function parameter dialogs are placed
	 */
	public void setParentComponentForLocatingDialogs(Component component)
	{
		_parentComponentForLocatingDialogs = component;
	}

	/**
	 * @param listener told which entry the user chose
	 */
	public void addListener(ArgumentPopupMenuListener listener)
	{
		_listeners.add(listener);
	}

	private void fireArgumentChosen(Argument argument)
	{
		for (ArgumentPopupMenuListener listener: _listeners)
		{
			listener.argumentChosen(argument);
		}
	}

	/**
	 * Shows the parameter dialog of a function and, if confirmed, tells the listeners the function argument.
	 */
	private void editFunctionParameters(String function)
	{
		ArgumentFunctionParameterEditingPanel panel = _argumentsProcessor.buildEditingPanel(function);
		if (panel == null)
		{
			panel = new TextFieldParameterEditingPanel(_argumentsProcessor,
			                                           function,
			                                           _argumentsProcessor.getFunctionParameterNames(function));
		}
		Component parent = (_parentComponentForLocatingDialogs == null) ? null
			: SwingTools.getGlobalDialogParent(_parentComponentForLocatingDialogs);
		int option = JOptionPane.showConfirmDialog(parent,
		                                           panel,
		                                           "Specify Parameters of " + function,
		                                           JOptionPane.OK_CANCEL_OPTION,
		                                           JOptionPane.PLAIN_MESSAGE);
		if (option == JOptionPane.OK_OPTION)
		{
			panel.makeEditedArgumentReflectPanel();
			fireArgumentChosen(panel.getEditedArgument());
		}
	}

	/**
	 * Editing panel for a function without a panel of its own: one text field per named parameter.
	 */
	private static class TextFieldParameterEditingPanel extends ArgumentFunctionParameterEditingPanel
	{
		private static final long serialVersionUID = 1L;

		private final String[] _parameterNames;

		private final List<JTextField> _fields = new ArrayList<JTextField>();

		private TextFieldParameterEditingPanel(ArgumentsProcessor argProc, String function, String[] parameterNames)
		{
			super();
			_parameterNames = (parameterNames == null) ? new String[0] : parameterNames;
			Argument argument = new Argument();
			argument.setArgumentName(function);
			for (int i = 0; i < _parameterNames.length; i++)
			{
				argument.addFunctionParameterValue("");
			}
			setEditedArgument(argument);
			setArgumentsProcessor(argProc);
			createDisplay();
			updateFields();
		}

		@Override
		protected JPanel createEditingSubPanel()
		{
			JPanel panel = new JPanel(new GridBagLayout());
			for (int i = 0; i < _parameterNames.length; i++)
			{
				JTextField field = new ArgumentInsertingTextField(getArgumentsProcessor(), "", 20);
				field.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						updateFields();
					}
				});
				_fields.add(field);
				panel.add(new JLabel(_parameterNames[i] + ": "),
				          SwingTools.returnGridBagConstraints(0, i, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
				                                              GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
				panel.add(field,
				          SwingTools.returnGridBagConstraints(1, i, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				                                              GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
			}
			return panel;
		}

		@Override
		public void makeEditedArgumentReflectPanel()
		{
			for (int i = 0; i < _fields.size(); i++)
			{
				getEditedArgument().getFunctionParameterValues().set(i, _fields.get(i).getText().trim());
			}
		}
	}
}
