/*
 * Makes a collection usable as a Swing list model: reads go to the wrapped collection, and changes
 * are reported to every registered ListDataListener as contentsChanged events. Changes are
 * reported when they go through this wrapper's mutators or its iterator, or, when the wrapped
 * collection is a NotifyingCollection, when they are made on it directly. getElementAt walks the
 * iterator to the index, so each lookup costs time linear in the index. filter, transform and
 * split build derived models that register as listeners of this one, so every change here cascades
 * into them. Renderer modifiers are applied in order to each cell component.
 */
package ohd.hseb.hefs.utils.collect;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.ForwardingCollection;
import com.google.common.collect.ForwardingIterator;
import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;
import com.google.common.eventbus.Subscribe;

import java.awt.Component;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NavigableSet;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import ohd.hseb.hefs.utils.SplitCollection;
import ohd.hseb.hefs.utils.gui.components.SplitListModel;
import ohd.hseb.hefs.utils.gui.tools.ListCellRendererModifier;
import ohd.hseb.hefs.utils.notify.collect.CollectionModifiedNotice;
import ohd.hseb.hefs.utils.notify.collect.NotifyingCollection;

public class CollectionListModel<E>
    extends ForwardingCollection<E>
    implements ListModel, ListDataListener, ListCellRendererModifier {

    /**
     * The wrapped collection that every read and write finally reaches.
     */
    private final Collection<E> _delegate;
    /**
     * These listeners only ever receive contentsChanged, never intervalAdded or intervalRemoved.
     */
    private final List<ListDataListener> _listeners;
    private final List<ListCellRendererModifier> _modifiers;

    public CollectionListModel( Collection<E> delegate ) {
        this( delegate, null );
    }

    protected CollectionListModel( Collection<E> delegate,
                                   List<ListCellRendererModifier> modifiers ) {
        _delegate = delegate;
        _listeners = Lists.newArrayList();
        // A null list gets a fresh empty one; a non-null list is kept as given, without copying.
        if( modifiers == null )
            _modifiers = Lists.newArrayList();
        else
            _modifiers = modifiers;   
        // Subscribing to the delegate catches changes made on it directly rather than through this
        // wrapper.
        if( _delegate instanceof NotifyingCollection )
            ( (NotifyingCollection) _delegate )
                .register( new CollectionModifiedNotice.Subscriber() {
                               @Override
                               @Subscribe
                               public void reactToCollectionModified( CollectionModifiedNotice evt ) {
                                   CollectionListModel.this.notifyChanged();
                               }
                           }
                );
    }

    @Override
    public int getSize() {
        // Goes through ForwardingCollection to the delegate's size.
        return super.size();
    }

    @Override
    public E getElementAt( int index ) {
        // Iterators.get advances index steps, so an index outside 0..size-1 throws
        // IndexOutOfBoundsException; positions follow the delegate's iteration order.
        return Iterators.get( iterator(), index );
    }

    @Override
    public void addListDataListener( ListDataListener l ) {
        _listeners.add( l );
    }

    @Override
    public void removeListDataListener( ListDataListener l ) {
        _listeners.remove( l );
    }

    @Override
    protected Collection<E> delegate() {
        return _delegate;
    }

    /**
     * A removal through the iterator, as the views made by filter and transform remove, is
     * announced like the other removals.
     */
    @Override
    public Iterator<E> iterator() {
        final Iterator<E> iterator = super.iterator();
        return new ForwardingIterator<E>() {
            @Override
            protected Iterator<E> delegate() {
                return iterator;
            }

            @Override
            public void remove() {
                // The delegate removes first, so a failing removal (for example before next) fires
                // no event.
                super.remove();
                notifyChanged();
            }
        };
    }

    @Override
    public boolean add( E element ) {
        // Fires only when the delegate reports a change, using the element overload so a single
        // index can be reported.
        if( super.add( element ) ) {
            notifyChanged( element );
            return true;
        }
        else
            return false;
    }

    @Override
    public boolean addAll( Collection<? extends E> collection ) {
        // A whole-range event is sent because the positions of the added elements are not
        // computed.
        if( super.addAll( collection ) ) {
            notifyChanged();
            return true;
        }
        else
            return false;
    }

    @Override
    public void clear() {
        // The emptiness check keeps clearing an empty model from firing an event.
        if( !this.isEmpty() ) {
            super.clear();
            notifyChanged();
        }
    }

    @Override
    public boolean remove( Object object ) {
        if( super.remove( object ) ) {
            notifyChanged();
            return true;
        }
        else
            return false;
    }

    @Override
    public boolean removeAll( Collection<?> collection ) {
        if( super.removeAll( collection ) ) {
            notifyChanged();
            return true;
        }
        else
            return false;
    }

    @Override
    public boolean retainAll( Collection<?> collection ) {
        if( super.retainAll( collection ) ) {
            notifyChanged();
            return true;
        }
        else
            return false;
    }

    @SuppressWarnings( "unchecked" )
    public Class<? extends Collection> getDelegateClass() {
        // For models made by filter or transform this is the class of the live view, not of the
        // base collection.
        return _delegate.getClass();
    }

    public CollectionListModel<E> filter( Predicate<E> predicate ) {
        // The view is built over this model rather than the raw delegate, so removals through it
        // pass through this model's iterator and notify this model's listeners.
        CollectionListModel<E> model =
            new CollectionListModel<E>(
                Collections2.filter( this, predicate ),
                Lists.newArrayList( _modifiers )
            );
        // The derived model turns every event from here into its own full-range change.
        this.addListDataListener( model );
        return model;
    }

    public <T> CollectionListModel<T>transform( Function<E, T> function ) {
        CollectionListModel<T> model =
            new CollectionListModel<T>(
                Collections2.transform( this, function ),
                Lists.newArrayList( _modifiers )
            );
        this.addListDataListener( model );
        return model;
    }

    public SplitListModel<E> split( Predicate<E> predicate ) {
        SplitListModel<E> model =
            new SplitListModel<E>(
                new SplitCollection<E>( _delegate, predicate ),
                Lists.newArrayList( _modifiers )
            );
        this.addListDataListener( model );
        return model;
    }

    public void notifyChanged() {
        // Type 0 is ListDataEvent.CONTENTS_CHANGED, and the range 0..Integer.MAX_VALUE tells
        // listeners that any row may have changed.
        notifyChanged( new ListDataEvent( this, 0, 0, Integer.MAX_VALUE ) );
    }

    public void notifyChanged( E element ) {
        // A List gives the first index of an equal element; a NavigableSet gives the count of
        // smaller elements, its sorted position, so in {2, 5, 9} the element 5 gets headSet {2},
        // index 1. Other delegates leave null and fall back to a whole-range event, and an indexOf
        // result of -1 sends nothing.
        Integer index = null;
        if( _delegate instanceof List )
            index = ( (List<E>) _delegate ).indexOf( element );
        else if( _delegate instanceof NavigableSet )
            index = ( (NavigableSet<E>) _delegate ).headSet( element ).size();
        if( index == null )
            notifyChanged( new ListDataEvent( this, 0, 0, Integer.MAX_VALUE ) );
        else if( index != -1 )
            notifyChanged( new ListDataEvent( this, 0, index, index ) );
    }

    private void notifyChanged( ListDataEvent event ) {        
        // Listeners are called in the order they were added.
        for( ListDataListener listener : _listeners )
            listener.contentsChanged( event );
    }

    @Override
    public void intervalAdded( ListDataEvent e ) {
        // Whatever interval the source reports, a full-range change is forwarded.
        notifyChanged();
    }

    @Override
    public void intervalRemoved( ListDataEvent e ) {
        notifyChanged();
    }

    @Override
    public void contentsChanged( ListDataEvent e ) {
        notifyChanged();
    }

    @Override
    public Component modifyListCellRendererComponent( Component component,
                                                      JList list, Object value, int index, boolean isSelected, boolean cellHasFocus ) {
        // Each modifier gets the component returned by the one before it; with no modifiers the
        // input comes back unchanged.
        for( ListCellRendererModifier modifier : _modifiers )
            component = modifier.modifyListCellRendererComponent(
                component, list, value, index, isSelected, cellHasFocus
            );
        return component;
    }

}
