package ohd.hseb.graphgen.translator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ohd.hseb.charter.ChartEngine;
import ohd.hseb.charter.ChartToolsAndConstants;
import ohd.hseb.charter.parameters.AxisParameters;
import ohd.hseb.charter.parameters.panels.ChartParametersPanel;
import ohd.hseb.charter.tools.TranslatedAxis;
import ohd.hseb.charter.translator.AxisTranslatorException;
import ohd.hseb.charter.translator.AxisTranslatorParameters;
import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.hefs.utils.arguments.ArgumentInsertingTextField;
import ohd.hseb.hefs.utils.gui.tools.HSwingFactory;
import ohd.hseb.hefs.utils.plugins.GenericParameter;

/**
 * Editing panel for a rating curve translator's location id. While the checkbox is selected, the
 * location is the argumentized default location; otherwise the text field's value is used.
 */
public class RatingCurveAxisTranslatorPanel extends ChartParametersPanel
		implements ItemListener, FocusListener, ActionListener {

	private static final long serialVersionUID = 1L;

	private final JCheckBox _usedDefaultLocationCheckBox = HSwingFactory
			.createJCheckBox("Use Default Location: ", null, true);

	private ArgumentInsertingTextField _locationField;

	private final JLabel _errorMessage = new JLabel("");

	private Color _backgroundColorWhenDisabled;
	
	private final GraphGenArgumentsProcessor _argumentsProcessor;
	
	private final AxisParameters _containingAxisParameters;

	public RatingCurveAxisTranslatorPanel(	
			AxisParameters axisContainingThis,
			GraphGenArgumentsProcessor argProc,
			AxisTranslatorParameters managedParameters, 
			AxisTranslatorParameters defaultParameters) {
		_containingAxisParameters = axisContainingThis;
		_argumentsProcessor = argProc;
		// Must run before createDisplay, which reads this parameter's value and would fail if it
		// were absent. The name must match the translator's LOCATION_PARAMETER.
		managedParameters.addParameterIfItDoesNotExist("locationId",  GraphGenArgumentsProcessor.argumentizeParameterName("defaultLocationId"));
		this.setManagedParameters(managedParameters);
		this.setDefaultParameters(defaultParameters);
		createDisplay();
		makePanelReflectParameters();
	}

	
	private GenericParameter getLocationParameter(){
		return getParameters().getParameterWithName("locationId");
	}
	
	private void createDisplay() {
		_locationField = new ArgumentInsertingTextField(_argumentsProcessor, getLocationParameter().getValue(), 10);
		_locationField.setToolTipText("Location id of rating curve to apply.");
			
		_usedDefaultLocationCheckBox.addItemListener(this);
		_locationField.addFocusListener(this);
		_locationField.addActionListener(this);	

		JPanel selectionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		selectionPanel.add(_usedDefaultLocationCheckBox);
		selectionPanel.add(new JLabel("Override Location Id: "));
		selectionPanel.add(_locationField);

		this.setLayout(new BorderLayout());
		this.add(selectionPanel, BorderLayout.CENTER);
		this.add(_errorMessage, BorderLayout.SOUTH);
		_errorMessage.setForeground(Color.RED);

		// Captures the field's original background so it can be restored whenever default mode
		// disables the field.
		_backgroundColorWhenDisabled = _locationField.getBackground();
	}

	
	/**
	 * Validates the translator against the other axis's units by building a throwaway translated
	 * axis and seeing whether it throws. On success the error label is cleared; on failure it
	 * shows the exception message.
	 */
	private void checkStatusOfTranslator(ChartEngine engine){
		try {
			// The other axis is the right one when this axis is the left one, and the left one
			// otherwise.
			int rightOrLeft = ChartToolsAndConstants.LEFT_YAXIS_INDEX;
			if (_containingAxisParameters.getAxisIndex()==ChartToolsAndConstants.LEFT_YAXIS_INDEX.intValue()){
				rightOrLeft = ChartToolsAndConstants.RIGHT_YAXIS_INDEX;
			}
			List<String> otherAxisUnits = engine.getAxisUnitStrings(_containingAxisParameters.getSubPlotIndex(),rightOrLeft);
			getParameters().setOtherAxisUnits(otherAxisUnits);
			new TranslatedAxis("temp", null, getParameters());
			_errorMessage.setText("");
		} catch (AxisTranslatorException e) {
			_errorMessage.setText("ERROR: "+e.getMessage());
		}				
	}
	
	
	
	public AxisTranslatorParameters getParameters() {
		return (AxisTranslatorParameters) getManagedParameters();
	}
	

	
	@Override
	public void makePanelReflectParameters() {

		/* Remove listeners so that the state of the buttons doesn't cause the
		 * parameters to change.
		 */
		_usedDefaultLocationCheckBox.removeItemListener(this);
		_locationField.removeFocusListener(this);
		_locationField.removeActionListener(this);
		
		// A location value equal to the argumentized default-location name means default mode.
		if (getLocationParameter().getValue().equals(GraphGenArgumentsProcessor.argumentizeParameterName("defaultLocationId"))) {
			_usedDefaultLocationCheckBox.setSelected(true);
			_locationField.setBackground(_backgroundColorWhenDisabled);
			_locationField.setEnabled(false);
		} else {
			_usedDefaultLocationCheckBox.setSelected(false);
			_locationField.setBackground(Color.WHITE);
			_locationField.setEnabled(true);
		}
		// Updated with listeners detached so that this programmatic change is not written back as
		// a user edit.
		_locationField.setText(getLocationParameter().getValue());
		
		/* Put listeners back.
		 */
		_usedDefaultLocationCheckBox.addItemListener(this);
		_locationField.addFocusListener(this);
		_locationField.addActionListener(this);
	}

	@Override
	public void disableSubPanel() {
		_usedDefaultLocationCheckBox.setEnabled(false);
		_locationField.setEnabled(false);

	}

	@Override
	public void enableSubPanel() {
		_usedDefaultLocationCheckBox.setEnabled(true);
		_locationField.setEnabled(true);

	}

	
	
	

	@Override
	public void itemStateChanged(ItemEvent arg0) {
		// Unchecking copies the field's current text into the parameter. That text may still be
		// the default-location argument until the user edits it.
		if (arg0.getSource() == _usedDefaultLocationCheckBox) {
			if (_usedDefaultLocationCheckBox.isSelected()) {
				getLocationParameter().setValue(GraphGenArgumentsProcessor.argumentizeParameterName("defaultLocationId"));
				_locationField.setText(getLocationParameter().getValue());
				_locationField.setEnabled(false);
			} else {
				_locationField.setEnabled(true);
				getLocationParameter().setValue(_locationField.getText());
			}
			fireParametersChanged();
		}

	}

	
	
	
	@Override
	public void focusGained(FocusEvent arg0) {
		
	}


	@Override
	public void focusLost(FocusEvent arg0) {
		// Writes only when the text differs, so repeated focus changes do not fire a redundant
		// parameters-changed event.
		if (arg0.getSource()==_locationField && !(_locationField.getText().equals(getLocationParameter().getValue()))){
			getLocationParameter().setValue(_locationField.getText());
			fireParametersChanged();
		}
	}


	@Override
	public void actionPerformed(ActionEvent arg0) {
		// Same guard as focusLost. Pressing Enter commits the text without leaving the field.
		if (arg0.getSource()==_locationField && !(_locationField.getText().equals(getLocationParameter().getValue()))){
			getLocationParameter().setValue(_locationField.getText());
			fireParametersChanged();
		}
	}
	
	@Override
	public void chartEngineReconstructed(ChartEngine engine) {
		super.chartEngineReconstructed(engine);
		// Runs after every reconstruction so the error label reflects the current chart's axis
		// units.
		checkStatusOfTranslator(engine);		
	}
	

}
