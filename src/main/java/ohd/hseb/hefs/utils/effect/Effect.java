package ohd.hseb.hefs.utils.effect;

/**
 * An action performed on an input, such as what happens to a component the user clicked.
 * 
 * @param <T> the type of the input
 */
public abstract class Effect<T>
{
	/**
	 * Performs the effect.
	 * 
	 * @param input the input acted on
	 */
	public abstract void perform(T input);

	/**
	 * @param next run after this effect
	 * @return an effect that performs this effect, then runs next
	 */
	public Effect<T> then(final Runnable next)
	{
		final Effect<T> first = this;
		return new Effect<T>()
		{
			@Override
			public void perform(T input)
			{
				first.perform(input);
				next.run();
			}
		};
	}
}
