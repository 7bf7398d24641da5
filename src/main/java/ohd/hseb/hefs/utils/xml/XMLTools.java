package ohd.hseb.hefs.utils.xml;

import com.google.common.base.Function;
import com.sun.xml.fastinfoset.sax.SAXDocumentSerializer;
import com.sun.xml.fastinfoset.stax.StAXDocumentSerializer;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamResult;

import nl.wldelft.util.IndentingXMLStreamWriter;

import ohd.hseb.hefs.utils.datetime.HEFSDateTools;
import ohd.hseb.util.misc.HCalendar;
import ohd.hseb.util.misc.HString;

import org.jfree.ui.RectangleInsets;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Static helpers that turn dates, time steps, fonts, insets and colors into XML attributes and
 * back, and that write or read XML, Fast Infoset and gzipped files. The class holds only static
 * members.
 */
public abstract class XMLTools
{
    // ----------------------------- Constants ------------------------------
    public static final String FASTINFOSET_EXTENSION = "fi";
    public static final String XML_EXTENSION = "xml";
    public static final String GZIP_EXTENSION = "gz";
    /**
     * Maps a readable to its reader so collections of readables can be converted with Guava
     * functions.
     */
    public static final Function<XMLReadable, XMLReader> GET_READER = new Function<XMLReadable, XMLReader>()
    {
        @Override
        public XMLReader apply(final XMLReadable input)
        {
            return input.getReader();
        }

    };

    // ------------------------ Public static methods -----------------------

    public static long computeDateInMillisFromStrings(String date, String time)
    {
        // Date and time are joined by one space, e.g. "2010-01-01" and "12:00:00" give "2010-01-01
        // 12:00:00".
        String datetimeStr = date + " " + time;
        Long millis = HEFSDateTools.computeFixedDate(datetimeStr).getTimeInMillis();
        if(millis == null)
        {
            return(Long.MIN_VALUE);
        }
        return(millis);
    }

    /*
     * This method checks the date and time attribute and returns the
     * milli-second equivalent. If the date or time are invalid or null, then
     * an exception is thrown.
     */
    public static long computeDateFromAttrubtes(Attributes attr)
        throws XMLReaderException

    {
        // The date attribute is checked before time, so when both are missing only the date is
        // reported.
        String dateStr = attr.getValue("date");

        if(dateStr == null)
        {
            throw new XMLReaderException("Missing date attribute " +
                "within startDate tag.");
        }

        String timeStr = attr.getValue("time");

        if(timeStr == null)
        {
            throw new XMLReaderException("Missing time attribute within" +
                " startDate tag.");
        }

        long millis = computeDateInMillisFromStrings(dateStr, timeStr);

        // Long.MIN_VALUE is the failure marker returned by computeDateInMillisFromStrings, so it
        // is turned into an exception here.
        if(millis == Long.MIN_VALUE)
        {
            throw new XMLReaderException("Poorly format date or time: " +
                "date = '" + dateStr + "'; time = " + timeStr + ".");
        }

        return(millis);
    }

    /*
     *   Returns the date String that is given either as a date with
     * date and time attributes or a full, fixed or relative date string.
     */
    public static String computeDateStringFromAttributes(Attributes attr)
        throws XMLReaderException
    {
        String fullDateStr = null;

        // A relativeDate attribute takes precedence; date and time are then ignored even if
        // present.
        if(attr.getValue("relativeDate") != null)
        {
            fullDateStr = attr.getValue("relativeDate");
        }
        else
        {
            String dateStr = attr.getValue("date");

            if(dateStr == null)
            {
                throw new XMLReaderException("Missing date attribute within" +
                    " date tag.");
            }

            String timeStr = attr.getValue("time");

            if(timeStr == null)
            {
                throw new XMLReaderException("Missing time attribute within" +
                    " date tag.");
            }

            fullDateStr = dateStr + " " + timeStr;
        }

        // Relative and fixed forms pass through the same validity check before being returned.
        if(!HEFSDateTools.isDateStringValid(fullDateStr))
        {
            throw new XMLReaderException("Attribute date value is badly" +
                " formatted: " + fullDateStr);
        }

        return(fullDateStr);
    }

