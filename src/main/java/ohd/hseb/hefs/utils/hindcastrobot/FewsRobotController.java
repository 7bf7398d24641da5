package ohd.hseb.hefs.utils.hindcastrobot;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import ohd.hseb.time.DateTime;
import ohd.hseb.util.CommandAdapter;
import ohd.hseb.util.fewsguirobot.ManualForecastDisplay;

/**
 * Runs FEWS through ManualForecastDisplay for each property file. It then checks the export
 * subdirectories for files on each date, and re-runs FEWS for dates that are missing files.
 */
public class FewsRobotController 
{  
  private final CommandAdapter _cmdAdapter;
  private final ManualForecastDisplay _fewsRobotManualForecastDisp;
  private final String[] _exportDirArray;
  private int _numFilePerDay; 
  private final List<DateTime> _missedDayTime;
  public FewsRobotController(String fewsScript, String saFolder, String startT0, String endT0, String exportFolder) 
  throws Exception
  { 
    _fewsRobotManualForecastDisp = new ManualForecastDisplay(fewsScript, saFolder, startT0, endT0);
    _cmdAdapter = new CommandAdapter();
    
    // Every name that ls lists under the export folder becomes a search directory. An empty
    // listing aborts construction.
    _cmdAdapter.invoke(new String [] {"/bin/ls", exportFolder});
    List<String> subDirList = _cmdAdapter.getCommandOutput();
    if(subDirList.size() == 0)
    {  
      throw new Exception("No sub-directories under the export directory[" + exportFolder + "]");
    }  
    _exportDirArray = new String[subDirList.size()];
    for(int i = 0; i<subDirList.size(); i++)
    {
      // The trailing slash lets scanExportDir append a date pattern directly, e.g. "/exp/loc1/" +
      // "19950131*".
      _exportDirArray[i] = exportFolder.trim() + "/" + subDirList.get(i).trim() + "/";
    }   
    _missedDayTime = new ArrayList<DateTime>();
  } 

