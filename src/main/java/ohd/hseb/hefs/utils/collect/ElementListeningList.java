package ohd.hseb.hefs.utils.collect;

import com.google.common.collect.ForwardingListIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

/**
 * List form of ElementListeningCollection. Index-based mutators and list iterators keep the same
 * subscribe-on-add, unsubscribe-on-remove rule.
 */
public class ElementListeningList<E,C extends List<E>>
    extends ElementListeningCollection<E,C>
    implements List<E> {

    public static <E> ElementListeningList<E,ArrayList<E>> create() {
        return create( new ArrayList<E>() );
    }
    
    public static <E, C extends List<E>> ElementListeningList<E,C> create( C delegate ) {
        return new ElementListeningList<E,C>( delegate );
    }

    public ElementListeningList( C delegate ) {
        super( delegate );
    }

    @Override
    public boolean addAll( int index, Collection<? extends E> c ) {
        // The elements of c are registered whatever the delegate returns.
        boolean added = delegate().addAll( index, c );
        registerSelf( c );
        return added;
    }

    @Override
    public E get( int index ) {
        return delegate().get( index );
    }

    @Override
    public E set( int index, E element ) {
        // The replaced element is unsubscribed and the new one subscribed, in that order.
        E result = delegate().set( index, element );
        unregisterSelf( result );
        registerSelf( element );
        return result;
    }

    @Override
    public void add( int index, E element ) {
        delegate().add( index, element );
        registerSelf( element );
    }

    @Override
    public E remove( int index ) {
        E result = delegate().remove( index );
        unregisterSelf( result );
        return result;
    }

    @Override
    public int indexOf( Object o ) {
        return delegate().indexOf( o );
    }

    @Override
    public int lastIndexOf( Object o ) {
        return delegate().lastIndexOf( o );
    }

    @Override
    public ListIterator<E> listIterator() {
        return new ElementListeningListIterator( delegate().listIterator() );
    }

    @Override
    public ListIterator<E> listIterator( int index ) {
        return new ElementListeningListIterator( delegate().listIterator( index ) );
    }

    @Override
    public List<E> subList( int fromIndex, int toIndex ) {
        // The sub-list gets a separate wrapper with its own subscribers. Elements added through it
        // register with that wrapper, not with this list.
        return new ElementListeningList<E,List<E>>( delegate().subList( fromIndex, toIndex ) );
    }

    private class ElementListeningListIterator
        extends ForwardingListIterator<E> {

        private final ListIterator<E> _delegate;
        private E _lastElement;

        private ElementListeningListIterator( ListIterator<E> delegate ) {
            _delegate = delegate;
        }

        @Override
        protected ListIterator<E> delegate() {
            return _delegate;
        }

        @Override
        public E next() {
            E e = super.next();
            _lastElement = e;
            return e;
        }

        @Override
        public E previous() {
            // Recorded here as well as in next(), because ListIterator.remove and set act on the
            // element returned by whichever of next or previous was called last.
            E e = super.previous();
            _lastElement = e;
            return e;
        }

        @Override
        public void remove() {
            super.remove();
            unregisterSelf( _lastElement );
            _lastElement = null;
        }

        @Override
        public void set( E element ) {
            super.set( element );
            unregisterSelf( _lastElement );
            registerSelf( element );
        }

        @Override
        public void add( E element ) {
            super.add( element );
            registerSelf( element );
        }
    }

}
