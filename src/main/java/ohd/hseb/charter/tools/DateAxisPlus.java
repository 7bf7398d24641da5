package ohd.hseb.charter.tools;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.jfree.chart.axis.AxisState;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.DateTickUnit;
import org.jfree.chart.axis.DateTickUnitType;
import org.jfree.chart.axis.TickType;
import org.jfree.chart.axis.ValueTick;
import org.jfree.text.TextUtilities;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.TextAnchor;

/**
 * Date axis whose hour and day ticks are aligned to a tick start hour: day ticks fall at that
 * hour of the day, hour ticks at that hour plus multiples of the tick unit. A tick label whose
 * format holds line breaks (such as "MM/dd\nHH z") is drawn line by line, and the axis reserves the
 * height of all its lines.
 */
public class DateAxisPlus extends DateAxis
{
	private static final long serialVersionUID = 1L;

	private int _tickStartHour = 0;

	public DateAxisPlus()
	{
		super();
	}

	public DateAxisPlus(String label)
	{
		super(label);
	}

	public int getTickStartHour()
	{
		return _tickStartHour;
	}

	/**
	 * @param tickStartHour hour of the day (0-23) ticks are aligned to; null for 0.
	 */
	public void setTickStartHour(Integer tickStartHour)
	{
		_tickStartHour = (tickStartHour == null) ? 0 : ((tickStartHour.intValue() % 24) + 24) % 24;
		fireChangeEvent();
	}

	@Override
	protected Date previousStandardDate(Date date, DateTickUnit unit)
	{
		DateTickUnitType type = unit.getUnitType();
		if (!type.equals(DateTickUnitType.HOUR) && !type.equals(DateTickUnitType.DAY))
		{
			return super.previousStandardDate(date, unit);
		}
		Calendar calendar = Calendar.getInstance(getTimeZone(), getLocale());
		calendar.setTime(date);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		if (type.equals(DateTickUnitType.DAY))
		{
			calendar.set(Calendar.HOUR_OF_DAY, _tickStartHour);
			while (calendar.getTime().after(date))
			{
				calendar.add(Calendar.DATE, -1);
			}
		}
		else
		{
			int multiple = Math.max(1, unit.getMultiple());
			while (calendar.getTime().after(date)
				|| ((calendar.get(Calendar.HOUR_OF_DAY) - _tickStartHour) % multiple + multiple) % multiple != 0)
			{
				calendar.add(Calendar.HOUR_OF_DAY, -1);
			}
		}
		return calendar.getTime();
	}

	/**
	 * As in ValueAxis, but each tick label is drawn line by line.
	 */
	@Override
	protected AxisState drawTickMarksAndLabels(Graphics2D g2, double cursor, Rectangle2D plotArea, Rectangle2D dataArea,
		RectangleEdge edge)
	{
		AxisState state = new AxisState(cursor);
		if (isAxisLineVisible())
		{
			drawAxisLine(g2, cursor, dataArea, edge);
		}
		List<?> ticks = refreshTicks(g2, state, dataArea, edge);
		state.setTicks(ticks);
		g2.setFont(getTickLabelFont());
		Object saved = g2.getRenderingHint(RenderingHints.KEY_STROKE_CONTROL);
		g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
		for (Object object : ticks)
		{
			ValueTick tick = (ValueTick) object;
			if (isTickLabelsVisible())
			{
				g2.setPaint(getTickLabelPaint());
				drawTickLabel(g2, tick, calculateAnchorPoint(tick, cursor, dataArea, edge));
			}
			boolean minor = tick.getTickType().equals(TickType.MINOR);
			if (minor ? isMinorTickMarksVisible() : isTickMarksVisible())
			{
				double outside = minor ? getMinorTickMarkOutsideLength() : getTickMarkOutsideLength();
				double inside = minor ? getMinorTickMarkInsideLength() : getTickMarkInsideLength();
				double xx = valueToJava2D(tick.getValue(), dataArea, edge);
				Line2D mark = null;
				if (edge == RectangleEdge.LEFT)
				{
					mark = new Line2D.Double(cursor - outside, xx, cursor + inside, xx);
				}
				else if (edge == RectangleEdge.RIGHT)
				{
					mark = new Line2D.Double(cursor + outside, xx, cursor - inside, xx);
				}
				else if (edge == RectangleEdge.TOP)
				{
					mark = new Line2D.Double(xx, cursor - outside, xx, cursor + inside);
				}
				else
				{
					mark = new Line2D.Double(xx, cursor + outside, xx, cursor - inside);
				}
				g2.setStroke(getTickMarkStroke());
				g2.setPaint(getTickMarkPaint());
				g2.draw(mark);
			}
		}
		g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, saved);

		if (isTickLabelsVisible())
		{
			if (edge == RectangleEdge.LEFT)
			{
				state.cursorLeft(findMaximumTickLabelWidth(ticks, g2, plotArea, isVerticalTickLabels()));
			}
			else if (edge == RectangleEdge.RIGHT)
			{
				state.cursorRight(findMaximumTickLabelWidth(ticks, g2, plotArea, isVerticalTickLabels()));
			}
			else if (edge == RectangleEdge.TOP)
			{
				state.cursorUp(findMaximumTickLabelHeight(ticks, g2, plotArea, isVerticalTickLabels()));
			}
			else
			{
				state.cursorDown(findMaximumTickLabelHeight(ticks, g2, plotArea, isVerticalTickLabels()));
			}
		}
		return state;
	}

	/**
	 * Draws the lines of the tick's label one below the other (in the label's own direction), the
	 * block of lines placed at the anchor as the tick's text anchor says.
	 */
	private void drawTickLabel(Graphics2D g2, ValueTick tick, float[] anchorPoint)
	{
		String[] lines = tick.getText().split("\n");
		TextAnchor anchor = tick.getTextAnchor();
		double lineHeight = computeLineHeight(g2);
		double shift = -(lines.length - 1) * lineHeight * (anchor.isTop() ? 0.0 : anchor.isVerticalCenter() ? 0.5 : 1.0);
		for (String line : lines)
		{
			TextUtilities.drawRotatedString(line,
				g2,
				(float) (anchorPoint[0] - Math.sin(tick.getAngle()) * shift),
				(float) (anchorPoint[1] + Math.cos(tick.getAngle()) * shift),
				anchor,
				tick.getAngle(),
				tick.getRotationAnchor());
			shift += lineHeight;
		}
	}

	/**
	 * Adds to the height of one line, which ValueAxis gives for horizontal labels, the height of the
	 * further lines of the label with the most lines.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	protected double findMaximumTickLabelHeight(List ticks, Graphics2D g2, Rectangle2D drawArea, boolean vertical)
	{
		double height = super.findMaximumTickLabelHeight(ticks, g2, drawArea, vertical);
		if (vertical)
		{
			return height;
		}
		int lineCount = 1;
		for (Object tick : ticks)
		{
			lineCount = Math.max(lineCount, ((ValueTick) tick).getText().split("\n").length);
		}
		return height + (lineCount - 1) * computeLineHeight(g2);
	}

	private double computeLineHeight(Graphics2D g2)
	{
		return getTickLabelFont().getLineMetrics("ABCxyz", g2.getFontRenderContext()).getHeight();
	}
}
