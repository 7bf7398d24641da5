package ohd.hseb.hefs.utils.gui.help;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import ohd.hseb.hefs.utils.gui.tools.SwingTools;

/**
 * Highlights, for a component under the mouse, the nearest enclosing component that has help: one whose class is
 * annotated with {@link HelpFile}. Components without such an ancestor get no highlight. The lookups are
 * remembered until {@link #clearMemory()}.
 */
public class HighlightHelpComponentEffect extends HighlightComponentEffect
{
	private final Map<Component, Component> _helpComponents = new HashMap<Component, Component>();

	@Override
	protected Component determineComponentToHighlight(Component component)
	{
		if (!_helpComponents.containsKey(component))
		{
			_helpComponents.put(component, SwingTools.getParentWithAnnotation(component, HelpFile.class));
		}
		return _helpComponents.get(component);
	}

	@Override
	public void clearMemory()
	{
		super.clearMemory();
		_helpComponents.clear();
	}
}
