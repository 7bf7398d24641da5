/*
 * Decorates a collection so that it forwards notices: it registers itself through
 * Notifier.Tools.tryRegister on the delegate, and on each Notifier element added through it. It
 * unregisters from elements as they leave through remove, removeAll, retainAll, clear or its
 * iterator. Events arriving at reactToEvent are reposted to this object's own subscribers, and
 * queries are passed straight to the delegate.
 */
package ohd.hseb.hefs.utils.collect;

import com.google.common.collect.ForwardingIterator;
import com.google.common.collect.Iterators;
import com.google.common.collect.PeekingIterator;
import com.google.common.eventbus.Subscribe;

import java.util.Collection;
import java.util.Iterator;

import ohd.hseb.hefs.utils.Decorator;
import ohd.hseb.hefs.utils.notify.NoticeForwarder;
import ohd.hseb.hefs.utils.notify.Notifier;

public class ElementListeningCollection<E,C extends Collection<E>>
    extends NoticeForwarder
    implements Decorator<C>, Collection<E>
{

    private final C _delegate;

    public ElementListeningCollection( C delegate ) {
        _delegate = delegate;
        // Elements already in the delegate are not registered here; only those added later through
        // this wrapper are.
        Notifier.Tools.tryRegister( _delegate, this );
    }

    @Override
    public C delegate() {
        return _delegate;
    }

    protected void registerSelf( E e ) {
        if( e instanceof Notifier )
            ( (Notifier) e ).register( this );
    }

    protected void registerSelf( Collection<? extends E> c ) {
        for( E e : c )
            registerSelf( e );
    }

    protected void unregisterSelf( Object o ) {
        if( o instanceof Notifier )
            try { ( (Notifier) o ).unregister( this ); } catch( Exception ex ) { }
    }

    protected void unregisterSelf( Collection<?> c ) {
        for( Object o : c )
            unregisterSelf( o );
    }

    @Override
    public boolean add( E element ) {
        boolean added = _delegate.add( element );
        if( added )
            registerSelf( element );
         return added;
    }

    @Override
    public boolean remove( Object object ) {
        boolean removed = _delegate.remove( object );
        // The object passed in is unregistered; it equals the removed element but need not be the
        // same instance.
        if( removed )
            unregisterSelf( object );
        return removed;
    }

    @Override
    public boolean addAll( Collection<? extends E> collection ) {
        boolean added = _delegate.addAll( collection );
        // Once anything is added, every element of the argument is registered, including any the
        // delegate did not keep.
        if( added )
            registerSelf( collection );
        return added;
    }

    @Override
    public boolean removeAll( Collection<?> collection ) {
        boolean removed = _delegate.removeAll( collection );
        // Every element of the argument is unregistered, present or not; failures are swallowed by
        // unregisterSelf.
        if( removed )
            unregisterSelf( collection );
        return removed;
    }

    @Override
    public boolean retainAll( Collection<?> collection ) {
        // Unregistering comes before delegating because dropped elements can no longer be reached
        // by iterating afterwards.
        for( E e : this )
            if( !collection.contains( e ) )
                unregisterSelf( e );
        return _delegate.retainAll( collection );
    }

    @Override
    public void clear() {
        // Same ordering as retainAll: unregister while the elements are still reachable, then
        // clear.
        for( E e : this )
            unregisterSelf( e );
        _delegate.clear();
    }

    @Subscribe
    public void reactToEvent( Object event ) {
        post( event );
    }

    @Override
    public int size() {
        return _delegate.size();
    }

    @Override
    public boolean isEmpty() {
        return _delegate.isEmpty();
    }

    @Override
    public boolean contains( Object o ) {
        return _delegate.contains( o );
    }

    @Override
    public Iterator<E> iterator() {
        return new ElementListeningIterator();
    }

    @Override
    public Object[] toArray() {
        return _delegate.toArray();
    }

    @Override
    public <T> T[] toArray( T[] a ) {
        return _delegate.toArray( a );
    }

    @Override
    public boolean containsAll( Collection<?> c ) {
        return _delegate.containsAll( c );
    }

    private class ElementListeningIterator
        extends ForwardingIterator<E> {

        private final PeekingIterator<E> _delegateIterator;
        /**
         * Holds the element from the latest next so that remove knows what to unregister; it is
         * reset to null after each remove.
         */
        private E _lastElement;

        public ElementListeningIterator() {
            _delegateIterator = Iterators.peekingIterator( _delegate.iterator() );
        }

        @Override
        protected Iterator<E> delegate() {
            return _delegateIterator;
        }

        @Override
        public E next() {
            E e = super.next();
            _lastElement = e;
            return e;
        }

        // Unregisters from the element last returned by next().
        @Override
        public void remove() {
            // The delegate removes first, so an illegal remove throws before any unregistering
            // happens.
            super.remove();
            unregisterSelf( (Object) _lastElement );
            _lastElement = null;
        }

    }

}
