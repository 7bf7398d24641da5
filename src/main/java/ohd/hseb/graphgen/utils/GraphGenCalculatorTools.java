/*
 * Reduces an ensemble of time series to one mean time series by running a moments calculator set
 * to the mean option. The result is then retagged with the first member's parameter ID, and its
 * ensemble ID is cleared. A list overload applies this to each ensemble in turn. It stops at the
 * first failure and rethrows it with that ensemble's one-based position.
 */
package ohd.hseb.graphgen.utils;

import com.google.common.collect.Lists;

import java.util.List;

import nl.wldelft.util.timeseries.DefaultTimeSeriesHeader;
import nl.wldelft.util.timeseries.TimeSeriesArray;
import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.charter.datasource.instances.TimeSeriesArraysXYChartDataSource;
import ohd.hseb.graphgen.calculator.plugins.MomentsChartSeriesCalculator;
import ohd.hseb.hefs.utils.plugins.GenericParameter;

public abstract class GraphGenCalculatorTools {
    public static TimeSeriesArray computeEnsembleMeanTimeSeries(TimeSeriesArrays ensemble) throws Exception {
        // An empty ensemble is rejected up front because the parameter ID is read from member
        // zero.
        if(ensemble.isEmpty()) {
            throw new Exception("No members were provided in ensemble.");
        }
        String parameterId = ensemble.get(0).getHeader().getParameterId();
        MomentsChartSeriesCalculator calc = new MomentsChartSeriesCalculator();
        calc.getParameters().addParameter(new GenericParameter("option", "mean"));
        // The ensemble is passed as both arguments. The cast throws ClassCastException if the
        // calculator returns a different kind of data source, and only the first series of the
        // result is used.
        TimeSeriesArraysXYChartDataSource src = (TimeSeriesArraysXYChartDataSource)calc.calculate(ensemble, ensemble);
        ((DefaultTimeSeriesHeader)((src.getTimeSeries()).get(0)).getHeader()).setParameterId(parameterId);
        ((DefaultTimeSeriesHeader)((src.getTimeSeries()).get(0)).getHeader()).setEnsembleId(null);
        return src.getTimeSeries().get(0);
    }

    public static List<TimeSeriesArray> computeEnsembleMeanTimeSeries(List<TimeSeriesArrays> ensembles) throws Exception {
        List<TimeSeriesArray> results = Lists.newArrayList();
        for(int i = 0; i < ensembles.size(); i++) {
            try {
                results.add(computeEnsembleMeanTimeSeries(ensembles.get(i)));
            } catch(Exception e) {
                // For example, a failure in the third entry reports ensemble 3. Only the cause's
                // message is kept, not its stack trace.
                throw new Exception("Problem computing the mean of ensemble " + (i + 1) + ":" + e.getMessage());
            }
        }
        return results;
    }
}
