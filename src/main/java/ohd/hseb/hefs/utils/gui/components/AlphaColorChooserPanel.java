package ohd.hseb.hefs.utils.gui.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Color chooser panel for the transparency (alpha) of the selected color: a slider from 0 (transparent) to 255
 * (opaque), with a sample of the color drawn over a checkered background.
 */
public class AlphaColorChooserPanel extends AbstractColorChooserPanel implements ChangeListener
{
	private static final long serialVersionUID = 1L;

	private final JSlider _alphaSlider = new JSlider(0, 255);

	private final JLabel _valueLabel = new JLabel();

	private final ColorSample _sample = new ColorSample();

	/**
	 * True while the slider is being set from the selection model, so that change is not written back.
	 */
	private boolean _updatingChooser = false;

	/**
	 * @param initialColor the color whose alpha the slider starts at
	 */
	public AlphaColorChooserPanel(Color initialColor)
	{
		super();
		_alphaSlider.setValue((initialColor == null) ? 255 : initialColor.getAlpha());
		_alphaSlider.setMajorTickSpacing(51);
		_alphaSlider.setPaintTicks(true);
		_alphaSlider.setPaintLabels(true);
		_alphaSlider.addChangeListener(this);
	}

	@Override
	public void updateChooser()
	{
		Color color = getColorFromModel();
		if (color == null)
		{
			return;
		}
		_updatingChooser = true;
		try
		{
			_alphaSlider.setValue(color.getAlpha());
		}
		finally
		{
			_updatingChooser = false;
		}
		_valueLabel.setText("Alpha: " + color.getAlpha());
		_sample.repaint();
	}

	@Override
	protected void buildChooser()
	{
		setLayout(new BorderLayout());
		JPanel sliderPanel = new JPanel(new BorderLayout());
		sliderPanel.add(new JLabel("Transparency (0 transparent, 255 opaque):"), BorderLayout.NORTH);
		sliderPanel.add(_alphaSlider, BorderLayout.CENTER);
		sliderPanel.add(_valueLabel, BorderLayout.SOUTH);
		add(sliderPanel, BorderLayout.CENTER);
		add(_sample, BorderLayout.EAST);
	}

	@Override
	public String getDisplayName()
	{
		return "Transparency";
	}

	@Override
	public Icon getSmallDisplayIcon()
	{
		return null;
	}

	@Override
	public Icon getLargeDisplayIcon()
	{
		return null;
	}

	@Override
	public void stateChanged(ChangeEvent e)
	{
		if (_updatingChooser || getColorSelectionModel() == null)
		{
			return;
		}
		Color color = getColorFromModel();
		getColorSelectionModel().setSelectedColor(new Color(color.getRed(),
		                                                    color.getGreen(),
		                                                    color.getBlue(),
		                                                    _alphaSlider.getValue()));
	}

	/**
	 * Draws the selected color over a checkered background, so its transparency can be seen.
	 */
	private class ColorSample extends JPanel
	{
		private static final long serialVersionUID = 1L;

		private ColorSample()
		{
			setPreferredSize(new Dimension(60, 60));
		}

		@Override
		protected void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			int square = 10;
			for (int x = 0; x < getWidth(); x += square)
			{
				for (int y = 0; y < getHeight(); y += square)
				{
					g.setColor(((x + y) / square % 2 == 0) ? Color.WHITE : Color.LIGHT_GRAY);
					g.fillRect(x, y, square, square);
				}
			}
			Color color = (getColorSelectionModel() == null) ? null : getColorFromModel();
			if (color != null)
			{
				g.setColor(color);
				g.fillRect(0, 0, getWidth(), getHeight());
			}
		}
	}
}
