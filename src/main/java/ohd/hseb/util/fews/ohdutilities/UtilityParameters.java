package ohd.hseb.util.fews.ohdutilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import ohd.hseb.util.fews.GroupOfParameters;
import ohd.hseb.util.fews.OHDConstants;
import ohd.hseb.util.fews.ParameterType;
import ohd.hseb.util.fews.ParameterType.Row;
import ohd.hseb.util.fews.ParameterType.Table;
import ohd.hseb.util.fews.Parameters;

/**
 * Holds parameters grouped by group id in _groupParametersMap. Overloads without a group argument
 * use the group keyed "default". Every typed getter checks both presence and type code, so asking
 * for an int stored as a double throws instead of converting.
 */
public class UtilityParameters extends Parameters
{
   
   
   
   public double getDoubleDataParameter(String className, String paramName) throws Exception
   {
      return getParamWithValidation(className, paramName, 0 ).getDblValue();
   }
   public Double getDoubleDataParameter(String paramName) throws Exception 
   {
      return getParamWithValidation("default", paramName, 0 ).getDblValue();
   }
   /*
    * Validates that the paramName parameter exist within the given groupID
    * and validates that if it does exist, then it is the type it should be
    * (type codes: 0 double, 1 int, 2 boolean, 3 string, 4 table)
    */
   private ParameterType getParamWithValidation( String groupId, String paramName, int paramType ) throws Exception
   {
      // An unknown groupId gives a null group here, so the call throws NullPointerException before
      // the descriptive message below is reached.
      Map<String, ParameterType>defaultParamMap = _groupParametersMap.get(groupId).getParameterMap();
      if( defaultParamMap.containsKey(paramName) == false )
         throw new Exception("The parameter "+paramName+" does not exist in the '"+groupId+"' parameter.");
      
      ParameterType param = defaultParamMap.get(paramName);
      if( param.getType() != paramType )
         throw new Exception("The parameter "+paramName+" in "+groupId+" is not the type "+ParameterType.typeName[paramType]);
      
      return param;
   }
   
   /**
    * Reads a table parameter whose rows each hold one number in column A. It returns null, not an
    * empty array, when the table has no rows. Text that is not a number throws
    * NumberFormatException. Values written by insertDoubleArrayParameter read back exactly,
    * because Double.toString and Double.parseDouble round-trip every double value.
    */
   public double[] getDoubleArrayParameter ( String groupId, String paramTag) throws Exception
   {
      Table table = getParamWithValidation(groupId, paramTag, 4 ).getTable();
      
      int tableSize = 0;
      Row row = null;
      double newArray[] = null;
      if (table.getRow() != null)
      {
         tableSize = table.getRow().size();
         if ( tableSize > 0)
         {
            newArray = new double[tableSize];
            for (int i = 0; i < tableSize; i ++)
            {
               row = (Row) table.getRow().get(i);
               newArray[i] = Double.parseDouble(row.getA());
            }
         }
      }

      return newArray;
   }
   
   public Integer getIntDataParameter(String paramName) throws Exception 
   {
      return getParamWithValidation("default", paramName, 1).getIntValue();
   }
   
   public int getIntDataParameter (String className, String paramName) throws Exception
   {
      return getParamWithValidation(className, paramName, 1 ).getIntValue();
   }
   
   public String getStringDataParameter (String className, String paramName) throws Exception
   {
      return getParamWithValidation(className, paramName, 3 ).getStringValue();
   }
   
   public String getStringDataParameter(String paramName) throws Exception 
   {
      return getParamWithValidation("default", paramName, 3 ).getStringValue();
   }
   
   public boolean getBooleanDataParameter (String className, String paramName) throws Exception
   {
      return getParamWithValidation(className, paramName, 2).getBoolValue();
   }
   
   public Boolean getBooleanDataParameter(String paramName) throws Exception 
   {
      return getParamWithValidation("default", paramName, 2 ).getBoolValue();
   }
   
   public Table getTableDataParameter(String className, String paramName) throws Exception
   {
      return getParamWithValidation(className, paramName, 4).getTable();
   }