  //startT0, MM-DD-YYYY HH:MM:SS => YYYY-MM-DD
  private String getDateStringYYYYMMDD(String dateTimeStringMMDDYYYY)
  { 
    // Takes the year from characters 6-9 and "MM-DD" from characters 0-4. For example, "01-31-1995
    // 12:00:00" becomes "1995-01-31". The time part is dropped.
    StringBuilder strBuilder = new StringBuilder();
    strBuilder.append(dateTimeStringMMDDYYYY.substring(6, 10)).append("-")
                    .append(dateTimeStringMMDDYYYY.substring(0, 5));
    return strBuilder.toString();
  }
  private void scanExportDir(String startT0, String endT0) throws Exception
  {
    StringBuilder fileNameStrBuilder = new StringBuilder();
    StringBuilder commandStrBuilder = new StringBuilder();
    
    // Both ends are pinned to 12:00:00, so the millisecond comparison includes endT0's date.
    DateTime dateTime = new DateTime(getDateStringYYYYMMDD(startT0), "12:00:00");
    DateTime endDateTime = new DateTime(getDateStringYYYYMMDD(endT0), "12:00:00"); 
    
    while(dateTime.getTimeInMillis() <= endDateTime.getTimeInMillis())
    { 
      String dateStr = dateTime.getDateString();        
      // Builds a YYYYMMDD glob, e.g. "1995-01-31" becomes "19950131*".
      fileNameStrBuilder.append(dateStr.substring(0, 4));  //yyyy 
      fileNameStrBuilder.append(dateStr.substring(5, 7));  //mm
      fileNameStrBuilder.append(dateStr.substring(8));     //dd
      fileNameStrBuilder.append('*');
      
      //search under each sub-directory
      for(int i = 0; i<_exportDirArray.length; i++)
      {    
        // One pattern is added per subdirectory, e.g. " /exp/a/19950131* /exp/b/19950131*".
        commandStrBuilder.append(" ");
        commandStrBuilder.append(_exportDirArray[i]);
        commandStrBuilder.append(fileNameStrBuilder.toString());        
      } 
      
      //output is a list of directories and/or files containing YYYYMMDD
      _cmdAdapter.invoke(new String [] {"/bin/ls", commandStrBuilder.toString()});
      List<String> strList = _cmdAdapter.getCommandOutput();
      // A date counts as missed whenever the number of output lines differs from _numFilePerDay,
      // so extra matches are flagged too.
      if(strList.size() != _numFilePerDay)
      {  
        _missedDayTime.add(dateTime);        
      }  
      // Steps by the display's day interval, counting from startT0. With an interval of 5, only
      // every fifth date is checked.
      dateTime = dateTime.addDaysTo(_fewsRobotManualForecastDisp.getDayInterVal());
      // Fresh builders keep one date's pattern from piling onto the next.
      fileNameStrBuilder = new StringBuilder();
      commandStrBuilder = new StringBuilder(); 
    }
    // The list is only appended to here. runFewsOnMissedDates empties it, so a later scan reports
    // only dates still missing.
    if(_missedDayTime.size() > 0)
    {  
      System.out.println("================Dates without generated files =============");
      for(DateTime missedDateTime : _missedDayTime)
      {
        System.out.println(missedDateTime.getDateString());
      }
      System.out.println("===========================================================");
    } 
    else
    {
      System.out.println("================Great! No files missing from " + startT0 + " to " + endT0 + "! =============\n") ;
    }    
  }  
  
  
  /**
   * Each missed date is re-run as its own window, from that date to that date plus the day
   * interval. Dates are converted back to "MM-DD-YYYY 12:00:00", e.g. "1995-01-31" becomes
   * "01-31-1995 12:00:00".
   */
  private void runFewsOnMissedDates() throws Exception
  {
    for(DateTime dateTime : _missedDayTime)
    {
      String dateString = dateTime.getDateString();
      //MM-DD-YYYY HH:MM:SS
      String startT0Str = dateString.substring(5) + "-" + dateString.substring(0,4) + " 12:00:00";
      
      String endDateString = dateTime.addDaysTo(_fewsRobotManualForecastDisp.getDayInterVal()).getDateString(); 
      String endT0Str = endDateString.substring(5) + "-" + endDateString.substring(0,4) + " 12:00:00";

      _fewsRobotManualForecastDisp.setStartT0(startT0Str);
      _fewsRobotManualForecastDisp.setEndT0(endT0Str);
      _fewsRobotManualForecastDisp.runFews();
    } 
    // Cleared so the following scan starts from an empty list.
    _missedDayTime.clear();
    
  }  
  
 
  public static void main(String[] args)
  {
    if(args.length == 0)
    {
       System.out.println("**********************************************************************************************************");
       System.out.println("Please provide one or multiple files as the arguments. Within the content of each text file:");
       System.out.println("\nSA_FOLDER=/The/CHPS/SA/Directory");
       System.out.println("START_T0=01-01-1995 12:00:00  //an example");
       System.out.println("END_T0=12-31-1996 12:00:00    //an example");
       System.out.println("EXPORT_FOLDER=/The/Export/Direcotry  //robot will check if files created over there");
       System.out.println("FEWS_SCRIPT=/awips/chps/fews/bin/fews.sh.rboff  //you may specify different script");
       System.out.println("FILE_NUM_PER_DAY=4 //optional: by default, robot suppose each subdir(location name) under Export has only one file per day");
       System.out.println("DAY_INTERVAL=5 //optional: by default, robot suppose the interval is 1 day");
       System.out.println("\nNote: If the last argument is \"scan\", then robot will not run CHPS. It will just scan the"
                         +" export directory to see if any date has missing files starting from START_T0 to END_T0, based"
                         +" on FILE_NUM_PER_DAY if available");
       System.out.println("**********************************************************************************************************");
       return;
    }    
    String command = "/bin/date";
    String currentTimeStr = "unknonwn";
    try
    {
      // The loop stops at the first "scan" argument, but scan mode is decided only by the last
      // argument.
      for(int i = 0; i < args.length && !args[i].equalsIgnoreCase("scan"); i++)
      {
        Properties prop = new Properties();
        prop.load(new FileInputStream(args[i]));
        // All five keys are required. One incomplete file ends the whole run, and later files are
        // skipped.
        if(prop.containsKey("FEWS_SCRIPT") && prop.containsKey("SA_FOLDER") && 
           prop.containsKey("START_T0")    && prop.containsKey("END_T0") &&
           prop.containsKey("EXPORT_FOLDER")    
            )
        {
           String fewsScript = prop.getProperty("FEWS_SCRIPT");
           String saFolder = prop.getProperty("SA_FOLDER");
           String exportFolder = prop.getProperty("EXPORT_FOLDER");
           String startT0    = prop.getProperty("START_T0");
           String endT0  = prop.getProperty("END_T0");         
           FewsRobotController controller = new FewsRobotController(fewsScript, saFolder, startT0, endT0, exportFolder);
           if(prop.containsKey("FILE_NUM_PER_DAY"))
           {    
             // This must be set before any scan, because scanExportDir compares match counts
             // against it. The default is one file per export subdirectory.
             controller._numFilePerDay = Integer.valueOf(prop.getProperty("FILE_NUM_PER_DAY")).intValue(); 
           } 
           else
           {
             controller._numFilePerDay = controller._exportDirArray.length;
           }  
           if(prop.containsKey("DAY_INTERVAL"))
           {             
             int dayInterval = Integer.valueOf(prop.getProperty("DAY_INTERVAL")).intValue();
             controller._fewsRobotManualForecastDisp.setDayInterVal(dayInterval);
           }   
           
           // Scan-only mode checks the export folders without running FEWS.
           if(args[args.length-1].equalsIgnoreCase("scan"))
           {
             controller.scanExportDir(startT0, endT0);
           } 
           else
           {  
             controller._fewsRobotManualForecastDisp.runFews();
             controller.scanExportDir(startT0, endT0);
             if(controller._missedDayTime.size() >0)
             {
               // Missed dates are retried only when fewer than 10 are found. The retry happens
               // once, and the last scan only reports.
               if(controller._missedDayTime.size() < 10)
               {  
                 controller.runFewsOnMissedDates();
                 System.out.println("========scanning after 2nd run=========");
                 controller.scanExportDir(startT0, endT0);
               } 
               else
               {
                 System.out.println("Too many missed files. Something wrong. Do not re-run");
               }  
             }
             
             // The first line of /bin/date output is used as the timestamp for the end message.
             controller._cmdAdapter.invoke(command);
             currentTimeStr = controller._cmdAdapter.getCommandOutput().get(0);
             System.out.println(currentTimeStr + ":================ End of running " + args[i] + "===============");
           }  
        }    
        else
        {
           System.out.println("There are missing properties in the property file!!! Exit!!!");
           return;
        }
      }
      System.out.println("====================Completely End=======================");
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  } 
}
