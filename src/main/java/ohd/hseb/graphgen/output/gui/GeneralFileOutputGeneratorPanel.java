package ohd.hseb.graphgen.output.gui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.graphgen.core.GraphicsGeneratorPlugInPanel;
import ohd.hseb.graphgen.core.GraphicsGeneratorProductParameters;
import ohd.hseb.graphgen.output.OutputGenerator;
import ohd.hseb.graphgen.output.OutputGeneratorException;
import ohd.hseb.graphgen.output.OutputGeneratorFactory;
import ohd.hseb.graphgen.output.OutputGeneratorParameters;
import ohd.hseb.hefs.utils.arguments.ArgumentInsertingTextField;
import ohd.hseb.hefs.utils.arguments.ArgumentsProcessor;
import ohd.hseb.hefs.utils.gui.components.BufferJPanel;
import ohd.hseb.hefs.utils.gui.tools.HSwingFactory;
import ohd.hseb.hefs.utils.gui.tools.SwingTools;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInPanelListener;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;
import ohd.hseb.hefs.utils.plugins.GenericParameter;
import ohd.hseb.hefs.utils.plugins.UniqueGenericParameterList;
import ohd.hseb.hefs.utils.xml.GenericXMLReadingHandler;

/**
 * Panel for editing the file name of an output generator: a text field that may hold arguments,
 * plus a read-only preview of the name after argument substitution.
 */
public class GeneralFileOutputGeneratorPanel extends GraphicsGeneratorPlugInPanel  implements ActionListener, FocusListener, KeyListener
{

	private static final long serialVersionUID = 1L;

	private final JLabel _fieldLabel = HSwingFactory.createJLabel("File:", null, null);
    
    private final ArgumentInsertingTextField _fileNameField;
    
    private final JTextField _evaluatedNameField;
    
    private final JButton _selectFileButton = HSwingFactory.createJButton("Select", null, this);
    
    private String _baseDir = ".";
    
    /**
     * Key under which edits to the field are stored in the managed parameters.
     */
    protected final String _nameOfFileNameParameter;
    

    private final ArgumentsProcessor _argumentsProcessor;
        
    // constructor
    public GeneralFileOutputGeneratorPanel(GraphGenArgumentsProcessor argumentsProcessor, String fileNameParameter, OutputGeneratorParameters parameters )
    {
        // Must run before anything calls getParameters(), which casts the managed parameters.
        setManagedParameters(parameters);
        _argumentsProcessor = argumentsProcessor;
        _nameOfFileNameParameter = fileNameParameter;
        // initial creation of value fields
        _fileNameField = new ArgumentInsertingTextField(argumentsProcessor,  "", 40);
        _evaluatedNameField = new JTextField(" ");

        
        // if fileName has already been created put it in the field
        if ( parameters.getParameterWithName( fileNameParameter )!=null )
        {

            _fileNameField.setText( parameters.getParameterWithName(fileNameParameter).getValue());
            // Fill the preview now so a preloaded name shows its evaluated form when the panel
            // first appears.
            updateEvaluatedNameField();
        }
        
        // create the display
        createDisplay();
        
    }
    
    /**
     * Sets only the text; the stored parameter and the preview are left unchanged until focus is
     * lost or Enter is pressed.
     */
    protected void setFileNameField( String name )
    {
        _fileNameField.setText( name );
    }
    
    protected void createDisplay()
    {
        
        _fileNameField.addFocusListener(this);
        _fileNameField.addActionListener(this);
        _fileNameField.addKeyListener(this);
        // The preview is display-only; it changes only through updateEvaluatedNameField().
        _evaluatedNameField.setEnabled( false );
                
        Insets theinsets = new Insets(2,2,2,2);
                    
        JPanel innerPanel = new JPanel(new GridBagLayout());
        innerPanel.setLayout(new GridBagLayout());        

                
        GridBagConstraints constraints = SwingTools.returnGridBagConstraints( 0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, 0, theinsets, 0, 0 );
        innerPanel.add(_selectFileButton, constraints);

        constraints = SwingTools.returnGridBagConstraints( 1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, 1, theinsets, 0, 0 );
        innerPanel.add(_fieldLabel, constraints);
    
        constraints = SwingTools.returnGridBagConstraints( 2, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, 2, theinsets, 0, 0 );
        innerPanel.add(_fileNameField, constraints);

        // The label spans the button and label columns so both rows line up on the text field
        // column.
        constraints = SwingTools.returnGridBagConstraints( 0, 1, 2, 1, 0.0, 1.0, GridBagConstraints.WEST, 1, theinsets, 0, 0 );
        innerPanel.add(new JLabel("Evaluated Name:"), constraints);
        
        constraints = SwingTools.returnGridBagConstraints( 2, 1, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, 2, theinsets, 0, 0 );
        innerPanel.add(_evaluatedNameField, constraints);

        setLayout(new GridBagLayout());
        constraints = SwingTools.returnGridBagConstraints( 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, 2, theinsets, 0, 0 );
        this.add(innerPanel, constraints);
        
        // add buffer panel to fill the remaining space
         constraints = SwingTools.returnGridBagConstraints( 0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, 1, theinsets, 0, 0 );
        // The buffer takes the vertical slack so the fields stay pinned to the top.
        this.add( new BufferJPanel(), constraints);
        
    }
    
