package ohd.hseb.hefs.utils.gui.components;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JList;

import ohd.hseb.hefs.utils.SplitCollection;
import ohd.hseb.hefs.utils.collect.CollectionListModel;
import ohd.hseb.hefs.utils.gui.tools.ListCellRendererModifier;

/**
 * A list model over a {@link SplitCollection}: the elements satisfying the split predicate come first, the others
 * after them. When both parts are present, the first cell of the second part is drawn with a line above it, so the
 * two parts can be told apart.
 * 
 * @param <E> the type of the elements
 */
public class SplitListModel<E> extends CollectionListModel<E>
{
	private static final Color SEPARATOR_COLOR = Color.GRAY;

	private final SplitCollection<E> _splitCollection;

	/**
	 * @param collection the split collection shown
	 * @param modifiers the modifiers applied to the rendered cells, before the separator line
	 */
	public SplitListModel(SplitCollection<E> collection, List<ListCellRendererModifier> modifiers)
	{
		super(collection, modifiers);
		_splitCollection = collection;
	}

	@Override
	public Component modifyListCellRendererComponent(Component component, JList list, Object value, int index,
	                                                 boolean isSelected, boolean cellHasFocus)
	{
		Component result = super.modifyListCellRendererComponent(component,
		                                                         list,
		                                                         value,
		                                                         index,
		                                                         isSelected,
		                                                         cellHasFocus);
		int splitIndex = _splitCollection.getSplitIndex();
		if (index == splitIndex && splitIndex > 0 && result instanceof JComponent)
		{
			JComponent jComponent = (JComponent)result;
			jComponent.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1,
			                                                                                        0,
			                                                                                        0,
			                                                                                        0,
			                                                                                        SEPARATOR_COLOR),
			                                                        jComponent.getBorder()));
		}
		return result;
	}
}
