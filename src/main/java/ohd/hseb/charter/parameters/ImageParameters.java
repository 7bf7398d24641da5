package ohd.hseb.charter.parameters;

import java.awt.Image;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import ohd.hseb.charter.ChartParameters;
import ohd.hseb.charter.DefaultChartParameters;
import ohd.hseb.hefs.utils.plugins.GeneralPlugInParameters;
import ohd.hseb.hefs.utils.tools.GeneralTools;
import ohd.hseb.hefs.utils.xml.XMLReader;
import ohd.hseb.hefs.utils.xml.XMLReaderException;
import ohd.hseb.hefs.utils.xml.XMLTools;
import ohd.hseb.hefs.utils.xml.XMLWriterException;

import org.jfree.ui.Align;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * An image drawn on a chart: the path of its file (which may hold arguments) and its alignment
 * ({@link Align} constants). The image is loaded on demand by {@link #loadImageIfNecessary()}.
 */
public class ImageParameters extends DefaultChartParameters
{
	public static final int DEFAULT_ALIGNMENT = Align.FIT;

	private String _imagePath = null;

	private Integer _imageAlignment = null;

	private Image _image = null;

	/** The argument replaced path of the loaded image. */
	private String _loadedPath = null;

	public ImageParameters(String xmlTagName)
	{
		setXMLTagName(xmlTagName);
	}

	public String getImagePath()
	{
		return _imagePath;
	}

	public void setImagePath(String imagePath)
	{
		_imagePath = imagePath;
	}

	public Integer getImageAlignment()
	{
		return _imageAlignment == null ? DEFAULT_ALIGNMENT : _imageAlignment;
	}

	/**
	 * @return the image loaded by {@link #loadImageIfNecessary()}; null if there is none.
	 */
	public Image getImage()
	{
		return _image;
	}

	/**
	 * Loads the image from its path (arguments replaced) unless it is already loaded; with no path
	 * there is no image.
	 * 
	 * @throws IOException if the file cannot be read as an image.
	 */
	public void loadImageIfNecessary() throws IOException
	{
		String path = replaceArguments(_imagePath);
		if (path == null || path.trim().length() == 0)
		{
			_image = null;
			_loadedPath = null;
			return;
		}
		if (_image != null && path.equals(_loadedPath))
		{
			return;
		}
		_image = null;
		_loadedPath = null;
		Image image = ImageIO.read(new File(path.trim()));
		if (image == null)
		{
			throw new IOException("File '" + path + "' is not a readable image.");
		}
		_image = image;
		_loadedPath = path;
	}

	@Override
	public void applyParametersToChart(Object objectAppliedTo)
	{
		// Applied by the parameters that own the image.
	}

	@Override
	public void clearParameters()
	{
		_imagePath = null;
		_imageAlignment = null;
		_image = null;
		_loadedPath = null;
	}

	@Override
	public void setupDefaultParameters()
	{
		clearParameters();
		_imageAlignment = DEFAULT_ALIGNMENT;
	}

	@Override
	public void haveAllParametersBeenSet() throws ChartParametersException
	{
	}

	@Override
	public void copyFrom(GeneralPlugInParameters parameters)
	{
		super.copyFrom(parameters);
		clearParameters();
		copyOverriddenParameters((ImageParameters) parameters);
	}

	@Override
	public void copyOverriddenParameters(ChartParameters override)
	{
		ImageParameters base = (ImageParameters) override;
		if (base.getImagePath() != null)
		{
			_imagePath = base.getImagePath();
		}
		if (base._imageAlignment != null)
		{
			_imageAlignment = base._imageAlignment;
		}
	}

	@Override
	public Object clone()
	{
		ImageParameters clone = new ImageParameters(getXMLTagName());
		clone.copyFrom(this);
		return clone;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof ImageParameters))
		{
			return false;
		}
		ImageParameters other = (ImageParameters) obj;
		return GeneralTools.checkForFullEqualityOfObjects(_imagePath, other.getImagePath())
			&& GeneralTools.checkForFullEqualityOfObjects(_imageAlignment, other._imageAlignment);
	}

	@Override
	public XMLReader readInPropertyFromXMLElement(String elementName, Attributes attr) throws XMLReaderException
	{
		if (elementName.equals(getXMLTagName()))
		{
			clearParameters();
		}
		return null;
	}

	@Override
	public void setValueOfElement(String elementName, String value) throws XMLReaderException
	{
		if (elementName.equals("imagePath"))
		{
			_imagePath = value;
		}
		else if (elementName.equals("imageAlignment"))
		{
			_imageAlignment = XMLTools.processInt(value);
		}
	}

	@Override
	public Element writePropertyToXMLElement(Document request) throws XMLWriterException
	{
		Element mainElement = request.createElement(getXMLTagName());
		if (_imagePath != null)
		{
			mainElement.appendChild(XMLTools.createTextNodeElement(request, "imagePath", _imagePath));
		}
		if (_imageAlignment != null)
		{
			mainElement.appendChild(XMLTools.createTextNodeElement(request, "imageAlignment", "" + _imageAlignment));
		}
		return mainElement;
	}

	@Override
	public String toString()
	{
		return "ImageParameters: imagePath = '" + _imagePath + "'; imageAlignment = " + _imageAlignment + ";";
	}
}