    /*
     * This method returns the String representation of a time step at the
     * same time checking the strings to ensure that they describe a
     * supported time step string.
     *
     * If the format is valid a String is returned, otherwise an exception
     * is thrown.
     */
    public static String computeTimeStepStringFromComponents(String multStr,
            String unitStr, boolean periodValid) throws XMLReaderException
    {
        if(unitStr == null)
        {
            throw new XMLReaderException("Missing unit attribute within" +
                " time step tag.");
        }

        // The unit match is a case-insensitive substring test, so "Periods" also matches. The
        // multiplier is ignored and the result is always "1 period". When periodValid is false
        // such a unit falls to the last branch and is checked as an interval.
        if(unitStr.toLowerCase().contains("period") && periodValid)
        {
            return("1 period");
        }
        else if(unitStr.toLowerCase().contains("year") ||
                unitStr.toLowerCase().contains("month"))
        {
            // Year and month steps are returned without the millisecond check, so the multiplier
            // is not tested for being an integer here.
            if(multStr == null)
            {
                throw new XMLReaderException("Missing multiplier attribute" +
                    " within time step tag.");
            }

            return(multStr + " " + unitStr);
        }
        else
        {
            if(multStr == null)
            {
                throw new XMLReaderException("Missing multiplier attribute" +
                    " within time step tag.");
            }

            String timeStepStr = multStr + " " + unitStr;

            long timeStepLong = HCalendar.computeIntervalValueInMillis(timeStepStr);

            // computeIntervalValueInMillis signals an unusable multiplier or unit by returning
            // -999.
            if(timeStepLong == -999)
            {
                throw new XMLReaderException("Either a non-integer multiplier" +
                    " or unrecognized unit.");
            }

            return(timeStepStr);
        }
    }

    /**
     * Reads the "multiplier" and "unit" attributes. A missing unit raises an exception, and a
     * missing multiplier does too unless the unit is a valid period.
     */
    public static String computeTimeStepStringFromAttributes(Attributes attr,
        boolean periodValid) throws XMLReaderException
    {
        return(computeTimeStepStringFromComponents(attr.getValue("multiplier"),
            attr.getValue("unit"), periodValid));
    }

    /*  This method is for SAX reading.  These attributes (unit and multiplier)
     * should always be defined.
     */
    public static String computeTimeStepStringFromAttributes(AttributeList attr,
        boolean periodValid) throws XMLReaderException
    {
        // Both stored values are cast to String. A null unit value is still rejected by
        // computeTimeStepStringFromComponents.
        Attribute unit = attr.retrieve("unit");
        Attribute multiplier = attr.retrieve("multiplier");
        return(computeTimeStepStringFromComponents((String)multiplier.getStorageObject().get(),
            (String)unit.getStorageObject().get(), periodValid));
    }

    /**
     * Expects a string already validated, e.g. by computeDateStringFromAttributes.
     */
    public static Element createDateElement(Document request, String xmlTag,
        String validFullDateString)
    {
        Element element = request.createElement(xmlTag);

        if(HEFSDateTools.isRelativeDate(validFullDateString))
        {
            element.setAttribute("relativeDate", validFullDateString);
        }
        else
        {
            // Fixed dates are split by position. In "2010-01-01 12:00:00", characters 0-9 give the
            // date and 11-18 the time. A string shorter than 19 characters throws
            // StringIndexOutOfBoundsException.
            element.setAttribute("date",
                validFullDateString.substring(0, 10));

            element.setAttribute("time",
                validFullDateString.substring(11, 19));
        }

        return(element);
    }

    /*
     * This method creates an element that represents the input time step
     * with the name given by the xmlTag, full time step needs to be validated,
     * for example the multiplier and unit must always be available.
     */
    public static Element createTimeStepElement(Document request,
        String xmlTag, String validFullTimeStepString)
    {
        Element element = request.createElement(xmlTag);
        //  This might change if we allow non-ints.
        int pos = HString.findFirstNonNumericCharacter(validFullTimeStepString);
        // The character at pos is the separator and is skipped. For "6 hour", pos = 1, so the
        // multiplier is "6" and the unit "hour".
        element.setAttribute("unit", validFullTimeStepString.substring(pos +
                1, validFullTimeStepString.length()));
        element.setAttribute("multiplier",
            validFullTimeStepString.substring(0, pos));
        return(element);
    }