   public Table getTableDataParameter(String paramName) throws Exception 
   {
      return getParamWithValidation("default", paramName, 4 ).getTable();
   }
   
   /**
    * Returns null for an id that is not present.
    */
   public GroupOfParameters getParameters(String className)
   {
      return (GroupOfParameters)(_groupParametersMap.get(className) );
   }
   
   /**
    * Unlike getParameters, a missing group makes this throw NullPointerException rather than
    * return false.
    */
   public boolean isParamExistingInGroup(String groupName, String paramName)
   {
      if(_groupParametersMap.get(groupName).getParameterMap().containsKey(paramName))
         return true;
      else
         return false;
   }
   
   public boolean isParamExisting(String paramName)
   {
      return isParamExistingInGroup("default", paramName);
   }

   @Override
   protected void extractValuesFromMap() throws Exception
   {
   }

   @Override
   protected void setValuesToMap() throws Exception
   {
   }

   public Map<String, GroupOfParameters> getParamsMap()
   {
      // Read-only view. Groups cannot be added or removed through it, but later changes to the map
      // show through, and the groups themselves stay mutable.
      return Collections.unmodifiableMap(_groupParametersMap);
   }

   @Override
   public List<GroupOfParameters> getParamsList()
   {
      // Copies the groups, so a list already returned does not see later inserts or deletes.
      return Collections.unmodifiableList(new ArrayList<GroupOfParameters>(
            _groupParametersMap.values()));
   }

   @Override
   public void setParametersFromList(List<GroupOfParameters> paramsList) throws Exception
   {
      // A null or empty list changes nothing. A group whose id is already present is replaced
      // whole, unlike setParametersFromMap, which merges parameters into it.
      if(paramsList != null && paramsList.size() > 0)
      {
         for(GroupOfParameters groupParams : paramsList)
         {
            _groupParametersMap.put(groupParams.getId(), groupParams);
         }
      }
      extractValuesFromMap();
   }

   @SuppressWarnings("unchecked")
	@Deprecated
   public void setParametersFromMap(Map<String, GroupOfParameters> paramsMap) throws Exception
   {
      // Merges per group. For an id already present, the incoming parameters are put into that
      // group's parameter map and overwrite same-named ones. New ids are added as the incoming
      // group objects themselves. A null paramsMap throws NullPointerException on either branch.
      if(_groupParametersMap != null && _groupParametersMap.size() > 0)
      {
         for(String groupId : paramsMap.keySet())
         {
            if(_groupParametersMap.containsKey(groupId))
            {
               _groupParametersMap.get(groupId).
               getParameterMap().putAll(paramsMap.get(groupId).getParameterMap());
            }
            else
            {
               _groupParametersMap.put(groupId, paramsMap.get(groupId));
            }
         }
      }
      else
      {
         _groupParametersMap.putAll(paramsMap);
      }
      extractValuesFromMap();
   }
   
   
   public void insertDoubleParameter(String className, String paramName, double paramValue )
   {
	   insertParameter(className, paramName, new Double(paramValue));
   }
   
   /**
    * Stores one row per value, with the text in column A and a column-type row marking A as
    * "double". Example: {1.5, 2.0} becomes rows "1.5" and "2.0". A null array throws
    * NullPointerException.
    */
   public void insertDoubleArrayParameter(String className, String paramName, double paramValues[] )
   {
      Table table = new Table();
      Row columnTypes = new Row();
      Row row = null;
      for (int i = 0; i < paramValues.length ; i++)
      {
         row = new Row();
         row.setA(Double.toString(paramValues[i]));
         table.setRow(row);
      }
      columnTypes.setA("double");

      table.setColumnTypes(columnTypes);
      
      insertParameter(className, paramName, table );
   }
   
   public void insertIntegerParameter(String className, String paramName, int paramValue )
   {
	   insertParameter(className, paramName, Integer.valueOf(paramValue));
   }
   
   public void insertBooleanParameter(String className, String paramName, boolean paramValue )
   {
      insertParameter(className, paramName, Boolean.valueOf(paramValue ) );
   }
   
