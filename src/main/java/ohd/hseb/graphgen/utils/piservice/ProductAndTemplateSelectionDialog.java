package ohd.hseb.graphgen.utils.piservice;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ohd.hseb.hefs.utils.gui.jtable.TableTools;
import ohd.hseb.hefs.utils.gui.tools.HSwingFactory;
import ohd.hseb.hefs.utils.gui.tools.SwingTools;

/**
 * Modal dialog to pick a product or template: to open one of those listed, or to name the one to
 * save (an existing one, which is then replaced after confirmation, or a new one). The list shows
 * the rows of the given table model; clicking a row fills in its id, segment and description,
 * and a double click also confirms. Templates have no segment of their own: their segment id is
 * {@link AllProductsInfo#RESERVED_SEGMENTID_FOR_TEMPLATES}. After the dialog is closed,
 * {@link #getWasCanceled()} tells whether a choice was made, and the getters return it.
 */
public class ProductAndTemplateSelectionDialog extends JDialog implements ActionListener, ListSelectionListener
{
	private static final long serialVersionUID = 1L;

	private final ProductInfoTableModel _model;

	private final boolean _isTemplate;

	private final boolean _isOpen;

	private final JTable _table;

	private final JTextField _idField = HSwingFactory.createJTextField( "", null, 30 );

	private final JComboBox _segmentBox;

	private final JTextField _descriptionField = HSwingFactory.createJTextField( "", null, 30 );

	private final JButton _okButton;

	private final JButton _cancelButton = HSwingFactory.createJButton( "Cancel", null, this );

	private boolean _wasCanceled = true;

	private String _selectedId = null;

	private String _selectedSegmentId = null;

	private String _description = null;

	/**
	 * @param owner the window the dialog belongs to.
	 * @param model the products or templates to choose from.
	 * @param currentProductInfo the product or template to start with; may be null.
	 * @param title the title; its first word (such as "Open" or "Save") labels the OK button.
	 * @param isTemplate true to choose a template, false a product.
	 * @param isOpen true to open one of those listed, false to name one to save.
	 */
	public ProductAndTemplateSelectionDialog( Window owner,
			ProductInfoTableModel model,
			ProductInfo currentProductInfo,
			String title,
			boolean isTemplate,
			boolean isOpen )
	{
		super( owner, title, ModalityType.APPLICATION_MODAL );
		_model = model;
		_isTemplate = isTemplate;
		_isOpen = isOpen;
		_okButton = HSwingFactory.createJButton( title.split( " " )[0], null, this );

		_table = new JTable( model );
		_segmentBox = new JComboBox( buildSegmentChoices().toArray() );
		_segmentBox.setEditable( true );

		createDisplay( title );
		setCurrentProductInfo( currentProductInfo );

		// The owner (the product manager) is kept on top, so this dialog must be as well.
		setAlwaysOnTop( true );
		pack();
	}

	/**
	 * The segments of the listed products, 'all segments' first.
	 */
	private List<String> buildSegmentChoices()
	{
		List<String> segments = new ArrayList<String>();
		for( ProductInfo info: _model.getDisplayedProductInfo() )
		{
			if( !segments.contains( info.getSegmentId() )
					&& !info.getSegmentId().equals( AllProductsInfo.RESERVED_SEGMENTID_FOR_ALL ) )
			{
				segments.add( info.getSegmentId() );
			}
		}
		Collections.sort( segments );
		segments.add( 0, AllProductsInfo.RESERVED_SEGMENTID_FOR_ALL );
		return segments;
	}

