package ohd.hseb.graphgen.calculator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.graphgen.calculator.gui.MemberWeightDialog;
import ohd.hseb.graphgen.calculator.plugins.QuantilesChartSeriesCalculator;
import ohd.hseb.graphgen.calculator.plugins.QuantilesFunction;
import ohd.hseb.graphgen.core.GraphicsGeneratorPlugInPanel;
import ohd.hseb.hefs.utils.gui.components.BufferJPanel;
import ohd.hseb.hefs.utils.gui.tools.HSwingFactory;
import ohd.hseb.hefs.utils.plugins.GenericParameter;

public class DefaultProbabilityBasedChartSeriesCalculatorPanel extends
		GraphicsGeneratorPlugInPanel implements ItemListener, ActionListener
{
	private static final long serialVersionUID = 1L;

	private final JComboBox _distributionChoiceBox=HSwingFactory.createJComboBox(QuantilesFunction.VALID_DISTRIBUTION_IDENTIFIERS, null);

	private final JCheckBox _exceedanceCheckBox=HSwingFactory.createJCheckBox("Exceedance", null, false);
	
	private final JCheckBox _useWeightsCheckBox=HSwingFactory.createJCheckBox("Weights", null, false);
	
	private final JButton _editWeightsButton=HSwingFactory.createJButton("Edit", null, this);
	
	/** this can be null when the button is hit*/
	private MemberWeightDialog _weightEditorDialog=null;
	
	
	/**
	 * Each call registers the listeners again, which would duplicate events, so this should be
	 * called only once per panel.
	 */
	public JPanel createPanelDisplayingDistributionsAndExceedance()
	{
		_distributionChoiceBox.addItemListener(this);
		_exceedanceCheckBox.addItemListener(this);
		_useWeightsCheckBox.addItemListener(this);
		
		JPanel distributionPanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
		distributionPanel.add(HSwingFactory.createJLabel("Distribution:", null, Color.BLACK));
		distributionPanel.add(_distributionChoiceBox);
		distributionPanel.add(this._useWeightsCheckBox);
		distributionPanel.add(this._editWeightsButton);
		
		JPanel northPanel=new JPanel(new BorderLayout());
		northPanel.add(distributionPanel, BorderLayout.WEST);
		northPanel.add(new BufferJPanel(), BorderLayout.CENTER);
		northPanel.add(_exceedanceCheckBox, BorderLayout.EAST);
		return northPanel;
	}
	
	/**sets up the distribution choice box to contain the given list of strings as choices;
	 * for example <code>new String[]{"Empirical (b44)", "Lognormal (llsd)"}</code>
	 * */
	protected void setupDistributionChoiceBox(final String[] choices, String toolTip)
	{
		//remove listeners so that we don't get inadvertent events
		this._distributionChoiceBox.removeItemListener(this);
		//save what was previously selected
		int currentSelectedIndex=_distributionChoiceBox.getSelectedIndex();
		// The previous index is reused, so the new choices must have at least that many items;
		// otherwise setSelectedIndex throws.
		_distributionChoiceBox.setModel(new DefaultComboBoxModel<String>(choices));
		//reset the selection properly
		_distributionChoiceBox.setSelectedIndex(currentSelectedIndex);
		_distributionChoiceBox.setToolTipText(toolTip);
		//reattach listeners
		this._distributionChoiceBox.addItemListener(this);
	}
	
	private ChartSeriesCalculatorParameters getParameters()
	{
		return (ChartSeriesCalculatorParameters) getManagedParameters();
	}

	@Override
	protected void makeParametersReflectPanel()
	{
		//clear the parameters, except the member weights, which only the weight dialog changes
		getParameters().clearParametersExceptForThese(new String[]{DefaultProbabilityBasedChartSeriesCalculator.MEMBER_WEIGHT_START, DefaultProbabilityBasedChartSeriesCalculator.MEMBER_WEIGHT_END, DefaultProbabilityBasedChartSeriesCalculator.MEMBER_WEIGHT_PARAMETER});
		// The other parameters are cleared first, and only the distribution and exceedance
		// parameters are rebuilt from the controls.
		makeDistributionParameterReflectPanel();
		makeExceedanceParameterReflectPanel();
		
	}


	/**gets the index in the distribution list whose item starts with the given
	 * distribution name, e.g. "Empirical"; returns -1 if it can't be found
	 * */
	private int getIndexOfSelectedDistribution(final String distributionName)
	{
		int i=0;
		// This is a prefix match and the first item that matches wins; "Empirical" matches
		// "Empirical (b44)".
		while(i< this._distributionChoiceBox.getItemCount() && !((String) this._distributionChoiceBox.getItemAt(i)).startsWith(distributionName))
		{
			i++;
		}
		if(i==this._distributionChoiceBox.getItemCount())
			return -1;
		else
			return i;
		
	}

	private void setSelectedDistribution(final String distributionName)
	{
		int index=getIndexOfSelectedDistribution(distributionName);
		// Index 0 is skipped because makePanelReflectParameters has already selected it; -1 (not
		// found) leaves that default in place.
		if(index>0)
			this._distributionChoiceBox.setSelectedIndex(index);
	}

	/**gets the name of the distribution in the selected distribution list item with any
	 * parenthesized part stripped off, e.g. "Empirical" from "Empirical (b44)"
	 * */
	private String getSelectedDistribution()
	{
		String selectedString=(String) this._distributionChoiceBox.getSelectedItem();
		// "Lognormal (llsd)" gives "Lognormal"; a choice with no parenthesis is only trimmed.
		int parenIndex=selectedString.indexOf('(');
		if(parenIndex<0)
		{
			return selectedString.trim();			
		}
		else
		{
			return selectedString.substring(0,parenIndex).trim();
		}
	}

	@Override
	protected void makePanelReflectParameters()
	{
		//stop listening for new changes caused by parameter changes.
		_distributionChoiceBox.removeItemListener(this);
		// Start from the first item so that a missing or empty parameter shows the default
		// distribution.
		_distributionChoiceBox.setSelectedIndex(0);
		
		//find distribution parameter; try to select it if possible
		GenericParameter parm=getParameters().getParameterWithName(QuantilesChartSeriesCalculator.DISTRIBUTION_PARAMETER);
		if(parm!=null && parm.getValue().length() > 0)
		{
			setSelectedDistribution(parm.getValue());
		}
		
		//resume listening for changes
		_distributionChoiceBox.addItemListener(this);
		
		//try to select the exceedance checkbox; without the parameter it is unchecked
		this._exceedanceCheckBox.removeItemListener(this);
		this._exceedanceCheckBox.setSelected(false);
		parm=getParameters().getParameterWithName(QuantilesChartSeriesCalculator.EXCEEDANCE_PARAMETER);
		if(parm!=null && parm.getValue().length() > 0)
		{
			this._exceedanceCheckBox.setSelected(Boolean.parseBoolean(parm.getValue()));
		}
		this._exceedanceCheckBox.addItemListener(this);
		
		//try to check the use weights checkbox
		//based on whether there is a weights parameter for start index
		this._useWeightsCheckBox.removeItemListener(this);
		// Only the presence of the start parameter decides the checkbox; its value is not read
		// here.
		parm=getParameters().getParameterWithName(QuantilesChartSeriesCalculator.MEMBER_WEIGHT_START);
		if(parm!=null)
		{
			this._useWeightsCheckBox.setSelected(true);
			this._editWeightsButton.setEnabled(true);
			// An existing dialog is kept so that edits already made in it are not lost. The dialog
			// needs the base time series; without one it is made in setBaseTimeSeries.
			if(this._weightEditorDialog==null && getBaseTimeSeries()!=null)
			{
				initializeWeightParametersAndDialog();
			}
		}
		else
		{
			this._weightEditorDialog=null;
			this._useWeightsCheckBox.setSelected(false);
			this._editWeightsButton.setEnabled(false);
		}
		this._useWeightsCheckBox.addItemListener(this);
	}
	
	private void makeDistributionParameterReflectPanel()
	{
		//add a parameter with the selected distribution
		if(this._distributionChoiceBox.getSelectedIndex()==0) /*'first item*/
		{
			//remove the parameter if it exists if the default distribution is selected
			getParameters().removeParameters(DefaultProbabilityBasedChartSeriesCalculator.DISTRIBUTION_PARAMETER);
		}
		else
		{
			GenericParameter existingParameter=getParameters().getParameterWithName(DefaultProbabilityBasedChartSeriesCalculator.DISTRIBUTION_PARAMETER);
			if(existingParameter==null)
				getParameters().addParameter(DefaultProbabilityBasedChartSeriesCalculator.DISTRIBUTION_PARAMETER, getSelectedDistribution());
			else
				existingParameter.setValue(getSelectedDistribution());
		}
	}
	
	private void makeExceedanceParameterReflectPanel()
	{
		// An unchecked box removes the parameter, so the value "false" is never stored.
		if(!this._exceedanceCheckBox.isSelected()) /*'exceedance box not checked*/
		{
			//remove the parameter if it exists if the exceedance box is not checked
			getParameters().removeParameters(DefaultProbabilityBasedChartSeriesCalculator.EXCEEDANCE_PARAMETER);
		}
		else
		{
			GenericParameter existingParameter=getParameters().getParameterWithName(DefaultProbabilityBasedChartSeriesCalculator.EXCEEDANCE_PARAMETER);
			if(existingParameter==null)
				getParameters().addParameter(DefaultProbabilityBasedChartSeriesCalculator.EXCEEDANCE_PARAMETER, ""+_exceedanceCheckBox.isSelected());
			else
				existingParameter.setValue(""+_exceedanceCheckBox.isSelected());
		}
		
	}
	
	private void initializeWeightParametersAndDialog()
	{
		// The dialog works on the same parameters object as the panel, so its edits apply
		// directly.
		this._weightEditorDialog=new MemberWeightDialog(getBaseTimeSeries(),getParameters());
	}

	/**
	 * The weight dialog needs the base time series, so a panel built before it has one, with the
	 * weights box checked, makes the dialog here.
	 */
	@Override
	public void setBaseTimeSeries(TimeSeriesArrays baseTimeSeries)
	{
		super.setBaseTimeSeries(baseTimeSeries);
		if(this._useWeightsCheckBox.isSelected() && this._weightEditorDialog==null)
		{
			initializeWeightParametersAndDialog();
		}
	}

	private void makeWeightParametersReflectPanel()
	{
		if(!this._useWeightsCheckBox.isSelected())
		{
			//weights aren't selected, clear them and dispose of dialog
			if(this._weightEditorDialog!=null)
			{
				// The dialog clears the weight parameters before it is dropped, so no stale
				// weights remain.
				this._weightEditorDialog.clearMemberWeightParameters();
				this._weightEditorDialog=null;
			}
		}
		else
		{
			//create a new weight editor dialog
			initializeWeightParametersAndDialog();
		}
	}

	@Override
	public void itemStateChanged(ItemEvent event)
	{
		if(event.getSource() == this._distributionChoiceBox)
		{
			makeDistributionParameterReflectPanel();
		}
		else if(event.getSource() == this._exceedanceCheckBox)
		{
			makeExceedanceParameterReflectPanel();
		}
		else if(event.getSource() == this._useWeightsCheckBox)
		{
			this._editWeightsButton.setEnabled(this._useWeightsCheckBox.isSelected());
			makeWeightParametersReflectPanel();
		}	
		// This fires for every event, and a combo box change delivers both a deselect and a select
		// event.
		this.fireParametersChanged();
	}

	@Override
	public void disableSubPanel()
	{
		this._distributionChoiceBox.setEnabled(false);
		this._exceedanceCheckBox.setEnabled(false);
		this._editWeightsButton.setEnabled(false);
		this._useWeightsCheckBox.setEnabled(false);
		
	}

	@Override
	public void enableSubPanel()
	{
		this._distributionChoiceBox.setEnabled(true);
		this._exceedanceCheckBox.setEnabled(true);
		this._editWeightsButton.setEnabled(this._useWeightsCheckBox.isSelected());
		this._useWeightsCheckBox.setEnabled(true);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		if(event.getSource() ==this._editWeightsButton)
		{
			// This snapshot is used to detect changes after the dialog closes and to restore the
			// old values on cancel.
			ChartSeriesCalculatorParameters before=(ChartSeriesCalculatorParameters) getParameters().clone();
			this._weightEditorDialog.setLocationRelativeTo(this);
			this._weightEditorDialog.setVisible(true);
			if(! this._weightEditorDialog.wasCancelled())
			{
				//try to process weight parameters with a QuantilesChartSeriesCalculator to see
				// if what the weights editor dialog did was completely correct..., else clear
				//the info
				QuantilesChartSeriesCalculator calculator=new QuantilesChartSeriesCalculator();
				// A throwaway calculator is used only to validate the weights the dialog wrote
				// into the shared parameters.
				calculator.setParameters(this.getParameters());
				try
				{
					calculator.processMemberWeightsFromParameters();
				}
				catch (ChartSeriesCalculatorException e)
				{
					//just clear the weights; they should be good anyway
					e.printStackTrace();
					JOptionPane.showMessageDialog(this, 
							"INTERNAL ERROR: Some how weights have become invalid; ignoring them:\n"+e.getMessage(), 
							"INTERNAL WEIGHTS ERROR", 
							JOptionPane.ERROR_MESSAGE);
					this._weightEditorDialog.clearMemberWeightParameters();
				}
				
				//if the parameters changed, fire the fact that they changed.
				if(!before.equals(getParameters()))
				{
					this.fireParametersChanged();
				}
			}
			else
			{
				//restore the original parameters instead of the modified ones
				getParameters().copyFrom(before);
				//recreate the dialog too, so that its original values are reset
				initializeWeightParametersAndDialog();
			}
		}
		
	}

}
