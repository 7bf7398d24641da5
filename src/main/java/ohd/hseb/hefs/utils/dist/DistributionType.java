package ohd.hseb.hefs.utils.dist;

import java.util.EnumSet;

import ohd.hseb.hefs.utils.dist.types.ContinuousDist;
import ohd.hseb.hefs.utils.plugins.DefaultFactory;
import ohd.hseb.hefs.utils.plugins.DefaultFactoryException;
import ohd.hseb.hefs.utils.tools.StringTools;
import ohd.hseb.hefs.utils.xml.XMLVariable;

/**
 * This enum contains the distribution types with various utility methods
 * for using and instantiating the distributions.
 */
public enum DistributionType
{
    BETA,
    BINOMIAL,
    EMPIRICAL,
    GAMMA,
    LOGLOGISTIC,
    LOGNORMAL,
    LOGWEIBULL,
    NORMAL,
    WAKEBY,
    WEIBULL;
    
    /**
     * An EnumSet containing all the distributions (as DistributionTypes) that can fit to moments.
     */
    public static EnumSet<DistributionType> MOMENTS_FITTING_DISTRIBUTIONS = EnumSet.noneOf(DistributionType.class);
    /**
     * An EnumSet containing all the positively bounded distributions (as DistributionTypes) that can fit to moments.
     */
    public static EnumSet<DistributionType> MOMENTS_FITTING_POSTIVE_BOUNDED_DISTRIBUTIONS = EnumSet.noneOf(DistributionType.class);
    /**
     * An EnumSet containing all the distributions (as DistributionTypes) that can fit to data arrays.
     */
    public static EnumSet<DistributionType> DATA_FITTING_DISTRIBUTIONS = EnumSet.noneOf(DistributionType.class);
    /**
     * An EnumSet containing all the positively bounded distributions (as DistributionTypes) that can fit to data array.
     */
    public static EnumSet<DistributionType> DATA_FITTING_POSITIVE_BOUNDED_DISTRIBUTIONS = EnumSet.noneOf(DistributionType.class);
    /**
     * An EnumSet containing all the distributions (as DistributionTypes) that can fit to l-moments.
     */
    public static EnumSet<DistributionType> LMOMENTS_FITTING_DISTRIBUTIONS = EnumSet.noneOf(DistributionType.class);

    
    // Looking through all of the distribution types and putting the
    // types of distributions in the appropriate enum sets:
    static
    {
        // This block must stay below the set declarations. Otherwise their initializers would run
        // afterwards and replace the filled sets with empty ones.
        for(DistributionType type : DistributionType.values())
        {
            try
            {
                // Instantiating the distribution (using the static method in this class)
                // and then considering what type of distribution it is:
                Distribution dist = DistributionType.instantiateDistribution(type);
                if(dist instanceof MomentsFittingDistribution)
                {
                    MOMENTS_FITTING_DISTRIBUTIONS.add(type);
                }
                if((dist instanceof ContinuousDist) && (dist instanceof MomentsFittingDistribution))
                {
                    ContinuousDist contDist = (ContinuousDist)dist;
                    // A lower bound with no upper bound counts as positively bounded.
                    if(contDist.domainHasLowerBound() && ! contDist.domainHasUpperBound())
                    {
                        // Only add if it can only take on positive values.
                        MOMENTS_FITTING_POSTIVE_BOUNDED_DISTRIBUTIONS.add(type);
                    }
                }
                if(dist instanceof DataFittingDistribution)
                {
                    DATA_FITTING_DISTRIBUTIONS.add(type);
                }
                if((dist instanceof ContinuousDist) && (dist instanceof DataFittingDistribution))
                {
                    ContinuousDist contDist = (ContinuousDist)dist;
                    if(contDist.domainHasLowerBound() && ! contDist.domainHasUpperBound())
                    {
                        DATA_FITTING_POSITIVE_BOUNDED_DISTRIBUTIONS.add(type);
                    }
                }
                if(dist instanceof LMomentsFittingDistribution)
                {
                    LMOMENTS_FITTING_DISTRIBUTIONS.add(type);
                }
            }
            catch(DefaultFactoryException e)
            {
                // A type whose class fails to load is reported and left out of every set. The loop
                // still goes on with the other types.
                System.err.println("SYSTEM ERROR LOADING MOMENTS FITTING DISTRIBUTIONS!!!");
                e.printStackTrace();
            }
        }
    }
	
	
	public static class Variable extends XMLVariable<DistributionType>
    {
        public Variable(String tag)
        {
            super(tag);
        }
        
        public Variable(String tag, DistributionType value)
        {
            super(tag, value);
        }

        @Override
        protected DistributionType readVariable(String text)
        {
            // Upper-casing lets "gamma" parse. Text matching no constant makes valueOf throw
            // IllegalArgumentException.
            return DistributionType.valueOf(text.toUpperCase());
        }
    }
    
    private static final String DIST_PACKAGE_NAME = "ohd.hseb.hefs.utils.dist.types";
    private static final String CLASS_NAME_SUFFIX = "Dist";
    
    /**
     * Instantiates a Distribution object of the requested type.
     * 
     * @param type the DistributionType for the requested distribution.
     * @return the new Distribution object.
     * @throws DefaultFactoryException
     */
    public static Distribution instantiateDistribution(DistributionType type) throws DefaultFactoryException
    {
        // The class name is built from the capitalized constant name, DIST_PACKAGE_NAME and the
        // "Dist" suffix. Renaming a constant therefore requires renaming its class.
        String distSubName = StringTools.capitalize(type.toString());
        DefaultFactory<Distribution> classFactory = new DefaultFactory<Distribution>(DIST_PACKAGE_NAME, CLASS_NAME_SUFFIX);
        Distribution dist = classFactory.loadInstance(distSubName);
        return dist;
    }
    
    /**
     * Instantiates a Distribution object of the requested type and sets the
     * parameters appropriately.
     * 
     * @param type the DistributionType for the requested distribution.
     * @param parameters the array of Number objects defining the parameters for the distribution.
     * @return the new Distribution object.
     * @throws DefaultFactoryException
     */
    public static Distribution instantiateDistribution(DistributionType type, Number[] parameters) throws DefaultFactoryException
    {
        Distribution dist = DistributionType.instantiateDistribution(type);
        // Which parameters are expected, and in what order, depends on the loaded distribution
        // class.
        dist.setParameters(parameters);
        return dist;
    }
}