   /**
    * A value of any type other than Double, Integer, Boolean, String or Table, null included,
    * gives a parameter with only its id set. A missing group is created with className as both its
    * key and its id.
    */
   public void insertParameter(String className, String paramName, Object paramValue )
   {
      GroupOfParameters group = null;
      ParameterType param = new ParameterType();
      param.setId(paramName);
      
      // Create the appropriate type of parameter
      if( paramValue instanceof Double )
         param.setDblValue( ((Double)paramValue).doubleValue() );
      else if( paramValue instanceof Integer )
         param.setIntValue( ((Integer)paramValue).intValue() );
      else if( paramValue instanceof Boolean )
         param.setBoolValue( ((Boolean)paramValue).booleanValue() );
      else if( paramValue instanceof String )
         param.setStringValue( ((String)paramValue) );
      else if( paramValue instanceof Table )
         param.setTable( (Table)paramValue );

      // Now add this parameter to the model_params object
      group = (GroupOfParameters) this._groupParametersMap.get(className);
      if( group != null )
         group.setParameter(param);
      else
      {
         // This class is not yet in the model_params class
         group = new GroupOfParameters();
         group.setId(className);
         group.setParameter(param);
         this._groupParametersMap.put(className, group);
      }
   }
   
   public void insertParameter(String paramName, Object paramValue ) 
   {
      GroupOfParameters group = null;
      ParameterType param = new ParameterType();
      param.setId(paramName);
      
      // Create the appropriate type of parameter
      if( paramValue instanceof Double )
         param.setDblValue( ((Double)paramValue).doubleValue() );
      else if( paramValue instanceof Integer )
         param.setIntValue( ((Integer)paramValue).intValue() );
      else if( paramValue instanceof Boolean )
         param.setBoolValue( ((Boolean)paramValue).booleanValue() );
      else if( paramValue instanceof String )
         param.setStringValue( ((String)paramValue) );
      else if( paramValue instanceof Table )
         param.setTable( (Table)paramValue );

      // Now add this parameter to the model_params object
      group = (GroupOfParameters) this._groupParametersMap.get("default");
      if( group != null )
         group.setParameter(param);
      else
      {
         // This class is not yet in the model_params class
         group = new GroupOfParameters();
         group.setId("default");
         group.setParameter(param);
         this._groupParametersMap.put("default", group);
      }
   }
   
   /**
    * Replaces any group under className whole. The group's own id is left unchanged, so the key
    * and getId() can differ.
    */
   public void insertParameters(String className, GroupOfParameters modelGroup)
   {
      this._groupParametersMap.put(className, modelGroup);
   }
   
   public void insertTableParameter( String className, String paramName, Table value )
   {
      GroupOfParameters group = null;
      ParameterType param = new ParameterType();
      param.setId(paramName);
      param.setTable(value);

      // Now add this parameter to the model_params object
      group = (GroupOfParameters)this._groupParametersMap.get(className);
      
      if( group != null )
         group.setParameter(param);
      else
      {
         // This class is not yet in the model_params class
         group = new GroupOfParameters();
         group.setId(className);
         group.setParameter(param);
         this._groupParametersMap.put(className, group);
      }
      
   }
   
   public void deleteParameters(String className)
   {
      if( _groupParametersMap.containsKey(className) )
      {
         _groupParametersMap.remove(className);
      }
   }

