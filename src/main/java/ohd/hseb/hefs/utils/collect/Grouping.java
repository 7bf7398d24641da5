package ohd.hseb.hefs.utils.collect;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ohd.hseb.charter.translator.plugins.ComparableTools;
import ohd.hseb.hefs.utils.notify.NotifierBase;
import ohd.hseb.hefs.utils.notify.ObjectModifiedNotice;
import ohd.hseb.hefs.utils.tools.IntegerFunctions;

/**
 * Partitions the constants of an enum into an ordered list of groups. Each constant is in at most
 * one group or in none. Most changes post an ObjectModifiedNotice.
 */
public class Grouping<E extends Enum<E>>
    extends NotifierBase
    implements Cloneable {

    private final Class<E> _enumClass;
    private final List<EnumSet<E>> _groups;

    public Grouping( Class<E> enumClass ) {
        _enumClass = enumClass;
        _groups = Lists.newArrayList();
    }

    public Grouping( Class<E> enumClass, int groupCount ) {
        _enumClass = enumClass;
        _groups = Lists.newArrayList();
        for( int i = 0; i < groupCount; i++ )
            _groups.add( EnumSet.noneOf( _enumClass ) );
    }

    public static <E extends Enum<E>> Grouping<E> create( Class<E> enumClass ) {
        return new Grouping<E>( enumClass );
    }

    public int getGroupCount() {
        return _groups.size();
    }

    public Set<E> getGroup( int group ) {
        return Collections.unmodifiableSet( _groups.get( group ) );
    }

    /**
     * Returns null when the element is in no group.
     */
    public Integer getGroupIndex( E element ) {
        for( int i = 0; i < _groups.size(); i++ )
            if( _groups.get( i ).contains( element ) )
                return i;
        return null;
    }

    /**
     * Growing goes through addGroup, which posts once per added group. Shrinking drops the last
     * groups, leaves their members ungrouped, and posts nothing.
     */
    public void setGroupCount( int count ) {
        while( _groups.size() < count )
            addGroup();
        while( _groups.size() > count )
            _groups.remove( _groups.size() - 1 );
    }

    /**
     * A null or -1 group means "in no group".
     */
    public boolean isInGroup( E element, Integer group ) {
        if( group == null ||
            group == -1 )
            return isNotInGroup( element );
        Preconditions.checkElementIndex( group, _groups.size(), "Specified group does not exist." );
        return _groups.get( group ).contains( element );
    }

    public boolean isNotInGroup( E element ) {
        for( Set<E> group : _groups )
            if( group.contains( element ) )
                return false;
        return true;
    }

    private void clearGroups( E element ) {
        for( EnumSet<E> group : _groups )
            group.remove( element );
    }

    private void clearGroups( Collection<E> elements ) {
        for( EnumSet<E> group : _groups )
            group.removeAll( elements );
    }

    public void setGroup( E element, Integer groupIndex ) {
        if( groupIndex == null ||
            groupIndex == -1 ) {
            removeFromGroups( element );
            return;
        }
        Preconditions.checkElementIndex( groupIndex, _groups.size(), "Specified group does not exist." );
        // Removing the element from every group first keeps each constant in at most one group.
        clearGroups( element );
        _groups.get( groupIndex ).add( element );
        post( new ObjectModifiedNotice<Grouping<E>>( this ) );
    }

    /**
     * Unlike the Collection overload, this one posts no notice.
     */
    public void removeFromGroups( E element ) {
        clearGroups( element );
    }

    public void removeFromGroups( Collection<E> elements ) {
        clearGroups( elements );
        post( new ObjectModifiedNotice<Grouping<E>>( this ) );
    }

    public void addGroup() {
        _groups.add( EnumSet.noneOf( _enumClass ) );
        post( new ObjectModifiedNotice<Grouping<E>>( this ) );
    }

    public void addGroup( E element ) {
        clearGroups( element );
        _groups.add( EnumSet.of( element ) );
        post( new ObjectModifiedNotice<Grouping<E>>( this ) );
    }

    public void addGroup( Collection<E> elements ) {
        clearGroups( elements );
        _groups.add( EnumSet.copyOf( elements ) );
        post( new ObjectModifiedNotice<Grouping<E>>( this ) );
    }

    public void removeGroup( int groupIndex ) {
        Preconditions.checkElementIndex( groupIndex, _groups.size(), "Specified group does not exist." );
        _groups.remove( groupIndex );
        post( new ObjectModifiedNotice<Grouping<E>>( this ) );
    }

    public Set<Integer> getEmptyGroupIndices() {
        Set<Integer> empties = Sets.newHashSet();
        for( int i = 0; i < _groups.size(); i++ )
            if( _groups.get( i ).isEmpty() )
                empties.add( i );
        return empties;
    }

    public boolean hasEmptyGroup() {
        return !getEmptyGroupIndices().isEmpty();
    }

    public void clear() {
        _groups.clear();
        post( new ObjectModifiedNotice<Grouping<E>>( this ) );
    }

    public void changeToSingleGroup() {
        _groups.clear();
        _groups.add( EnumSet.allOf( _enumClass ) );
        post( new ObjectModifiedNotice<Grouping<E>>( this ) );
    }

    public void changeToIndividualGroups() {
        // Produces one group per constant, in declaration order. Each addGroup posts, and one more
        // notice follows at the end.
        _groups.clear();
        for( E element : EnumSet.allOf( _enumClass ) )
            addGroup( element );
        post( new ObjectModifiedNotice<Grouping<E>>( this ) );
    }

    /**
     * Every constant is a key, and ungrouped constants map to null. The EnumMap keeps declaration
     * order, which toString and valueOf depend on.
     */
    public Map<E,Integer> asMap() {
        Map<E,Integer> map = Maps.newEnumMap( _enumClass );
        for( E element : EnumSet.allOf( _enumClass ) )
            map.put( element, null );
        for( int i = 0; i < _groups.size(); i++ )
            for( E element : _groups.get( i ) )
                map.put( element, i );
        return map;
    }

    @Override
    public String toString() {
        // For example, with constants A,B,C where A is in group 1, B is ungrouped and C is in
        // group 0, the result is "1,-1,0".
        return Joiner.on( ',' )
            .useForNull( "-1" )
            .join( asMap().values() );
    }

    /**
     * Inverse of toString: the i-th value is the group of the i-th constant, and -1 means
     * ungrouped. The group count is max + 1, so "1,-1,0" gives 2 groups and "-1,-1" gives none.
     * Fewer values than constants leaves the remaining constants ungrouped. More values than
     * constants makes elements.next() throw NoSuchElementException.
     */
    public static <E extends Enum<E>> Grouping<E> valueOf( Class<E> enumClass, String string ) {
        Iterable<String> strings = Splitter.on( ',' ).split( string );
        // A lazy view, so the strings are parsed once for the max and again in the loop.
        Iterable<Integer> integers = Iterables.transform( strings, IntegerFunctions.valueOf );
        int groupCount = ComparableTools.max( integers ) + 1;
        Grouping<E> grouping = new Grouping<E>( enumClass, groupCount );
        Iterator<E> elements = EnumSet.allOf( enumClass ).iterator();
        for( Integer group : integers ) {
            E element = elements.next();
            grouping.setGroup( element, group );
        }
        return grouping;
    }

    /**
     * Replaces the groups in place and posts no notice.
     */
    public void setToString( String string ) {
        Grouping<E> other = valueOf( _enumClass, string );
        _groups.clear();
        _groups.addAll( other._groups );
    }

    @Override
    public boolean equals( Object other ) {
        if( this == other )
            return true;
        if( !( other instanceof Grouping ) )
            return false;
        Grouping<?> that = (Grouping<?>) other;
        // Group order matters, so the same partition with its groups listed in a different order
        // is not equal.
        return
            _enumClass.equals( that._enumClass ) &&
            _groups.equals( that._groups );
    }

}
