package ohd.hseb.hefs.utils.datetime;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.BevelBorder;

import ohd.hseb.hefs.utils.gui.tools.HSwingFactory;
import ohd.hseb.hefs.utils.gui.tools.SwingTools;
import ohd.hseb.hefs.utils.tools.StringTools;

/*
 * This class defines a dialog that allows a user to select 
 * relative start or end strings.
 */

public class HRelativeDateChooserDialog extends JDialog implements ActionListener
{
	/**
	 * Serialization identifier for this dialog class.
	 */
	private static final long serialVersionUID = -6573864883282278519L;

	static final String CLASSNAME = "HRelativeDateChooserDialog";
	
	private static final String[] BUTTON_NAMES =  {
                                                 "OK",
                                                 "Cancel",
                                                 "Reset"
                                                 };
   private static final String[] OPERATION_CHOICES = {"+", "-"};
	public static final String[] DATE_UNITS = {"hours", "days", "weeks", "months", "years"};
	
   private static final int OKAY_BUTTON = 0;
   private static final int CANCEL_BUTTON = 1;
   private static final int RESET_BUTTON = 2;

   private JPanel _additionPanel;
	private Box _buttonPanel;
	private JButton[] _buttons;
	private JTextField _currentValueTxt;
	private String[] _dateTypes = null;
	private JPanel _fullPanel;
	private JComboBox _operationChoices;

   // Listeners notified when a date is chosen or the choice is cancelled.
   public List<HDateChooserListener> _listeners = new ArrayList<HDateChooserListener>();

   private JButton _pushButton;
   private JSpinner _quantitySpinner;

   private JComboBox _symbolChoices;
   private JPanel _symbolPanel;
   
   // the scroll pane that contains the
   // text field that displays the actual date
   // string:
   private JScrollPane _txtSP;
   private JComboBox _unitChoices;

   /* Instantiates a dialog with default date types */
   public HRelativeDateChooserDialog()
   {
   	
      // A null list keeps the default basis strings, which getDateTypes supplies lazily when
      // createDisplay builds the symbol box.
      init(null); // will be initialized to default values //
   }

   /* Instantiates a dialog with specific start types */
   public HRelativeDateChooserDialog(String[] dateTypes)
   {
      init(dateTypes);
   }

   // Handles the add, OK, Cancel and Reset buttons.
   @Override
   public void actionPerformed(ActionEvent evt)
   {  
   	// The ">>" button appends the spinner quantity and the chosen unit to the text field.
   	if(evt.getSource() == _pushButton)
   	{
   		processAddAction(evt);
   	}
   	else if(evt.getSource() == _buttons[OKAY_BUTTON])
      {
         // Listeners run while the dialog is still visible, so they can read getDateString from it
         // before it is hidden.
         for(int i = 0; i < _listeners.size(); i++)
         {	
         	_listeners.get(i).dateChosen(this);
         }
         setVisible(false);
      }
      else if(evt.getSource() == _buttons[CANCEL_BUTTON])
      {
         for(int i = 0; i < _listeners.size(); i++)
         {
         	_listeners.get(i).dateChooseCancelled(this);
         }
         setVisible(false);
      }
   	else if(evt.getSource() == _buttons[RESET_BUTTON])
   	{
   		processResetAction(evt);
   	}
   }

   /** Adds a new listener that is notified when a date is chosen or cancelled
    * @param owner HDateChooserListener to add
    */
   public void addListener(HDateChooserListener owner)
   {
      _listeners.add(owner);
   }

   public void createDisplay()
   {
   	
      // All three buttons are placed in a single group:
      int[] groupsizes = {3};
      
      // Create the JButton objects:
      _buttons = HSwingFactory.createJButtons(
           BUTTON_NAMES,
           (String[])null,
           this);
      
      // Create Box objects containing buttons:
      _buttonPanel = HSwingFactory.createJButtonBox(_buttons, groupsizes,
           0);
      
      // The symbol box lists the basis strings, and the operation box holds "+" or "-".
      _symbolChoices = HSwingFactory.createJComboBox(getDateTypes(), (String)null);
      _operationChoices = HSwingFactory.createJComboBox(OPERATION_CHOICES, (String)null);
      _symbolPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
      _symbolPanel.add(_symbolChoices);
      _symbolPanel.add(_operationChoices);
      _pushButton = HSwingFactory.createJButton(">>", null, this);
      
      // Make the JSpinner for choosing quantities.
      SpinnerNumberModel spinnerModel = new SpinnerNumberModel(Integer.valueOf(1), Integer.valueOf(0). intValue(), null, Integer.valueOf(1).intValue());
      _quantitySpinner = new JSpinner(spinnerModel);
      _unitChoices = HSwingFactory.createJComboBox(DATE_UNITS, (String)null);
      
      // Create a scroll pane containing a
      // JTextField that contains the date string:
      _txtSP = HSwingFactory.createScrollPanedJTextField(null, "", true);
      // An always-present horizontal bar lets a long chain of quantities be scrolled.
      _txtSP.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
      _currentValueTxt = (JTextField) ((JTextField)_txtSP.getViewport().getView());
      JPanel unitsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      unitsPanel.add(_unitChoices);
      unitsPanel.add(_pushButton);
      JPanel subPanel = new JPanel(new GridBagLayout());
      Insets theinsets;
      GridBagConstraints constraints;
      theinsets = new Insets(5, 5, 5, 5);
      constraints =
           SwingTools.returnGridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, theinsets, 0, 0);
      subPanel.add(_quantitySpinner, constraints);
      theinsets = new Insets(0, 0, 0, 0);
      constraints =
           SwingTools.returnGridBagConstraints(1, 0, 1, 1, 20, 1, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, theinsets, 0, 0);
      subPanel.add(unitsPanel);
          
