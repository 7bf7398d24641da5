package ohd.hseb.hefs.utils.arguments;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ohd.hseb.hefs.utils.gui.tools.SwingTools;

/**
 * Panel for specifying the parameters of an argument function. Subclasses build the widgets of the parameters in
 * {@link #createEditingSubPanel()} and copy them into the edited argument in
 * {@link #makeEditedArgumentReflectPanel()}. Below those widgets the panel shows the resulting argument string and,
 * when an arguments processor is set, its evaluated value; {@link #updateFields()} refreshes both.
 */
public abstract class ArgumentFunctionParameterEditingPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	private Argument _editedArgument = null;

	private ArgumentsProcessor _argumentsProcessor = null;

	private final JTextField _argumentStringField = new JTextField(30);

	private final JTextField _evaluatedValueField = new JTextField(30);

	/**
	 * Builds an empty panel; subclasses set the edited argument and call {@link #createDisplay()}.
	 */
	protected ArgumentFunctionParameterEditingPanel()
	{
		super(new BorderLayout());
		_argumentStringField.setEditable(false);
		_evaluatedValueField.setEditable(false);
	}

	/**
	 * @return the panel holding the widgets for the function parameters
	 */
	protected abstract JPanel createEditingSubPanel();

	/**
	 * Copies the values shown in the widgets into the function parameters of the edited argument.
	 */
	public abstract void makeEditedArgumentReflectPanel();

	/**
	 * Lays out the panel: the editing sub panel above the argument string and its evaluated value.
	 */
	protected void createDisplay()
	{
		removeAll();

		JPanel resultPanel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = SwingTools.returnGridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0);
		resultPanel.add(new JLabel("Argument: "), constraints);
		constraints = SwingTools.returnGridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0);
		resultPanel.add(_argumentStringField, constraints);
		constraints = SwingTools.returnGridBagConstraints(0, 1, 1, 1, 0.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0);
		resultPanel.add(new JLabel("Current Value: "), constraints);
		constraints = SwingTools.returnGridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0);
		resultPanel.add(_evaluatedValueField, constraints);

		add(createEditingSubPanel(), BorderLayout.CENTER);
		add(resultPanel, BorderLayout.SOUTH);
	}

	/**
	 * Copies the widgets into the edited argument, then shows its argument string and evaluated value.
	 */
	public void updateFields()
	{
		makeEditedArgumentReflectPanel();
		String argumentString = _editedArgument.buildArgumentString();
		_argumentStringField.setText(argumentString);
		if (_argumentsProcessor != null)
		{
			_evaluatedValueField.setText(_argumentsProcessor.replaceArgumentsInString(argumentString));
		}
		else
		{
			_evaluatedValueField.setText("");
		}
	}

	/**
	 * @return the argument whose function parameters are edited
	 */
	public Argument getEditedArgument()
	{
		return _editedArgument;
	}

	/**
	 * @param editedArgument the argument whose function parameters are edited
	 */
	public void setEditedArgument(Argument editedArgument)
	{
		_editedArgument = editedArgument;
	}

	/**
	 * @return the processor used to evaluate the argument; may be null
	 */
	public ArgumentsProcessor getArgumentsProcessor()
	{
		return _argumentsProcessor;
	}

	/**
	 * @param argumentsProcessor the processor used to evaluate the argument
	 */
	public void setArgumentsProcessor(ArgumentsProcessor argumentsProcessor)
	{
		_argumentsProcessor = argumentsProcessor;
	}
}
