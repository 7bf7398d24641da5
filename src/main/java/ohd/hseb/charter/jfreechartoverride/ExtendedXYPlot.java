package ohd.hseb.charter.jfreechartoverride;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.Marker;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.Range;
import org.jfree.ui.Layer;

/**
 * Widens an axis's data range so that foreground markers on that axis stay within view.
 */
public class ExtendedXYPlot extends XYPlot {

	private static final long	serialVersionUID	= 1L;

	/**
	 * Overridden to include axis markers in the axis range.
	 */
	@Override
	public Range getDataRange(ValueAxis axis) {
		Range r = super.getDataRange(axis);

		List<Marker> markers = new ArrayList<Marker>();

		// A negative index means the axis is not a domain axis of this plot, so the range markers
		// of the datasets mapped to it are used instead.
		int domainIndex = this.getDomainAxisIndex(axis);
		Collection c = null;

		if (domainIndex >= 0) {
			// Only foreground markers are gathered, so background markers never enlarge the range.
			c = this.getDomainMarkers(Layer.FOREGROUND);
			if (c != null) {
				markers.addAll(c);
			}
		}
		else {
			for (int i = 0; i < this.getDatasetCount(); i++) {
				if (this.getRangeAxisForDataset(i) == axis) { // this index i (dataset index) belongs to this axis
					c = this.getRangeMarkers(i,	Layer.FOREGROUND);
				}
				if (c != null) {
					markers.addAll(c);
				}
			}
		}

		// at this point, all relevant markers are in markers..

		double min,max;

		for (int i = 0; i < markers.size(); i++) {

			if (markers.get(i) instanceof ValueMarker) {
				min = ((ValueMarker) markers.get(i)).getValue();
				max = ((ValueMarker) markers.get(i)).getValue();
			}
			else if (markers.get(i) instanceof IntervalMarker) {
				min = Math.min(((IntervalMarker) markers.get(i)).getStartValue(),((IntervalMarker) markers.get(i)).getEndValue());
				max = Math.max(((IntervalMarker) markers.get(i)).getStartValue(),((IntervalMarker) markers.get(i)).getEndValue());
			}
			else {
				// Markers of other types yield the current range and so leave it unchanged.
				min = r.getLowerBound();
				max = r.getUpperBound();
			}

			// NaN, -Double.MAX_VALUE and Double.MAX_VALUE are replaced by the current bound so they
			// do not stretch the union.
			if (min == -Double.MAX_VALUE || min == Double.MAX_VALUE || Double.isNaN(min)) {
				min = r.getLowerBound(); // that makes min effectively not count towards the union..
			}
			if (max == -Double.MAX_VALUE || max == Double.MAX_VALUE || Double.isNaN(max)) {
				max = r.getUpperBound(); // that makes max effectively not count towards the union..
			}

			Range temp = null;

			// A replaced bound can reverse the pair. With data 0..10 and an interval from 20 to
			// Double.MAX_VALUE, min is 20 and max is 10, which is combined as 10..20.
			if (min > max)
				 temp = new Range(max,min);
			else
				 temp = new Range(min,max);

			// enlarge the range r by combining it with min-max range.
			r = Range.combine(r, temp);
		}

		return r;
	}
}