   @Override
   public String toString()
   {
      StringBuilder resultStr = new StringBuilder();
      resultStr.append("Parameters:").append(OHDConstants.NEW_LINE);
      resultStr.append("Version = " + super.getVersion()).append(OHDConstants.NEW_LINE);
      // The empty-map notice goes to standard output, not into the returned string.
      if(getParamsMap().isEmpty()) System.out.println("Empty map ... wrong in some point");
      for(Map.Entry<String, GroupOfParameters> entry : _groupParametersMap.entrySet())
      {
         resultStr.append("Key = " + entry.getKey()).append(OHDConstants.NEW_LINE);
         resultStr.append("GroupOfParameters =").append(OHDConstants.NEW_LINE);
         resultStr.append(entry.getValue().toString()).append(OHDConstants.NEW_LINE);
      }

      return resultStr.toString();
   }

   
   /**
    * Only the "default" groups decide the result; other groups are not compared. Throws
    * NullPointerException when this object has no "default" group.
    */
   public boolean equalsDefaultParams(Object other)
   {
      boolean returnVal = false;

      /*
       * If the two objects being compared actually point to the same object
       */
      if (other == this)
      {
         returnVal = true;
      }
      /*
       * If the object being compared, other is null
       */
      else if (other == null)
      {
         returnVal = false;
      }
      /*
       * If the objects being compared have different classes
       */
      else if ( !( getClass().equals( other.getClass())))
      {
         returnVal = false;
      }  
      else if (other instanceof Parameters)
      {
         UtilityParameters otherParameters = (UtilityParameters)other;
         
         /*
          * Tests whether two object fields are equal or both null
          */        
         returnVal = testEqualsWithNull(this.getVersion(), otherParameters.getVersion());
     
	 
         GroupOfParameters params = this.getParamsMap().get("default");
         GroupOfParameters otherParams = otherParameters.getParamsMap().get("default");
         if (params.equals(otherParams))
         {
            returnVal = true;
         }
         else
         {
            _logger.log(4, "parameters are not equal");
            returnVal = false;
         }
      }   
      _logger.log(4, "parameters are equal");
      return returnVal;
   }

   
   /**
    * Equal when the versions match, both hold the same number of groups, and each group equals the
    * other object's group under the same id. Groups are looked up by id, so map order does not
    * matter.
    */
   @SuppressWarnings("unchecked")
	@Override
   public boolean equals( Object other)
   {
      boolean returnVal = false;

      /*
       * If the two objects being compared actually point to the same object
       */
      if (other == this)
      {
         returnVal = true;
      }
      /*
       * If the object being compared, other is null
       */
      else if (other == null)
      {
         returnVal = false;
      }
      /*
       * If the objects being compared have different classes
       */
      else if ( !( getClass().equals( other.getClass())))
      {
         returnVal = false;
      }
      else if (other instanceof UtilityParameters)
      {  
    	  
         UtilityParameters otherParameters = (UtilityParameters)other;
         
         /*
          * Tests whether two object fields are equal or both null
          */        
         returnVal = testEqualsWithNull(this.getVersion(), otherParameters.getVersion());
     		 
         if (this.getParamsMap().size() != otherParameters.getParamsMap().size())
         {
        	 _logger.log(1, "Error: the two Parameters objects have different number of parameters");
        	 return false;
         }
         for (String groupId : this.getParamsMap().keySet())
         {
        	 GroupOfParameters params = (GroupOfParameters) this.getParamsMap().get(groupId);
        	 GroupOfParameters otherParams = (GroupOfParameters) otherParameters.getParamsMap().get(groupId);
        	 if (!params.equals(otherParams))
        	 {
        		 _logger.log(4, "params are not equal");
        		 return false;
        	 }
         }
      }
      _logger.log(4, "params are equal");
      return returnVal;
   }  
  
   
   private static boolean testEqualsWithNull(Object first, Object second)
   {
      return ( ( first == null ) && ( second == null ) )
               || ( first != null ) && ( second != null ) && ( first.equals( second ) );
   }
   
   
   @Override
   public int getNumberOfValidPeriods()
   {
       return 0;
   }

/**
    * Not yet implemented
    */
   @Override
   public void setNumberOfValidPeriods(int validPeriodNumber)
   {

   }
   
   /**
    * With assertions enabled (-ea), calling this throws AssertionError. Otherwise every instance
    * hashes to 0, which keeps the equals contract but makes every instance collide in hash-based
    * collections.
    */
   @Override
   public int hashCode()
   {
      assert false : "hashCode not designed";
      return 0; // any arbitrary constant will do
   }
   
   /**
    * True only when there are no groups; a group with no parameters still counts.
    */
   public boolean isEmpty()
   {
	   return _groupParametersMap.isEmpty();
   }
}