    /*
     * This method adds the text node value to the element with tag name tag.
     */
    public static Element createTextNodeElement(Document request, String tag,
        String value)
    {
        Text valueTextNode = request.createTextNode(value);
        Element element = request.createElement(tag);
        element.appendChild(valueTextNode);
        return(element);
    }

    /*  This method removes a leading XML declaration ("<?...?>") from the
     * XML string passed in, if one is present.
     */
    public static String removeNameSpaceInformationFromXML(String xmlString)
    {
        if(xmlString.startsWith("<?"))
        {
            int endIndex = xmlString.indexOf("?>");

            // The declaration is stripped only when something follows it. A string that is nothing
            // but a declaration comes back unchanged.
            if(endIndex < (xmlString.length() - 2))
            {
                return(xmlString.substring(endIndex + 2));
            }
        }

        return(xmlString);
    }

    public static Element createFontElement(String tagName,
        Document request, Font font)
    {
        Element fontElement = request.createElement(tagName);
        fontElement.setAttribute("family", font.getFamily());
        // Style is the Font bit mask as an int (PLAIN 0, BOLD 1, ITALIC 2), which
        // extractFontFromAttributes parses back.
        fontElement.setAttribute("style", "" + font.getStyle());
        fontElement.setAttribute("size", "" + font.getSize());
        return(fontElement);
    }

    public static Font extractFontFromAttributes(Attributes attr)
        throws XMLToolsException
    {
        String family = attr.getValue("family");
        String style = attr.getValue("style");
        String size = attr.getValue("size");

        // All three attributes are required. There is no default family, style or size.
        if((family == null) || (style == null) || (size == null))
        {
            throw new XMLToolsException("Missing either family, style, or size" +
                " attribute.");
        }

        try
        {
            int styleInt = Integer.parseInt(style);
            int sizeInt = Integer.parseInt(size);
            return(new Font(family, styleInt, sizeInt));
        }
        catch(NumberFormatException nfe)
        {
            throw new XMLToolsException("Either style or size attribute" +
                " is not a number.");
        }
    }

    public static Element createInsetsElement(String tagName,
        Document request, RectangleInsets insets)
    {
        Element insetsElement = request.createElement(tagName);
        insetsElement.setAttribute("top", "" + insets.getTop());
        insetsElement.setAttribute("left", "" + insets.getLeft());
        insetsElement.setAttribute("bottom", "" + insets.getBottom());
        insetsElement.setAttribute("right", "" + insets.getRight());
        return(insetsElement);
    }

    public static RectangleInsets extractInsetsFromAttributes(Attributes attr)
        throws XMLToolsException
    {
        String topStr = attr.getValue("top");
        String leftStr = attr.getValue("left");
        String bottomStr = attr.getValue("bottom");
        String rightStr = attr.getValue("right");

        /*
         *  Throw if any of the attributes is missing.
         */
        if((topStr == null) || (leftStr == null) || (bottomStr == null) ||
                (rightStr == null))
        {
            throw new XMLToolsException("One of the attributes specifying" +
                " the insets, top, left, bottom, or right, is missing.");
        }

        try
        {
            // The argument order top, left, bottom, right matches the RectangleInsets constructor
            // and the attribute names written by createInsetsElement.
            RectangleInsets insets = new RectangleInsets(Double.parseDouble(topStr),
                    Double.parseDouble(leftStr),
                    Double.parseDouble(bottomStr), Double.parseDouble(rightStr));
            return(insets);
        }
        catch(Exception e)
        {
            throw new XMLToolsException("At least one of the attributes" +
                " specifying the insets is not an integer; the attribute" +
                " values are '" +
                topStr + "', '" + leftStr + "', '" + bottomStr + "', and '" +
                rightStr + "'.");
        }
    }

