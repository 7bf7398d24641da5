package ohd.hseb.hefs.utils;

import com.google.common.base.Objects;

/**
 * An immutable pair of values. Two dyads are equal when both of their values are equal, so a dyad
 * can serve as a key made of two parts.
 */
public class Dyad<A, B>
{
	private final A _first;
	private final B _second;

	public Dyad(A first, B second)
	{
		_first = first;
		_second = second;
	}

	public A getFirst()
	{
		return _first;
	}

	public B getSecond()
	{
		return _second;
	}

	@Override
	public boolean equals(Object other)
	{
		if(this == other)
		{
			return true;
		}
		if(!(other instanceof Dyad))
		{
			return false;
		}
		Dyad<?, ?> that = (Dyad<?, ?>)other;
		return Objects.equal(_first, that._first) && Objects.equal(_second, that._second);
	}

	@Override
	public int hashCode()
	{
		return Objects.hashCode(_first, _second);
	}

	@Override
	public String toString()
	{
		return "(" + _first + ", " + _second + ")";
	}
}