      // Create the panel holding the date string text field:
      _additionPanel = new JPanel(new GridLayout(1,1));
      _additionPanel.add(_txtSP);
      _additionPanel.setBorder(new BevelBorder(BevelBorder.RAISED));
      
      _fullPanel = new JPanel();
      _fullPanel.setLayout(new GridBagLayout());
      theinsets = new Insets(5, 5, 5, 0);
      constraints =
          SwingTools.returnGridBagConstraints(0, 0, 1, 1, 1, 10, GridBagConstraints.WEST,
               GridBagConstraints.BOTH, theinsets, 0, 0);
      _fullPanel.add(_symbolPanel, constraints);
      theinsets = new Insets(5, 0, 5, 5);
      constraints =
          SwingTools.returnGridBagConstraints(1, 0, 1, 1, 20, 10, GridBagConstraints.WEST,
               GridBagConstraints.BOTH, theinsets, 0, 0);
      _fullPanel.add(subPanel, constraints);
      theinsets = new Insets(5, 0, 5, 5);
      constraints =
          SwingTools.returnGridBagConstraints(0, 1, 3, 1, 1, 1, GridBagConstraints.WEST,
               GridBagConstraints.BOTH, theinsets, 0, 0);
      _fullPanel.add(_additionPanel, constraints);
      constraints =
          SwingTools.returnGridBagConstraints(0, 2, 3, 1, 1, 1, GridBagConstraints.WEST,
               GridBagConstraints.BOTH, theinsets, 0, 0);
      _fullPanel.add(_buttonPanel, constraints);
      getContentPane().add(_fullPanel);
      pack();
      // Pressing Enter acts as OK and notifies listeners through dateChosen.
      getRootPane().setDefaultButton(_buttons[OKAY_BUTTON]);
   }
   
    /**
     * Builds "<basis> <op> <text>", for example "<basis> + 3 days 6 hours". With no text, only the
     * basis is returned and the operator is dropped.
     */
    public String getDateString()
    {
    	StringBuilder sb = new StringBuilder();
    	sb.append(((String)_symbolChoices.getSelectedItem()));
    	String result = _currentValueTxt.getText().trim();
    	if(result.length() == 0)
      {
         return sb.toString().trim();
      }
      sb.append(" " + ((String)_operationChoices.getSelectedItem()));
      sb.append(" " + result);
      return sb.toString().trim();
    }

	public String[] getDateTypes()
	{
		// Lazily falls back to the shared default array itself, not to a copy of it.
		if(_dateTypes == null)
		{
			_dateTypes = HEFSDateTools.RELATIVE_DATE_BASIS_STRINGS;
		}
		return(_dateTypes);
	}


   /**
    * The match ignores case and surrounding spaces. -999 means there are no types or no match.
    */
   public int getSymbolIndex(String startDate)
   {
   	if(getDateTypes() == null || getDateTypes().length <= 0)
   	{
   		return(-999); // indicates an error
   	}

   	for(int iStartDate = 0; iStartDate < getDateTypes().length; iStartDate++)
   	{
   		if (startDate.trim().equalsIgnoreCase(getDateTypes()[iStartDate]))
      	{
   			return(iStartDate);
   		}
   	}
   	return(-999);
   }
   
   /** 
    * 
    * @param dateTypes
    */
   private void init(String[] dateTypes)
   {
      // Sets the dialog title:
    	setTitle("Choose Relative Date/Time");

      // Initialize the Vector object containing the
      // listeners:
      _listeners = new Vector<HDateChooserListener>();

      // This runs before createDisplay, so only _dateTypes is set here and the symbol box is later
      // filled from it.
      if(dateTypes != null)
      {
         setRelativeDateBasisStrings(dateTypes);
      }
      createDisplay();
   }
   
   /*
    * checks the given date string
    * user must enter a valid prefix and
    * if an additional symbol is used there
    * must be corresponding values for the expression to be valid.
    * @param datestring- date string
    */
   public boolean isValid(String dateString)
   {
   	//verify that the string is not empty:
   	String working = dateString.trim();
   	// An empty or blank string is accepted and means no date is set.
   	if(working.length() == 0)
   	{ //an empty string is valid
   		return true;
   	}
   	
   	//verify that the prefix is an acceptable
   	//relative date basis string
   	String[] words = working.split(" "); //separate by spaces
   	// The first space-separated word must be a known basis string.
   	if(HEFSDateTools.isRelativeDateBasisStrValid(words[0]) == false)
   	{
   		return false;
   	}
   	
   	//verify that symbol is between the prefix and unit(+ or -):
   	//if it is missing verify that this is the last word:
   	working = working.substring(words[0].length(), working.length()).trim();
   	if(working.length() == 0) //verify that the above is the last word
   	{
   		return true;
   	}
   	// Only the first character is taken as the operator, whether or not a space follows it.
   	String operator = working.substring(0, 1); //verify correct symbol
   	if(!operator.equals("+") && !operator.equals("-"))
   	{
   		return false;
   	}
   	
   	// verify that the units following the symbol are correct
   	// trim the words:
   	working = working.substring(1, working.length()).trim();
   	
   	// Split the words and verify that the numbers are integers:
   	words = working.split(" ");
   	// After the operator, words are checked in (integer quantity, unit) pairs, for example "3 days
   	// 6 hours"; a last word without its pair fails.
   	for(int i = 0; i < words.length; i = i + 2)
   	{
		try
		{
			Integer.parseInt(words[i]);
		}
		catch(NumberFormatException e)
		{
			System.out.println("Invalid relative date string: " + dateString);
			return false;
		}
		if(i + 1 >= words.length || isValidDateUnit(words[i+1]) == false)
		{
			System.out.println("Invalid relative date string: " + dateString);
			return false;
		}
	}
		return true; // passed all of the tests
   	
   }
   
   /*
    * Checks whether or not the string is
    * a valid date unit
    */
   private boolean isValidDateUnit(String value)
   {
   	boolean isValid = false;
   	for(String unit : DATE_UNITS)
   	{
   		// Any substring of a unit name is accepted, so "day" matches "days".
   		if(unit.contains(value))
   		{
   			isValid = true;
   			break;
   		}
   	}
   	return isValid;
   }

   private void processAddAction(ActionEvent evt)
   {
   	StringBuilder sb = new StringBuilder();
   	// With an empty field the result starts with a space; getDateString trims it. Example: "1
   	// days", spinner 6 and "hours" give "1 days 6 hours".
   	sb.append(_currentValueTxt.getText().trim());
   	int quantity = 0;
   	quantity = ((Integer)_quantitySpinner.getValue()).intValue();
   	sb.append(" " + quantity);
   	sb.append(" " + (String)_unitChoices.getSelectedItem());
   	_currentValueTxt.setText(sb.toString());
   }
	
   private void processResetAction(ActionEvent evt)
   {
   	_currentValueTxt.setText("");	
   }
   
   /** 
    * 
    * @param value
    * @return true on success, else false
    */
   public boolean setDate(String value)
   {
    	// Rejected strings leave every control unchanged.
    	if(isValid(value) == false)
    	{
    		return false;
    	}
    	String working = value.trim(); // make a copy;
    	if(working.length() == 0)
    	{   //sets an empty string as the date string
         _currentValueTxt.setText("");
         return true;
      }
      
    	String[] words = working.split(" ");	   	
    	_symbolChoices.setSelectedItem(words[0]);
    	if(words.length == 1)
    	{
    		return true;
    	}
    	_operationChoices.setSelectedItem(words[1]);
    	// Drops the basis, one space and the operator. This expects single spaces between them, as
    	// getDateString writes.
    	working = working.substring(words[0].length() + 1 + words[1].length(), working.length()).trim();
    	_currentValueTxt.setText(working);	 
      return true;
   }

   public void setRelativeDateBasisStrings(String[] datePrefixes)
   {
   	// Requested prefixes are kept only if they are known basis strings.
   	String[] validOptions = StringTools.buildArrayOfStringsFromAcceptableArray(datePrefixes, HEFSDateTools.RELATIVE_DATE_BASIS_STRINGS);
   	
      // If none are known, the current types and the symbol box are kept.
      if(validOptions.length <= 0)
      {
      	return; // leave the start date types unchanged
      }

      _dateTypes = validOptions;
      // Before createDisplay there is no combo box yet, so only _dateTypes is updated.
      if(_symbolChoices != null) // only if components have been set up
      {
         // Detached so that emptying and refilling the box sends no action events to this dialog.
         _symbolChoices.removeActionListener(this);
         _symbolChoices.removeAllItems();
         for(String type : validOptions)
         {
        	 _symbolChoices.addItem(type);
         }
			_symbolChoices.addActionListener(this);
      }
   }
   
   /**
    * updates the current values to show that the quantities have been changed
    * or the unit type has been changed
    */
	void updateCurrentValue()
	{
		NumberFormat nf2 = NumberFormat.getInstance();
	   nf2.setMaximumFractionDigits(0);
	   nf2.setMinimumIntegerDigits(2);
	   nf2.setMaximumIntegerDigits(2);
	   int quantity = 0;
  		quantity = ((Integer)_quantitySpinner.getValue()).intValue();
  		String current = _currentValueTxt.getText().trim();
  		// Appends the same way as the ">>" button, for example "2 weeks" plus 1 and "days" gives
  		// "2 weeks 1 days".
  		_currentValueTxt.setText(current + " " + quantity + " " + (String)_unitChoices.getSelectedItem());
	}
}