    public static Element createColorElement(String tagName, Document request, Color color)
    {
        Element colorElement = request.createElement(tagName);
        colorElement.setAttribute("red", "" + color.getRed());
        colorElement.setAttribute("green", "" + color.getGreen());
        colorElement.setAttribute("blue", "" + color.getBlue());
        colorElement.setAttribute("alpha", "" + color.getAlpha());
        return(colorElement);
    }

    public static Color extractColorFromAttributes(Attributes attr)
        throws XMLToolsException
    {
        String red = attr.getValue("red");
        String green = attr.getValue("green");
        String blue = attr.getValue("blue");
        String alpha = attr.getValue("alpha");

        // Alpha is optional. Without it the three-argument Color constructor gives an opaque
        // color.
        if((red == null) || (green == null) || (blue == null))
        {
            throw new XMLToolsException("Missing either red, green, or blue" +
                " attribute.");
        }

        // Values outside 0-255 make Color throw IllegalArgumentException. That is not caught here
        // and reaches the caller.
        try
        {
            if(alpha != null)
            {
                return(new Color(Integer.parseInt(red),
                        Integer.parseInt(green),
                        Integer.parseInt(blue),
                        Integer.parseInt(alpha)));
            }

            return(new Color(Integer.parseInt(red), Integer.parseInt(green),
                    Integer.parseInt(blue)));
        }
        catch(java.lang.NumberFormatException nfe)
        {
            throw new XMLToolsException("At least one attribute is not a" +
                " number.");
        }
    }

    public static Boolean processBoolean(String value) throws XMLReaderException
    {
        try
        {
            // Any text other than "true" (case ignored) yields false. A null value throws
            // NullPointerException at trim().
            return(Boolean.parseBoolean(value.trim()));
        }
        catch(NumberFormatException e)
        {
            throw new XMLReaderException("Boolean string '" +
                value.trim() + "' is neither true nor false.");
        }
    }

    public static int processInt(String value) throws XMLReaderException
    {
        try
        {
            // Trimming lets element text with surrounding whitespace parse, e.g. " 12\n" gives 12.
            return(Integer.parseInt(value.trim()));
        }
        catch(NumberFormatException e)
        {
            throw new XMLReaderException("Integer string '" +
                value.trim() + "' is not a number.");
        }
    }

    // Returns true if the element has attributes or child nodes.
    public static boolean doesElementHaveAttributesOrChildren(Element element)
    {
        return(element.hasAttributes() || element.hasChildNodes());
    }

    /**
     * A child with neither attributes nor child nodes is dropped rather than written as an empty
     * tag.
     */
    public static void appendElementIfNotEmpty(Element parent, Element child)
    {
        if(doesElementHaveAttributesOrChildren(child))
        {
            parent.appendChild(child);
        }
    }

    private static Document createGenericXMLDocument()
        throws ParserConfigurationException
    {
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = builderFactory.newDocumentBuilder();
        Document request = builder.newDocument();
        return(request);
    }

    private static void appendElementToXMLDocumentFromXMLWriter(
        Document xmlDocument, XMLWriter writer) throws XMLWriterException
    {
        Element element = writer.writePropertyToXMLElement(xmlDocument);
        xmlDocument.appendChild(element);
    }

