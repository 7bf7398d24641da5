package ohd.hseb.charter.parameters.panels;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ohd.hseb.charter.parameters.SubtitleListParameters;
import ohd.hseb.charter.parameters.TitleParameters;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInPanelListener;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;

/**
 * Edits the subtitles: a list of them, buttons to add and remove, and the selected one's
 * settings. Overridden subtitles replace the default ones as a whole, so the first edit starts
 * from copies of the defaults.
 */
public class SubtitleListParametersPanel extends ChartParametersPanel implements GeneralPlugInPanelListener
{
	private static final long serialVersionUID = 1L;

	private final SubtitleListParameters _overrideParameters;

	private final SubtitleListParameters _defaultParameters;

	private final DefaultListModel<String> _listModel = new DefaultListModel<String>();

	private final JList<String> _list = new JList<String>(_listModel);

	private final JPanel _editorPanel = new JPanel(new BorderLayout());

	public SubtitleListParametersPanel(SubtitleListParameters overrideParameters, SubtitleListParameters defaultParameters)
	{
		_overrideParameters = overrideParameters;
		_defaultParameters = defaultParameters;
		setManagedParameters(overrideParameters);
		setDefaultParameters(defaultParameters);

		JButton addButton = new JButton("Add Subtitle");
		JButton removeButton = new JButton("Remove Subtitle");
		addButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				startOverridingIfNecessary();
				_overrideParameters.addSubtitle().setText("New Subtitle");
				makePanelReflectParameters();
				_list.setSelectedIndex(_listModel.size() - 1);
				fireParametersChanged();
			}
		});
		removeButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				int index = _list.getSelectedIndex();
				if (index < 0)
				{
					return;
				}
				startOverridingIfNecessary();
				_overrideParameters.removeSubtitle(index);
				makePanelReflectParameters();
				fireParametersChanged();
			}
		});
		_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_list.addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				if (!e.getValueIsAdjusting())
				{
					showSelectedSubtitle();
				}
			}
		});

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(addButton);
		buttons.add(removeButton);
		JPanel top = new JPanel(new BorderLayout());
		top.add(new JScrollPane(_list), BorderLayout.CENTER);
		top.add(buttons, BorderLayout.SOUTH);
		setLayout(new BorderLayout());
		add(top, BorderLayout.NORTH);
		add(_editorPanel, BorderLayout.CENTER);
		makePanelReflectParameters();
	}

	/**
	 * Overrides start as copies of the default subtitles.
	 */
	private void startOverridingIfNecessary()
	{
		if (_overrideParameters.getSubtitles().isEmpty())
		{
			for (TitleParameters subtitle : _defaultParameters.getSubtitles())
			{
				_overrideParameters.getSubtitles().add((TitleParameters) subtitle.clone());
			}
		}
	}

	private void showSelectedSubtitle()
	{
		_editorPanel.removeAll();
		int index = _list.getSelectedIndex();
		if (index >= 0)
		{
			startOverridingIfNecessary();
			TitleParameters defaults = new TitleParameters(SubtitleListParameters.SUBTITLE_TAG, false);
			defaults.setupDefaultParameters();
			TitleParametersPanel panel = new TitleParametersPanel(_overrideParameters.getSubtitles().get(index), defaults);
			panel.addGraphicsGeneratorPlugInPanelListener(this);
			_editorPanel.add(panel, BorderLayout.CENTER);
		}
		_editorPanel.revalidate();
		_editorPanel.repaint();
	}

	@Override
	public void parameterChanged(GeneralPlugInParameters parameters)
	{
		int index = _list.getSelectedIndex();
		refreshList();
		_list.setSelectedIndex(index);
		fireParametersChanged();
	}

	private void refreshList()
	{
		SubtitleListParameters shown = _overrideParameters.getSubtitles().isEmpty() ? _defaultParameters : _overrideParameters;
		_listModel.clear();
		for (TitleParameters subtitle : shown.getSubtitles())
		{
			_listModel.addElement(subtitle.getText() == null ? "" : subtitle.getText());
		}
	}

	@Override
	public void makePanelReflectParameters()
	{
		refreshList();
		showSelectedSubtitle();
	}
}