	private void createDisplay( String title )
	{
		_table.setAutoCreateRowSorter( true );
		_table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		_table.setFillsViewportHeight( true );
		// The delete column of the model has no use here.
		_table.getColumnModel().removeColumn( _table.getColumnModel().getColumn( 0 ) );
		_table.getSelectionModel().addListSelectionListener( this );
		_table.addMouseListener( new MouseAdapter()
		{
			@Override
			public void mouseClicked( MouseEvent e )
			{
				if( e.getClickCount() == 2 && _table.getSelectedRow() >= 0 )
				{
					processOk();
				}
			}
		} );
		JScrollPane scrollPane = new JScrollPane( _table );
		scrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
		scrollPane.setBorder( HSwingFactory.createTitledBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ),
				_isTemplate ? "List of Templates Found" : "List of Products Found", null ) );
		scrollPane.setPreferredSize( new java.awt.Dimension( 600, 300 ) );

		JPanel fieldPanel = new JPanel( new GridBagLayout() );
		Insets insets = new Insets( 2, 4, 2, 4 );
		int row = 0;
		fieldPanel.add( new JLabel( _isTemplate ? "Template Id:" : "Product Id:" ), SwingTools.returnGridBagConstraints( 0,
				row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0 ) );
		fieldPanel.add( _idField, SwingTools.returnGridBagConstraints( 1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, insets, 0, 0 ) );
		row++;
		if( !_isTemplate )
		{
			fieldPanel.add( new JLabel( "Segment Id:" ), SwingTools.returnGridBagConstraints( 0, row, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0 ) );
			fieldPanel.add( _segmentBox, SwingTools.returnGridBagConstraints( 1, row, 1, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0 ) );
			row++;
		}
		fieldPanel.add( new JLabel( "Description:" ), SwingTools.returnGridBagConstraints( 0, row, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0 ) );
		fieldPanel.add( _descriptionField, SwingTools.returnGridBagConstraints( 1, row, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0 ) );

		// When opening, only what is listed can be chosen, so the fields just show the choice.
		if( _isOpen )
		{
			_idField.setEditable( false );
			_segmentBox.setEnabled( false );
			_descriptionField.setEditable( false );
		}

		JPanel buttonPanel = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
		buttonPanel.add( _okButton );
		buttonPanel.add( _cancelButton );

		JPanel southPanel = new JPanel( new BorderLayout() );
		southPanel.add( fieldPanel, BorderLayout.CENTER );
		southPanel.add( buttonPanel, BorderLayout.SOUTH );

		JPanel contentPanel = new JPanel( new BorderLayout() );
		contentPanel.add( scrollPane, BorderLayout.CENTER );
		contentPanel.add( southPanel, BorderLayout.SOUTH );
		setContentPane( contentPanel );
		getRootPane().setDefaultButton( _okButton );
	}

	/**
	 * Fills in the fields from the given product and selects its row, if listed.
	 */
	private void setCurrentProductInfo( ProductInfo currentProductInfo )
	{
		if( currentProductInfo == null )
		{
			return;
		}
		int modelRow = _model.determineRowOfProductInfo( currentProductInfo );
		if( modelRow >= 0 )
		{
			TableTools.selectRowAndScrollToIt( _table, _table.convertRowIndexToView( modelRow ) );
		}
		else if( !_isOpen )
		{
			showInFields( currentProductInfo );
		}
	}

	private void showInFields( ProductInfo info )
	{
		_idField.setText( info.getProductId() == null ? "" : info.getProductId() );
		if( !_isTemplate && info.getSegmentId() != null
				&& !info.getSegmentId().equals( AllProductsInfo.RESERVED_SEGMENTID_FOR_TEMPLATES ) )
		{
			_segmentBox.setSelectedItem( info.getSegmentId() );
		}
		_descriptionField.setText( info.getDescription() == null ? "" : info.getDescription() );
	}

	private String getSegmentIdFromFields()
	{
		if( _isTemplate )
		{
			return AllProductsInfo.RESERVED_SEGMENTID_FOR_TEMPLATES;
		}
		Object segment = _segmentBox.getEditor().getItem();
		return segment == null ? "" : segment.toString().trim();
	}

	/**
	 * Checks the choice and, if it is fine, keeps it and closes the dialog.
	 */
	private void processOk()
	{
		String id = _idField.getText().trim();
		String segmentId = getSegmentIdFromFields();
		String kind = _isTemplate ? "template" : "product";

		if( id.isEmpty() )
		{
			JOptionPane.showMessageDialog( this, "A " + kind + " id must be given.", "Missing Id", JOptionPane.ERROR_MESSAGE );
			return;
		}
		if( segmentId.isEmpty() )
		{
			JOptionPane.showMessageDialog( this, "A segment id must be given.", "Missing Segment Id", JOptionPane.ERROR_MESSAGE );
			return;
		}

		ProductInfo chosen = new ProductInfo( id, segmentId );
		boolean exists = _model.determineRowOfProductInfo( chosen ) >= 0;
		if( _isOpen && !exists )
		{
			JOptionPane.showMessageDialog( this, "No " + kind + " with id '" + id + "' was found.", "Unknown " + kind,
					JOptionPane.ERROR_MESSAGE );
			return;
		}
		if( !_isOpen && exists )
		{
			int result = JOptionPane.showConfirmDialog( this, "The " + kind + " '" + id + "'"
					+ (_isTemplate ? "" : " for segment '" + segmentId + "'") + " already exists.  Replace it?",
					"Confirm Replacement", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE );
			if( result != JOptionPane.YES_OPTION )
			{
				return;
			}
		}

		_selectedId = id;
		_selectedSegmentId = segmentId;
		_description = _descriptionField.getText().trim();
		_wasCanceled = false;
		setVisible( false );
	}

	/**
	 * @return true unless the dialog was closed by a confirmed choice.
	 */
	public boolean getWasCanceled()
	{
		return _wasCanceled;
	}

	/**
	 * @return the id of the chosen product or template.
	 */
	public String getSelectedTemplateId()
	{
		return _selectedId;
	}

	/**
	 * @return the segment id of the choice; the reserved template segment for templates.
	 */
	public String getSelectedSegmentId()
	{
		return _selectedSegmentId;
	}

	/**
	 * @return the description of the choice.
	 */
	public String getDescription()
	{
		return _description;
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		if( e.getSource() == _okButton )
		{
			processOk();
		}
		else if( e.getSource() == _cancelButton )
		{
			_wasCanceled = true;
			setVisible( false );
		}
	}

	/**
	 * A selected row fills in the fields.
	 */
	@Override
	public void valueChanged( ListSelectionEvent e )
	{
		if( e.getValueIsAdjusting() || _table.getSelectedRow() < 0 )
		{
			return;
		}
		int modelRow = _table.convertRowIndexToModel( _table.getSelectedRow() );
		showInFields( _model.getDisplayedProductInfo().get( modelRow ) );
	}
}
