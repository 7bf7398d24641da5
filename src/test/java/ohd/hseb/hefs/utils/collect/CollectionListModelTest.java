/*
 * Clears a filtered view of a CollectionListModel and checks that the removals reach the source
 * model, both in its contents and in the events its listeners receive.
 */
package ohd.hseb.hefs.utils.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.Test;

/**
 * List models over collections and the views filtered from them.
 */
public class CollectionListModelTest
{
	@Test
	public void removalsThroughFilteredViewsTellTheSourceModelsListeners()
	{
		// The list is copied into an ArrayList so the model can remove from it.
		CollectionListModel<Integer> model = new CollectionListModel<Integer>(new ArrayList<Integer>(Arrays.asList(1, 2, 3, 4)));
		final AtomicInteger events = new AtomicInteger();
		model.addListDataListener(new ListDataListener()
		{
			@Override
			public void intervalAdded(ListDataEvent e)
			{
				events.incrementAndGet();
			}

			@Override
			public void intervalRemoved(ListDataEvent e)
			{
				events.incrementAndGet();
			}

			@Override
			public void contentsChanged(ListDataEvent e)
			{
				events.incrementAndGet();
			}
		});
		// The view holds 2 and 4; clearing it removes them from the model, leaving [1, 3].
		model.filter(i -> i % 2 == 0).clear();
		assertEquals(2, model.getSize());
		assertEquals(Integer.valueOf(3), model.getElementAt(1));
		// Only that some event fired is checked, not how many or of which kind.
		assertTrue(events.get() > 0);
	}
}
