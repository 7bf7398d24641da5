package ohd.hseb.hefs.utils.arguments;

/**
 * Listener of an {@link ArgumentPopupMenu}, told which entry the user chose.
 */
public interface ArgumentPopupMenuListener
{
	/**
	 * Called when the user chose an argument, or a function whose parameters were then specified.
	 * @param arg the chosen argument; {@link Argument#buildArgumentString()} gives the text to insert
	 */
	public void argumentChosen(Argument arg);

	/**
	 * Called when the user chose to clear the field.
	 */
	public void clearFieldChosen();
}