    private void updateEvaluatedNameField()
    {
        _evaluatedNameField.setText( _argumentsProcessor.replaceArgumentsInString( this._fileNameField.getText() ) );
    }
    
    protected OutputGeneratorParameters getParameters()
    {
        return (OutputGeneratorParameters)getManagedParameters();
    }
    
    
    private void updateFileNameBasedOnTextField()
    {
        
        GenericParameter fileNameParm = getParameters().getParameterWithName(_nameOfFileNameParameter);
        
        // Created on first commit with an empty value, so the comparison below always has a value
        // to compare against.
        if ( fileNameParm==null )
        {
            fileNameParm = new GenericParameter(_nameOfFileNameParameter, "");
            getParameters().addParameter(fileNameParm);
        }

        // Stored trimmed; " out.png " and "out.png" count as the same name.
        String fieldName = this._fileNameField.getText().trim();

        // Listeners are only notified when the value really changes, so losing focus or pressing
        // Enter with no edit fires nothing.
        if ( !fileNameParm.getValue().trim().equals(fieldName ) )
        {
            fileNameParm.setValue( fieldName );
            fireParametersChanged();
        }
        
        updateEvaluatedNameField();
        
    }


    public void actionPerformed(ActionEvent arg0)
    {
        if ( arg0.getSource()==_selectFileButton )
        {
            
            
            JFileChooser chooser = new JFileChooser(_baseDir);
            chooser.setApproveButtonText("Select");
            int result = chooser.showOpenDialog(this);
            
            // Any other result with no selected file also returns below, leaving the field and
            // parameters unchanged.
            if ( result==JFileChooser.CANCEL_OPTION )
                return;
            
            if ( chooser.getSelectedFile()==null )
                return;         
            
            File selectedFile = chooser.getSelectedFile();
            // The next dialog opens from the last selection rather than the working directory.
            _baseDir = selectedFile.getPath();
            // An absolute path keeps the stored name independent of where the program is later
            // run.
            _fileNameField.setText( selectedFile.getAbsolutePath() );
            
            updateFileNameBasedOnTextField();
            fireParametersChanged();
            
        } 
        else if ( arg0.getSource()==_fileNameField )
        {
           updateFileNameBasedOnTextField();
        }

    }

    /**
     * The preview field is always disabled, so it is left out here and in enableSubPanel().
     */
    public void disableSubPanel()
    {
        _fieldLabel.setEnabled( false );
        _fileNameField.setEnabled( false );
        _selectFileButton.setEnabled( false );
        
    }


    public void enableSubPanel()
    {
        _fieldLabel.setEnabled( true );
        _fileNameField.setEnabled( true );
        _selectFileButton.setEnabled( true );
        
    }

    public void focusGained(FocusEvent e)
    {
        
    }

    public void focusLost(FocusEvent e)
    {
        // Leaving the field commits its text, so edits are kept without pressing Enter.
        updateFileNameBasedOnTextField();
        
    }
    
    
    // ----------------------------------------
    // -- main and testing methods
    // ----------------------------------------
    
    public static void main( String[] args )
    {
        GraphicsGeneratorProductParameters parameters = new GraphicsGeneratorProductParameters();
        
        GenericXMLReadingHandler reader = new GenericXMLReadingHandler(parameters);
        
        try
        {
            // A failed read is only printed; the code below then runs on whatever was loaded.
            reader.readXMLFromFile( new File("testdata/graphicsGenerator/params5.xml") );
        }
        catch(Exception e )
        {
            System.out.println("Unexpected exception " + e.getClass().getName() + ": " + e.getMessage() );
        }

        try
        {
        // Only the first output generator in the file is shown.
        OutputGenerator gen = OutputGeneratorFactory.loadOutputGenerator( parameters.getOutputGeneratorParameters().get(0).getOutputGeneratorName());
        gen.setParameters( parameters.getOutputGeneratorParameters().get(0) );
        gen.setArgumentsProcessor( new GraphGenArgumentsProcessor( new UniqueGenericParameterList(), parameters.getTemplateParameters().getProductSpecificArguments(), null) );
        GraphicsGeneratorPlugInPanel panel = gen.buildPlugInPanel();
        
        System.out.println( "####>> " + parameters.getOutputGeneratorParameters().get(0) );
        panel.addGraphicsGeneratorPlugInPanelListener( new GeneralPlugInPanelListener()
        {
            public void parameterChanged(GeneralPlugInParameters parameters)
            {
                System.out.println("####>> PARAMETER CHANGED!");
                System.out.println("####>>   new param = " + parameters.toString() );
                
            }}
        );
        
        JFrame frame = new JFrame();
        frame.setSize( new Dimension(600, 300) );
        frame.setContentPane( panel );
        frame.setVisible(true);
        }
        catch(OutputGeneratorException e)
        {
            e.printStackTrace();
        }
        
    }

    public void keyPressed(KeyEvent e)
    {}

    public void keyReleased(KeyEvent e)
    {
      // Refreshes the preview on every keystroke but does not touch the parameters; those change
      // only on Enter, focus loss or file selection.
      updateEvaluatedNameField();
        
    }

    public void keyTyped(KeyEvent e)
    {}
    

}
