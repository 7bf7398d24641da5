package ohd.hseb.graphgen.calculator.plugins;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.graphgen.calculator.DefaultProbabilityBasedChartSeriesCalculatorPanel;
import ohd.hseb.graphgen.chartseries.ChartSeriesParameters;
import ohd.hseb.graphgen.core.GraphicsGeneratorProductParameters;
import ohd.hseb.hefs.utils.arguments.ArgumentInsertingTextField;
import ohd.hseb.hefs.utils.arguments.ArgumentsProcessor;
import ohd.hseb.hefs.utils.gui.components.MoveableJListPanel;
import ohd.hseb.hefs.utils.gui.components.MoveableJListPanelListener;
import ohd.hseb.hefs.utils.gui.tools.HSwingFactory;
import ohd.hseb.hefs.utils.gui.tools.SwingTools;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInPanelListener;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;
import ohd.hseb.hefs.utils.plugins.GenericParameter;
import ohd.hseb.hefs.utils.plugins.GenericParameterList;
import ohd.hseb.hefs.utils.xml.GenericXMLReadingHandler;
import ohd.hseb.hefs.utils.xml.GenericXMLReadingHandlerException;

/**
 * Panel to configure the values to compute
 * probabilities at.
 * 
 */
public class ProbabilitiesChartSeriesCalculatorPanel
     extends DefaultProbabilityBasedChartSeriesCalculatorPanel
     implements ActionListener, MoveableJListPanelListener
{
   private static final long serialVersionUID = 1L;

   public static final String ADD_ICONFILE="hefsIcons/row_add.png";
   public static final String DELETE_ICONFILE="hefsIcons/row_delete.png";

   public static final String ADD_TOOLTIP="Add New Value";
   public static final String DELETE_TOOLTIP="Delete Selected Value";

   private MoveableJListPanel _listPanel=null;

   /**
    * Both buttons name this panel as their listener, and actionPerformed tells them apart by
    * comparing the event source to each button.
    */
   private final JButton _addButton=HSwingFactory.createJButtonWithIcon(
      ADD_ICONFILE,
      ADD_TOOLTIP,
      this);
   private final JButton _removeButton=HSwingFactory.createJButtonWithIcon(
      DELETE_ICONFILE,
      DELETE_TOOLTIP,
      this);

   private final ArgumentsProcessor _argumentsProcessor;

   /**
    * The order matters: parameters must be set before makePanelReflectParameters reads them, and
    * createDisplay must build _listPanel first because both reflect methods use it. The final call
    * writes the loaded list back so the parameters match what the list shows.
    */
   public ProbabilitiesChartSeriesCalculatorPanel(
      GenericParameterList parameters,
      ArgumentsProcessor argProc)
   {
      _argumentsProcessor=argProc;
            
      setManagedParameters(parameters);
      createDisplay();
      makePanelReflectParameters();
      makeParametersReflectPanel();
   }

   public void createDisplay()
   {
      // The list starts empty and is filled from the "value" parameters by
      // makePanelReflectParameters.
      _listPanel=new MoveableJListPanel(new ArrayList<String>());
      _listPanel.addListener(this);

      _addButton.setPreferredSize(new Dimension(20,20));
      _removeButton.setPreferredSize(new Dimension(20,20));

      JPanel quantilePanel=new JPanel(new GridBagLayout());
      Insets theinsets=new Insets(2,5,2,5);
      // The label spans both button rows. The add button is anchored SOUTH in the first row and
      // the remove button NORTH in the second, so the two buttons sit together beside the list.
      GridBagConstraints constraints=SwingTools.returnGridBagConstraints(0,
                                                0,
                                                1,
                                                2,
                                                0,
                                                1,
                                                GridBagConstraints.CENTER,
                                                GridBagConstraints.NONE,
                                                theinsets,
                                                0,0);
      quantilePanel.add(HSwingFactory.createJLabel("Values:",
                                                   null,
                                                   Color.black),constraints);

      theinsets=new Insets(0,0,0,0);
      constraints=SwingTools.returnGridBagConstraints(1,
                                                0,
                                                1,
                                                1,
                                                0,
                                                1,
                                                GridBagConstraints.SOUTH,
                                                GridBagConstraints.NONE,
                                                theinsets,
                                                0,0);
      quantilePanel.add(_addButton,constraints);
      constraints=SwingTools.returnGridBagConstraints(1,
                                                1,
                                                1,
                                                1,
                                                0,
                                                1,
                                                GridBagConstraints.NORTH,
                                                GridBagConstraints.NONE,
                                                theinsets,
                                                0,0);
      quantilePanel.add(_removeButton,constraints);

      constraints=SwingTools.returnGridBagConstraints(2,
                                                0,
                                                1,
                                                2,
                                                1,
                                                1,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.BOTH,
                                                theinsets,
                                                0,0);
      // Only the list gets horizontal weight and BOTH fill, so it takes any extra width and
      // height.
      quantilePanel.add(_listPanel,constraints);

      _listPanel.setPreferredSize(new Dimension(250,100));

      setLayout(new BorderLayout());
      add(quantilePanel,BorderLayout.CENTER);
      // The distribution and exceedance controls come from the superclass and sit above the value
      // list.
      add(createPanelDisplayingDistributionsAndExceedance(),BorderLayout.NORTH);
   }

   private GenericParameterList getParameters()
   {
      return (GenericParameterList)(getManagedParameters());
   }

   /**
    * Each list item becomes one "value" parameter, in list order. makePanelReflectParameters reads
    * them back in that same order.
    */
   protected void makeParametersReflectPanel()
   {
      super.makeParametersReflectPanel();

      //save the list of values as parameters.
      for(int i=0;i<_listPanel.getNumberOfItems();i++)
      {
         getParameters().addParameter(
            new GenericParameter("value",
                                 _listPanel.getItem(i)));
      }
   }

   /**
    * The list is cleared before reloading so that stale items are never kept.
    */
   protected void makePanelReflectParameters()
   {
      super.makePanelReflectParameters();

      _listPanel.clear();

      //add the values read in,
      //in the same order
      //as the parameters.
      List<GenericParameter> usedParameters=getParameters().getParametersWithNameInOrder("value");
      for(int i=0;i<usedParameters.size();i++)
      {
         try
         {
            addValue(usedParameters.get(i).getValue());
         }
         catch(Exception e)
         {
            // On the first value that fails, the rest are not read and the list is left empty
            // rather than partly loaded.
            JOptionPane.showMessageDialog(
               this,
               "Error reading parameters: "+e.getMessage(),
               "Error Reading Parameters!",
               JOptionPane.ERROR_MESSAGE);

            _listPanel.clear();
            break;
         }
      }

      _listPanel.updateJListToReflectManagedList();
   }


   public void isValid(String valueStr) throws Exception
   {
   }

   /**
    * The text is checked after argument replacement but stored unreplaced, so arguments stay in
    * the parameter. Exceptions other than NumberFormatException from replacement pass through
    * unchanged.
    */
   private void addValue(String level)
      throws Exception
   {
      String replacedValue="";
      try
      {
         replacedValue=_argumentsProcessor.replaceArgumentsInString(level);

         //make sure it is valid
         Double.valueOf(replacedValue);
      }
      catch(NumberFormatException e)
      {
         // If the replacement call itself threw NumberFormatException, replacedValue is still ""
         // in this message.
         throw new Exception("Value, which after replacing arguments is '"+replacedValue+"', is not a number.");
      }
      
      //insert at the selected position, if any; otherwise append
      if(_listPanel.getSelectedIndex()>=0)
         _listPanel.addItem(_listPanel.getSelectedIndex(),level);
      else
         _listPanel.addItem(level);
   }


   public void removeSelectedValuesFromCurrentValues()
   {
      _listPanel.removeSelectedItems();
   }

   public void actionPerformed(ActionEvent e)
   {
      if(e.getSource()==_addButton)
      {
         ArgumentInsertingTextField field=new ArgumentInsertingTextField(_argumentsProcessor,"",10);
         JPanel panel=new JPanel(new FlowLayout(FlowLayout.LEFT));
         panel.add(new JLabel("Specify the Value (right click for arguments):"));
         panel.add(field);

         int result=JOptionPane.showConfirmDialog(this,panel,"Add Value",JOptionPane.OK_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE);
         if(result!=JOptionPane.OK_OPTION)
            return;

         
         String value=field.getText().trim();

         try
         {
             addValue(value);
             // Steps run in this order: change the list, copy it into the parameters, refresh the
             // display, then notify listeners, so listeners see the updated parameters.
             makeParametersReflectPanel();
             _listPanel.updateJListToReflectManagedList();
             fireParametersChanged();
         }
         catch(Exception exception)
         {
            JOptionPane.showMessageDialog(
               this,
               "Invalid Value: "+exception.getMessage(),
               "Error Specifying Value",
                JOptionPane.ERROR_MESSAGE);
         }
      }
      else if(e.getSource()==_removeButton)
      {
         // The same sequence as adding, so that parameters and listeners follow the removal.
         removeSelectedValuesFromCurrentValues();
         makeParametersReflectPanel();
         _listPanel.updateJListToReflectManagedList();
         fireParametersChanged();
      }
      //let the superclass handle any event not previously processed
      else
         super.actionPerformed(e);
   }

   public void disableSubPanel()
   {
      super.disableSubPanel();
      _addButton.setEnabled(false);
      _removeButton.setEnabled(false);
      _listPanel.setEnabled(false);
   }

   public void enableSubPanel()
   {
      super.enableSubPanel();
      _addButton.setEnabled(true);
      _removeButton.setEnabled(true);
      _listPanel.setEnabled(true);
   }

	/**
	 * Called after the user reorders the list. The parameters are rebuilt so their order follows
	 * the list, and the list itself needs no refresh.
	 */
	public void listOrderChanged()
	{
		makeParametersReflectPanel();
		fireParametersChanged();
	}

   /**
    * Interactive test: loads the first chart series' calculator parameters from a test file and
    * prints a summary on every change. The arguments processor is empty, so only values with
    * nothing to replace can be added.
    */
   public static void main(String[] args)
   {
      try
      {
         GraphicsGeneratorProductParameters params=new GraphicsGeneratorProductParameters();
         GenericXMLReadingHandler handler=new GenericXMLReadingHandler(params);
         handler.readXMLFromFile(new File("testdata/graphicsGenerator/params.default.xml"));

         ProbabilitiesChartSeriesCalculatorPanel panel=
            new ProbabilitiesChartSeriesCalculatorPanel(
               ((ChartSeriesParameters)(params.getTemplateParameters().getChartSeriesParameters().get(0))).getCalculatorParameters(),
               GraphGenArgumentsProcessor.createEmpty());

         panel.addGraphicsGeneratorPlugInPanelListener(new GeneralPlugInPanelListener()
         {
            public void parameterChanged(GeneralPlugInParameters parameters)
            {
               System.out.println("####>> "+
                  parameters.getShortGUIDisplayableParametersSummary());
            }
         });

         JFrame frame=new JFrame();
         frame.setSize(new Dimension(600,500));
         frame.setContentPane(panel);
         frame.setVisible(true);
      }
      catch(GenericXMLReadingHandlerException e)
      {
         e.printStackTrace();
      }
   }

}
