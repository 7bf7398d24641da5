/*
 * Checked exception carrying only a message, thrown when provider parameter checks fail.
 */
package ohd.hseb.graphgen.inputseries;

public class InputSeriesProviderException extends Exception
{
    private static final long serialVersionUID = 1L;

    public InputSeriesProviderException(String message)
    {
        super(message);
    }    
}