    private static byte[] writeFISByteArray(Document xmlDocument)
        throws TransformerException, UnsupportedEncodingException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Fast Infoset output is never indented.
        writeXMLToOutputStream(xmlDocument, out, false, true);
        return(out.toByteArray());
    }

    private static byte[] writeFISByteArray(XMLStreamWriterWriter writer) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeXMLToOutputStream(writer, out, false, true);
        return(out.toByteArray());
    }

    public static String writeXMLString(Document xmlDocument, boolean indent)
        throws TransformerException, UnsupportedEncodingException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeXMLToOutputStream(xmlDocument, out, indent, false);
        // CRLF is turned into LF so the returned string is the same on every platform.
        return(out.toString().replace("\r\n", "\n"));
    }

    private static String writeXMLString(XMLStreamWriterWriter writer, boolean indent)
        throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeXMLToOutputStream(writer, out, indent, false);
        return(out.toString().replace("\r\n", "\n"));
    }

    public static void writeXMLToOutputStream(Document xmlDocument,
         OutputStream output, boolean indent, boolean fastInfoSet)
         throws TransformerException, UnsupportedEncodingException
    {
        Result outputResult = null;

        if(!fastInfoSet)
        {
            // Plain XML is written as UTF-8 text.
            OutputStreamWriter write = new OutputStreamWriter(output, "utf-8");
            outputResult = new StreamResult(write);
        }
        else
        {
            // Fast Infoset output goes through a SAX serializer. Setting it as the lexical handler
            // also passes comments and CDATA boundaries to it.
            SAXDocumentSerializer saxDocumentSerializer = new SAXDocumentSerializer();
            saxDocumentSerializer.setOutputStream(output);
            outputResult = new SAXResult(saxDocumentSerializer);
            ((SAXResult)outputResult).setLexicalHandler(saxDocumentSerializer);
        }

        /*
         *  Temporarily select the JDK's built-in transformer factory, then
         *  restore the previous value of the system property.
         */
        String oldValue = System.setProperty("javax.xml.transform.TransformerFactory",
                "com.sun.org.apache.xalan.internal.xsltc.trax.TransformerFactoryImpl");
        // The factory has to be created while the property is set, because newInstance reads the
        // property at call time.
        TransformerFactory xformFactory = TransformerFactory.newInstance();

        // The system property is JVM-wide. Clearing it or putting the old value back leaves other
        // code's factory choice as it was.
        if(oldValue == null)
        {
            System.clearProperty("javax.xml.transform.TransformerFactory");
        }
        else
        {
            System.setProperty("javax.xml.transform.TransformerFactory", oldValue);
        }

        /*
         *  Set the indentation amount for plain XML output.
         */
        if(!fastInfoSet && indent)
        {
            // "indent-number" sets spaces per level, and the INDENT property below switches
            // indentation on. Both apply only to plain XML.
            xformFactory.setAttribute("indent-number", 4);
        }

        // A transformer created without a stylesheet is an identity transform, copying the DOM
        // unchanged into the result.
        Transformer idTransform = xformFactory.newTransformer();

        if(!fastInfoSet && indent)
        {
            idTransform.setOutputProperty(OutputKeys.METHOD, "xml");
            idTransform.setOutputProperty(OutputKeys.INDENT, "yes");
        }

        Source input = new DOMSource(xmlDocument);
        idTransform.transform(input, outputResult);
    }

    /*
     *  Initialize or create the XMLStreamWriter object that will be used to
     * write out the XML file.  This can be an IndentingXMLStreamWriter, a
     * StAXDocumentSerializer, or the default writer of the XMLOutputFactory.
     */
    public static XMLStreamWriter initializeXMLStreamWriter(OutputStream outputStream,
        boolean indent, boolean fastInfoset) throws Exception
    {
        XMLStreamWriter streamWriter = null;

        // Fast Infoset takes precedence, so indent is ignored for binary output.
        if(fastInfoset)
        {
            streamWriter = new StAXDocumentSerializer(outputStream);
        }
        else if(indent)
        {
            streamWriter = new IndentingXMLStreamWriter(
                    XMLOutputFactory.newInstance().createXMLStreamWriter(outputStream,
                        "UTF-8"));
            ((IndentingXMLStreamWriter)streamWriter).setIndentStep("    ");
        }
        else
        {
            streamWriter = XMLOutputFactory.newInstance().createXMLStreamWriter(outputStream,
                    "UTF-8");
        }

        return(streamWriter);
    }

    public static void writeXMLToOutputStream(XMLStreamWriterWriter writer,
        OutputStream outputStream, boolean indent, boolean fastInfoset)
        throws Exception
    {
        XMLStreamWriter streamWriter = initializeXMLStreamWriter(outputStream,
                indent, fastInfoset);

        // The finally block flushes and closes the stream writer even when writeXML throws. The
        // output stream is only flushed and stays open for the caller to close.
        try
        {
            streamWriter.writeStartDocument("UTF-8", "1.0");
            writer.writeXML(streamWriter);
            streamWriter.writeEndDocument();
        }
        finally
        {
            streamWriter.flush();
            streamWriter.close();
            outputStream.flush();
        }
    }

    public static String getXMLFileExtension(boolean fastInfoset)
    {
        if(fastInfoset)
        {
            return(FASTINFOSET_EXTENSION);
        }

        return(XML_EXTENSION);
    }

    public static boolean isFastInfosetFile(File file)
    {
        return(isFastInfosetFile(file.getName()));
    }

    public static boolean isFastInfosetFile(String fileName)
    {
        // Matches both "name.fi" and "name.fi.gz". The test is case-sensitive.
        return(fileName.endsWith("." + FASTINFOSET_EXTENSION) ||
            fileName.endsWith("." + FASTINFOSET_EXTENSION + "." + GZIP_EXTENSION));
    }

    public static boolean isGZIPFile(File file)
    {
        return(isGZIPFile(file.getName()));
    }

    public static boolean isGZIPFile(String fileName)
    {
        return(fileName.endsWith("." + GZIP_EXTENSION));
    }

    public static void writeXMLFileFromXMLWriter(File file, XMLWritable writable)
        throws Exception
    {
        writeXMLFileFromXMLWriter(file, writable, false);
    }

    public static void writeXMLFileFromXMLWriter(File file,
        XMLWritable writable, boolean withIndentation) throws Exception
    {
        // Compression is chosen by a ".gz" suffix and the format by a ".fi" suffix, so
        // "data.fi.gz" gives gzipped Fast Infoset.
        FileOutputStream fileOut = new FileOutputStream(file);
        OutputStream output = fileOut;

        if(isGZIPFile(file))
        {
            output = new GZIPOutputStream(fileOut);
        }

        // Writers implementing XMLStreamWriterWriter stream directly. Any other writer first
        // builds a whole DOM document.
        if(writable.getWriter() instanceof XMLStreamWriterWriter)
        {
            XMLStreamWriterWriter writer = (XMLStreamWriterWriter)writable.getWriter();

            // A Fast Infoset file is never indented, whatever withIndentation says.
            if(isFastInfosetFile(file))
            {
                writeXMLToOutputStream(writer, output, false, true);
            }
            else if(withIndentation)
            {
                writeXMLToOutputStream(writer, output, true, false);
            }
            else
            {
                writeXMLToOutputStream(writer, output, false, false);
            }
        }
        else /* This is the standard writer object (non-XMLStreamWriter).  */
        {
            Document doc = createGenericXMLDocument();
            appendElementToXMLDocumentFromXMLWriter(doc, writable.getWriter());

            if(isFastInfosetFile(file))
            {
                writeXMLToOutputStream(doc, output, false, true);
            }
            else if(withIndentation)
            {
                writeXMLToOutputStream(doc, output, true, false);
            }
            else
            {
                writeXMLToOutputStream(doc, output, false, false);
            }
        }

        // Closing the GZIP stream writes its trailer and also closes the file stream.
        output.flush();
        output.close();
    }

    // The default always writes an XML string without the indenting
    public static String writeXMLStringFromXMLWriter(XMLWritable writable)
        throws Exception
    {
        if(writable.getWriter() instanceof XMLStreamWriterWriter)
        {
            return(writeXMLString((XMLStreamWriterWriter)writable.getWriter(),
                    false));
        }
        else
        {
            Document doc = createGenericXMLDocument();
            appendElementToXMLDocumentFromXMLWriter(doc, writable.getWriter());
            return(writeXMLString(doc, false));
        }
    }

    public static String writeXMLStringFromXMLWriterWithIndentation(XMLWritable writable)
        throws Exception
    {
        if(writable.getWriter() instanceof XMLStreamWriterWriter)
        {
            return(writeXMLString((XMLStreamWriterWriter)writable.getWriter(),
                    true));
        }
        else
        {
            Document doc = createGenericXMLDocument();
            appendElementToXMLDocumentFromXMLWriter(doc, writable.getWriter());
            return(writeXMLString(doc, true));
        }
    }

    public static byte[] writeFISByteArrayFromXMLWriter(XMLWritable writable)
    throws Exception
    {
        if(writable.getWriter() instanceof XMLStreamWriterWriter)
        {
            return(writeFISByteArray((XMLStreamWriterWriter)writable.getWriter()));
        }
        else
        {
            Document doc = createGenericXMLDocument();
            appendElementToXMLDocumentFromXMLWriter(doc, writable.getWriter());
            return(writeFISByteArray(doc));
        }
    }

    public static void readXMLFromFile(File file, XMLReadable readable)
        throws GenericXMLReadingHandlerException
    {
        GenericXMLReadingHandler handler = new GenericXMLReadingHandler(
                readable.getReader());
        handler.readXMLFromFile(file);
    }

    public static void readXMLFromStreamAndClose(InputStream stream,
        boolean isFastInfosetStream, XMLReadable readable)
        throws GenericXMLReadingHandlerException
    {
        GenericXMLReadingHandler handler = new GenericXMLReadingHandler(
                readable.getReader());
        handler.readXMLFromStreamAndClose(stream, isFastInfosetStream);
    }

    public static void readXMLFromStream(InputStream stream,
        boolean isFastInfosetStream, XMLReadable readable)
        throws GenericXMLReadingHandlerException
    {
        GenericXMLReadingHandler handler = new GenericXMLReadingHandler(
                readable.getReader());
        handler.readXMLFromStream(stream, isFastInfosetStream);
    }

    public static void readXMLFromResource(String resourceName,
        XMLReadable readable) throws GenericXMLReadingHandlerException
    {
        GenericXMLReadingHandler handler =
            new GenericXMLReadingHandler(readable.getReader());
        handler.readXMLFromResource(resourceName);
    }

    public static void readXMLFromString(String xmlString, XMLReadable readable)
        throws GenericXMLReadingHandlerException
    {
        GenericXMLReadingHandler handler = new GenericXMLReadingHandler(
                readable.getReader());
        handler.readXMLFromString(xmlString);
    }

    /**
     * Removal happens only when base is an AttributesImpl. Other implementations are left
     * unchanged, and an unknown name is a no-op.
     */
    public static void removeAttribute(Attributes base, String qNameToRemove)
    {
        int index = base.getIndex(qNameToRemove);

        if(index >= 0)
        {
            if(base instanceof AttributesImpl)
            {
                ((AttributesImpl)base).removeAttribute(index);
            }
        }
    }

    public static void writeXMLWriterToXMLStreamWriter(XMLWriter writer,
        XMLStreamWriter streamWriter) throws Exception
    {
        // The element is built in a fresh scratch document and then replayed onto the stream
        // writer.
        Element element = writer.writePropertyToXMLElement(
                createGenericXMLDocument());
        writeElementToXMLStreamWriter(element, streamWriter);
    }

    public static void writeElementToXMLStreamWriter(Element element,
        XMLStreamWriter writer) throws Exception
    {
        // An element with no attributes and no children is written as a single empty tag.
        if(element.hasChildNodes() || element.hasAttributes())
        {
            writer.writeStartElement(element.getTagName());

            NamedNodeMap attrMap = element.getAttributes();

            if(element.hasAttributes())
            {
                for(int i = 0; i < attrMap.getLength(); i++)
                {
                    Node node = attrMap.item(i);
                    // Attributes are written by their node name, so a prefixed name is passed
                    // through as written.
                    writer.writeAttribute(node.getNodeName(), node.getNodeValue());
                }
            }

            if(element.hasChildNodes())
            {
                for(int i = 0; i < element.getChildNodes().getLength(); i++)
                {
                    Node node = element.getChildNodes().item(i);

                    // Only text and element children are copied. Comments, CDATA sections and
                    // processing instructions are dropped.
                    if(node.getNodeType() == Node.TEXT_NODE)
                    {
                        writer.writeCharacters(node.getTextContent());
                    }
                    else if(node.getNodeType() == Node.ELEMENT_NODE)
                    {
                        writeElementToXMLStreamWriter((Element)node, writer);
                    }
                }
            }

            writer.writeEndElement();
        }
        else
        {
            writer.writeEmptyElement(element.getTagName());
        }

        // The writer is flushed after every element, nested ones included.
        writer.flush();
    }
}
