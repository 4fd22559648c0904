/*
 * Keeps one in-memory JDOM document of logged work hours and of the company, project and
 * workpackage catalogue, and reads and edits it through a single shared instance. Entries live
 * under date elements keyed by an unpadded d.m.yyyy string. Each date holds numbered id elements
 * whose children carry start, end, pause, hours, company, project, workpackage and notice as
 * attributes. Most editing methods return early until openXML or newXMLFile has created a
 * document, while addDayWorkHours creates one itself. Both loaders end in fireUpdateXMLEvent,
 * which stamps the version, migrates older layouts and notifies listeners; overtime totals,
 * holiday generation and calendar day marking read the same tree, and writeXML persists it.
 */
package base;

import base.type.DayWorkhourInterface;
import base.type.DayWorkhoursType;
import base.type.Project;
import base.type.Workpackage;

import gui.WorkHoursJFrame;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import org.brisadex.CalendarDay;
import org.brisadex.CalendarPanel;
import org.brisadex.DayOfMonthColourInterface;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Extending the calendar colour base lets calculateDays mark the days of a shown month that have
 * entries, so the calendar and the data model share this one object.
 */
public final class Model extends DayOfMonthColourInterface {
  /**
   * Gates println and print; with false those traces are silent, while the direct System.out and
   * System.err calls elsewhere in the class still print.
   */
  private static final boolean SHALL_PRINT = false;
  /**
   * Created eagerly when the class loads, so the time maps are filled before any caller reaches
   * getInstance; the private constructor leaves this as the only instance.
   */
  private static Model instance = new Model();
  public static final String HOMEPAGE_LINK = "<a href=\"http://www.workhours-author.example\">www.workhours-author.example</a>";
  public static final String LICENSE_TEXT_APP_NAME = "Workhours Manager";
  public static final String LICENSE_TEXT_APP_NAME_HTML = "<b>Workhours Edition Platform</b> (" + HOMEPAGE_LINK + ")"
      + "<br/>2.9.8:<br/>- Edit Project Data: tree is not minimized on change<br/>- Edit Project Data: closed " +
      "projects/workpackages are lightgray<br/>- Edit Project Data: Bugfix on create project (close project checkbox)" +
      "<br/>2.9.7:<br/>- Project: \"Close Projects option\" added<br/>- Workpackage: \"Close Workpackages option\" " +
      "added<br/>- EditProjectDate: minimize tree on dialog loading<br/>2.9.6:<br/>- Tray: open with single click on " +
      "system tray icon<br/>- Tray: automatic save on pressing the x of the window (only at tray)<br/>2.9.5:<br/>- " +
      "View Workpackage of Month with dynamic date selection<br/>- New View Worked Hours is added<br/>- " +
      "Updatenotification added with Proxy Configuration dialog<br/>- Bugfixes" +
      "<br/>2.9.4:<br/>- View Records of Month with dynamic date selection" +
      "<br/>- Smaller internal redesign with preperation of Rel. 3.0.0" +
      "<br/>- Bugfix: Add Entry with only equal hours" +
      "<br/>2.9.3:<br/>- Systemtray on option -tray on Startup" +
      "<br/>- Bugfix: Note on Records of Month" +
      "<br/>- Bugfix: Holiday Generation" +
      "<br/>- Bugfix: Update Hours on empty entry" +
      "<br/><br/>2.9.2:<br/>- Workhour Month View: sorting according to account numbers" +
      "<br/><br/>2.9.1:<br/>- bug fix at Workhour of Month summary calculation" +
      "<br/><br/>2.9:<br/>- pay overtime positive result toaster" +
      "<br/>- Month Views (Records and Workhours of Month): copy of account number via popup" +
      "<br/><br/>2.8:<br/>- pay overtime bug (since 2.7) fixed<br/>- note edition field reset after insertion" +
      "<br/><br/>2.7:<br/>- CSV export of Views<br/>- note marks of workhour entries" +
      "<br/><br/>2.6:<br/>- changed year direction of JSpinner" +
      "<br/>- performance enhancements" +
      "<br/><br/>2.5:<br/>- feature: pay overtime" +
      "<br/>- bug fixes" +
      "<br/><br/>2.4:<br/>- edit Workhours" +
      "<br/>- dynamic Config<br/>- holidays addable" +
      "<br/><br/>2.3.3:<br/>- bug fix: invalid remove selected workhours (pause diff)" +
      "<br/><br/>2.3.2:<br/>- bug fix: invalid remove selected workhours" +
      "<br/><br/>2.3.1:<br/>- bug fix: overtime calculation error on hour insertion" +
      "<br/><br/>2.3:<br/>- bug fix: converting failure of 2.2" +
      "<br/><br/>2.2:<br/>- time intervals shrinked to 15min<br/>- Pause set for each workpackage" +
      "<br/><br/>2.1:<br/>- Summary of Workpackage Hours<br/><br/>beta 1:" +
      " edit Workpackages<br/>";
  /**
   * Besides being shown, this exact string is written into the document's version element and
   * compared by setupVersionDiff on every load, so editing it changes which stored stamps count as
   * current; the conversions themselves only fire for the specific older strings listed there.
   */
  public static final String LICENSE_TEXT_VERSION_HTML = "<b>Version: v2.9.8</b>";
  public static final String LICENSE_TEXT_BUILD_HTML = "<i>Build id: 28-03-2013</i>";
  public static final String LICENSE_TEXT_COPYRIGHT = "<b>© Copyright by Jane Doe 2013</b>";
  public static final String LICENSE_TEXT_RIGHTS_RESERVED = "<b>All rights reserved.</b>";
  /**
   * Null while no file is open and after closeXML; isXMLLoaded tests exactly this, and the
   * catalogue methods return empty lists or false while it is null.
   */
  private Document xmlDocLoaded;

  /**
   * Element and attribute names of the stored file format. Each data child uses its own name as
   * its attribute name, e.g. a startTime element holds startTime="08:15"; renaming any of these
   * makes existing files unreadable to this class.
   */
  private String element_name_root = "workHours";
  private String element_name_version = "version";
  private String element_name_projects = "projects";
  private String element_name_workpackages = "workpackages";
  private String element_name_name = "name";
  /**
   * Attribute holding a workpackage's account number, read back by getAllWorkpackagesForProject
   * and exported in the CSV by getTotalOvertime.
   */
  private String element_name_account = "konto";
  /**
   * Stored as "true" or "false" on projects and workpackages; a missing attribute counts as
   * visible when lists are filtered.
   */
  private String element_name_hidden = "hidden";
  private String element_name_date = "date";
  private String element_name_id = "id";
  private String element_name_pause = "pause";
  private String element_name_startTime = "startTime";
  private String element_name_endTime = "endTime";
  private String element_name_company = "company";
  private String element_name_project = "project";
  private String element_name_workpackage = "workpackage";
  private String element_name_notice = "notice";
  private String element_name_hours = "hours";
  /**
   * Marker attribute on id elements, read and written only by convertXMLDateHours to decide
   * whether hours must be recomputed from start and end.
   */
  private String element_attr_isHourSet = "isHourSet";
  
  /**
   * Target of writeXML(""); set by openXML before parsing, replaced by writeXML when given a
   * non-empty name, and reset to empty by newXMLFile.
   */
  private String loadedFileName = "";

  public String getLoadedFileName() { return loadedFileName; }
  
  /**
   * Indexes into the value lists built by getListOfIDs, which appends the eight fields in exactly
   * this order; reorder both together or readers of those lists pick the wrong field.
   */
  public static final int pos_startTime = 0;
  public static final int pos_endTime = 1;
  public static final int pos_pause = 2;
  public static final int pos_hours = 3;
  public static final int pos_company = 4;
  public static final int pos_project = 5;
  public static final int pos_workpackage = 6;
  public static final int pos_notice = 7;
  
  /**
   * Maps zero-padded "HH:MM" labels in quarter-hour steps to decimal hours, e.g. "07:45" to 7.75;
   * because every key is zero-padded, the TreeMap's string order is also chronological order.
   */
  private SortedMap<String,Float> timeMap = new TreeMap<String, Float>();
  /**
   * Allowed pause labels; getTotalOvertime turns stored pause labels into hours through this map,
   * and setupVersionDiff turns old numeric pauses back into these labels.
   */
  private SortedMap<String,Float> pauseTimeMap = new TreeMap<String, Float>();

  /**
   * Hands out the live map, so a caller's changes affect every later conversion in this class.
   */
  public SortedMap<String,Float> getTimeMap() { return timeMap; }

  public SortedMap<String,Float> getPauseTimeMap() { return pauseTimeMap; }

  /**
   * Field initialisers have already created the empty TreeMaps when this body runs, so both can be
   * filled here.
   */
  private Model(){
    this.fillTimeMap();
    this.fillPauseTimeMap();
  }
  
  /**
   * Five quarter-hour steps from 0 to 1 hour; a stored pause outside these labels cannot be
   * converted by getTotalOvertime.
   */
  private void fillPauseTimeMap(){
    this.pauseTimeMap.put("00:00",0f);
    this.pauseTimeMap.put("00:15",0.25f);
    this.pauseTimeMap.put("00:30",0.5f);
    this.pauseTimeMap.put("00:45",0.75f);
    this.pauseTimeMap.put("01:00",1f);
  }
  
  /**
   * Covers 00:00 through 24:00 in 15-minute steps, 97 distinct keys; "00:00" sorts first, which
   * calculateHolidays relies on to get a zero value.
   */
  private void fillTimeMap(){
    timeMap.put("00:00",0f);
    timeMap.put("00:15",0.25f);
    timeMap.put("00:30",0.5f);
    timeMap.put("00:45",0.75f);
    timeMap.put("01:00",1f);
    timeMap.put("01:15",1.25f);
    timeMap.put("01:30",1.5f);
    timeMap.put("01:45",1.75f);
    timeMap.put("02:00",2f);
    timeMap.put("02:15",2.25f);
    timeMap.put("02:30",2.5f);
    timeMap.put("02:45",2.75f);
    timeMap.put("03:00",3f);
    timeMap.put("03:15",3.25f);
    timeMap.put("03:30",3.5f);
    timeMap.put("03:45",3.75f);
    timeMap.put("04:00",4f);
    timeMap.put("04:15",4.25f);
    timeMap.put("04:30",4.5f);
    timeMap.put("04:45",4.75f);
    timeMap.put("05:00",5f);
    timeMap.put("05:15",5.25f);
    timeMap.put("05:30",5.5f);
    timeMap.put("05:45",5.75f);
    timeMap.put("06:00",6f);
    timeMap.put("06:15",6.25f);
    timeMap.put("06:30",6.5f);
    timeMap.put("06:45",6.75f);
    timeMap.put("07:00",7f);
    timeMap.put("07:15",7.25f);
    timeMap.put("07:30",7.5f);
    timeMap.put("07:45",7.75f);
    timeMap.put("08:00",8f);
    timeMap.put("08:15",8.25f);
    timeMap.put("08:30",8.5f);
    timeMap.put("08:45",8.75f);
    timeMap.put("09:00",9f);
    timeMap.put("09:15",9.25f);
    timeMap.put("09:30",9.5f);
    timeMap.put("09:45",9.75f);
    timeMap.put("10:00",10f);
    timeMap.put("10:15",10.25f);
    timeMap.put("10:30",10.5f);
    timeMap.put("10:45",10.75f);
    timeMap.put("11:00",11f);
    timeMap.put("11:15",11.25f);
    timeMap.put("11:30",11.5f);
    timeMap.put("11:45",11.75f);
    timeMap.put("12:00",12f);
    timeMap.put("12:15",12.25f);
    timeMap.put("12:30",12.5f);
    timeMap.put("12:45",12.75f);
    timeMap.put("13:00",13f);
    timeMap.put("13:15",13.25f);
    timeMap.put("13:30",13.5f);
    timeMap.put("13:45",13.75f);
    timeMap.put("14:00",14f);
    timeMap.put("14:15",14.25f);
    timeMap.put("14:30",14.5f);
    timeMap.put("14:45",14.75f);
    timeMap.put("15:00",15f);
    timeMap.put("15:15",15.25f);
    timeMap.put("15:30",15.5f);
    timeMap.put("15:45",15.75f);
    timeMap.put("16:00",16f);
    timeMap.put("16:15",16.25f);
    timeMap.put("16:30",16.5f);
    timeMap.put("16:45",16.75f);
    timeMap.put("17:00",17f);
    timeMap.put("17:15",17.25f);
    timeMap.put("17:30",17.5f);
    timeMap.put("17:45",17.75f);
    timeMap.put("18:00",18f);
    timeMap.put("18:15",18.25f);
    timeMap.put("18:30",18.5f);
    timeMap.put("18:45",18.75f);
    timeMap.put("19:00",19f);
    timeMap.put("19:15",19.25f);
    timeMap.put("19:00",19f);
    timeMap.put("19:30",19.5f);
    timeMap.put("19:45",19.75f);
    timeMap.put("20:00",20f);
    timeMap.put("20:15",20.25f);
    timeMap.put("20:30",20.5f);
    timeMap.put("20:45",20.75f);
    timeMap.put("21:00",21f);
    timeMap.put("21:15",21.25f);
    timeMap.put("21:30",21.5f);
    timeMap.put("21:45",21.75f);
    timeMap.put("22:00",22f);
    timeMap.put("22:15",22.25f);
    timeMap.put("22:30",22.5f);
    timeMap.put("22:45",22.75f);
    timeMap.put("23:00",23f);
    timeMap.put("23:15",23.25f);
    timeMap.put("23:30",23.5f);
    timeMap.put("23:45",23.75f);
    timeMap.put("24:00",24f);
  }

  /**
   * Callers all share this instance's document, file name and listener list.
   */
  public static Model getInstance(){ return instance; }
  
  /**
   * Appends one entry to the given date and reports success. It returns false without touching
   * anything when date or entry is null or company, project and workpackage are all empty. With
   * isOnlyHoursAdding false, an existing entry equal in start, end, hours, company, project and
   * workpackage (pause and notice are not compared) suppresses the insert, yet the method still
   * returns true.
   */
  public boolean addDayWorkHours(String date, DayWorkhourInterface dayWorkhours, boolean isOnlyHoursAdding){
    boolean result = true;
    boolean isDateExist = false;
    boolean isIDExist = false;
    if(date!=null && dayWorkhours!=null && (!dayWorkhours.getCompany().equals("") || !dayWorkhours.getProject().equals("") || !dayWorkhours.getWorkpackage().equals("") )){
      Element startTimeElement = new Element(this.element_name_startTime);
      Element endTimeElement = new Element(this.element_name_endTime);
      Element hoursElement = new Element(this.element_name_hours);
      Element pauseElement = new Element(this.element_name_pause);
      Element companyElement = new Element(this.element_name_company);
      Element projectElement = new Element(this.element_name_project);
      Element workpackageElement = new Element(this.element_name_workpackage);
      Element noticeElement = new Element(this.element_name_notice);
      startTimeElement.setAttribute(this.element_name_startTime,dayWorkhours.getStartTime());
      endTimeElement.setAttribute(this.element_name_endTime,dayWorkhours.getEndTime());
      pauseElement.setAttribute(this.element_name_pause,dayWorkhours.getPause());
      hoursElement.setAttribute(this.element_name_hours,dayWorkhours.getHours());
      companyElement.setAttribute(this.element_name_company,dayWorkhours.getCompany());
      projectElement.setAttribute(this.element_name_project,dayWorkhours.getProject());
      workpackageElement.setAttribute(this.element_name_workpackage,dayWorkhours.getWorkpackage());
      noticeElement.setAttribute(this.element_name_notice,dayWorkhours.getNotice());
      // Creating the document here fires the update event, so listeners see an empty file before
      // this entry is added.
      if(xmlDocLoaded == null){ this.newXMLFile(); }
      Iterator<Element> it_date = xmlDocLoaded.getRootElement().getChildren(element_name_date).iterator();
      while(it_date.hasNext()){
        Element el_date = it_date.next();
        // Only the first date element with exactly this string is used, so the caller must pass
        // the stored unpadded form, e.g. "5.3.yyyy" and not "05.03.yyyy".
        if(el_date.getAttributeValue(element_name_date).equals(date)){
          // Datum existiert(e) schon
          int curMaxID = -1;
          // Scans all ids for the highest number: ids 0, 1 and 3 give curMaxID 3, so a new entry
          // gets id 4 even when gaps exist.
          Iterator<Element> it_id = el_date.getChildren(this.element_name_id).iterator();
          while(it_id.hasNext()){
            Element el_id = it_id.next();
            // Ids must be integer strings; a non-numeric id makes parseInt throw out of this
            // method.
            if(curMaxID < Integer.parseInt(el_id.getAttributeValue(this.element_name_id))){ curMaxID = Integer.parseInt(el_id.getAttributeValue(this.element_name_id)); }
            if(el_id.getChild(this.element_name_startTime).getAttributeValue(this.element_name_startTime).equals(dayWorkhours.getStartTime()) &&
              el_id.getChild(this.element_name_endTime).getAttributeValue(this.element_name_endTime).equals(dayWorkhours.getEndTime()) &&
              el_id.getChild(this.element_name_hours).getAttributeValue(this.element_name_hours).equals(dayWorkhours.getHours()) &&
              el_id.getChild(this.element_name_company).getAttributeValue(this.element_name_company).equals(dayWorkhours.getCompany()) &&
              el_id.getChild(this.element_name_project).getAttributeValue(this.element_name_project).equals(dayWorkhours.getProject()) &&
              el_id.getChild(this.element_name_workpackage).getAttributeValue(this.element_name_workpackage).equals(dayWorkhours.getWorkpackage()) &&
              !isOnlyHoursAdding){
              curMaxID++;
              isIDExist = true;
              break;
            }
          }
          // Children are looked up by name everywhere in this class, so the different hours/pause
          // order here and in the new-date branch does not affect reading.
          if(!isIDExist){
            Element el_id = new Element(this.element_name_id);
            el_id.setAttribute(this.element_name_id,String.valueOf(++curMaxID));
            el_id.addContent(startTimeElement);
            el_id.addContent(endTimeElement);
            el_id.addContent(hoursElement);
            el_id.addContent(pauseElement);
            el_id.addContent(companyElement);
            el_id.addContent(projectElement);
            el_id.addContent(workpackageElement);
            el_id.addContent(noticeElement);
            el_date.addContent(el_id);
          }
          isDateExist = true;
          break;
        }
      }
      // The first entry of a new date gets id 0, and the date element is appended at the end of
      // the root, so date elements follow insertion order, not calendar order.
      if(!isDateExist){
        Element el_date = new Element(element_name_date);
        Element el_id = new Element(this.element_name_id);
        el_date.setAttribute(element_name_date,date);
        el_id.setAttribute(this.element_name_id,"0");
        el_id.addContent(startTimeElement);
        el_id.addContent(endTimeElement);
        el_id.addContent(pauseElement);
        el_id.addContent(hoursElement);
        el_id.addContent(companyElement);
        el_id.addContent(projectElement);
        el_id.addContent(workpackageElement);
        el_id.addContent(noticeElement);
        el_date.addContent(el_id);
        xmlDocLoaded.getRootElement().addContent(el_date);
      }
    }else{
      result = false;
    }
    return result;
  }
  
  /**
   * Finds the first entry on the given date whose seven fields (start, end, pause, hours, company,
   * project, workpackage) all equal oldDayWorkhours and overwrites them with newDayWorkhours.
   * Returns true only when such an entry was rewritten; a null argument or no open document gives
   * false with a message on standard error.
   */
  public boolean editDayWorkHours(String date, DayWorkhourInterface oldDayWorkhours, DayWorkhourInterface newDayWorkhours){
    boolean result = false;
    if(date!=null && oldDayWorkhours!=null && newDayWorkhours !=null){
      if(xmlDocLoaded == null) {
        System.err.println("editDayWorkHours("+date+","+oldDayWorkhours.printString()+","+newDayWorkhours.printString()+")");
        result = false;
        return result;
      }
      Iterator<Element> it_date = xmlDocLoaded.getRootElement().getChildren(element_name_date).iterator();
      while(it_date.hasNext()){
        Element el_date = it_date.next();
        if(el_date.getAttributeValue(element_name_date).equals(date)) {
          // Datum existiert
          Iterator<Element> it_id = el_date.getChildren(element_name_id).iterator() ;
          while(it_id.hasNext()) {
            Element el_id = it_id.next();
            // Unlike addDayWorkHours this match includes the pause, so the old value object must
            // carry the stored pause label exactly.
            if(el_id.getChild(element_name_startTime).getAttributeValue(element_name_startTime).equals(oldDayWorkhours.getStartTime())
                && el_id.getChild(element_name_endTime).getAttributeValue(element_name_endTime).equals(oldDayWorkhours.getEndTime())
                && el_id.getChild(element_name_pause).getAttributeValue(element_name_pause).equals(oldDayWorkhours.getPause())
                && el_id.getChild(element_name_hours).getAttributeValue(element_name_hours).equals(oldDayWorkhours.getHours())
                && el_id.getChild(element_name_company).getAttributeValue(element_name_company).equals(oldDayWorkhours.getCompany())
                && el_id.getChild(element_name_project).getAttributeValue(element_name_project).equals(oldDayWorkhours.getProject())
                && el_id.getChild(element_name_workpackage).getAttributeValue(element_name_workpackage).equals(oldDayWorkhours.getWorkpackage())
                ) {
              println(oldDayWorkhours.getStartTime()+" -> "+newDayWorkhours.getStartTime());
              println(oldDayWorkhours.getEndTime()+" -> "+newDayWorkhours.getEndTime());
              println(oldDayWorkhours.getPause()+" -> "+newDayWorkhours.getPause());
              println(oldDayWorkhours.getHours() + " -> " + newDayWorkhours.getHours());
              println(oldDayWorkhours.getCompany()+" -> "+newDayWorkhours.getCompany());
              println(oldDayWorkhours.getProject()+" -> "+newDayWorkhours.getProject());
              println(oldDayWorkhours.getWorkpackage()+" -> "+newDayWorkhours.getWorkpackage());
              el_id.getChild(element_name_startTime).setAttribute(element_name_startTime, newDayWorkhours.getStartTime());
              el_id.getChild(element_name_endTime).setAttribute(element_name_endTime, newDayWorkhours.getEndTime());
              el_id.getChild(element_name_pause).setAttribute(element_name_pause, newDayWorkhours.getPause());
              el_id.getChild(element_name_hours).setAttribute(element_name_hours, newDayWorkhours.getHours());
              el_id.getChild(element_name_company).setAttribute(element_name_company, newDayWorkhours.getCompany());
              el_id.getChild(element_name_project).setAttribute(element_name_project, newDayWorkhours.getProject());
              el_id.getChild(element_name_workpackage).setAttribute(element_name_workpackage, newDayWorkhours.getWorkpackage());
              // Entries without a notice child keep having none; the new notice is only written
              // where the child already exists.
              if(el_id.getChild(element_name_notice)!=null){
                el_id.getChild(element_name_notice).setAttribute(element_name_notice, newDayWorkhours.getNotice());
              }
              result = true;
              break;
            }
          }
        }else{
          println(date);
        }
      }
    }else{
      System.err.println("editDayWorkHours()");
    }
    return result;
  }

  /**
   * Removes the first entry on the date equal in all seven fields to list, then drops the date
   * element if it is left without entries. list must be non-null because its printString runs
   * before any check. Returns false when no document is open or nothing matched.
   */
  public boolean removeDayWorkHours(String date, DayWorkhourInterface list){
    boolean result = false;
    println("removeDayWorkHours("+date+", "+list.printString()+"){..}");
    if(xmlDocLoaded!=null){
      for(int i=0; i<xmlDocLoaded.getRootElement().getChildren(element_name_date).size(); i++){
        // The array is rebuilt from the current children for each index; the break right after a
        // removal keeps the indexes from shifting under the loop.
        Element el_date = (Element) xmlDocLoaded.getRootElement().getChildren(element_name_date).toArray()[i];
        println("date: "+el_date.getAttributeValue(element_name_date));
        if(el_date.getAttributeValue(element_name_date).equals(date)){
          Element el_id =  null;
          for(int x=0; x< el_date.getChildren(element_name_id).size(); x++){
            el_id = (Element) el_date.getChildren(element_name_id).toArray()[x];
            println(el_id);
            try{
              if( el_id.getChild(element_name_startTime).getAttributeValue(element_name_startTime).equals(list.getStartTime()) &&
                  el_id.getChild(element_name_endTime).getAttributeValue(element_name_endTime).equals(list.getEndTime()) &&
                  el_id.getChild(element_name_hours).getAttributeValue(element_name_hours).equals(list.getHours()) &&
                  el_id.getChild(element_name_pause).getAttributeValue(element_name_pause).equals(list.getPause()) &&
                  el_id.getChild(element_name_company).getAttributeValue(element_name_company).equals(list.getCompany()) &&
                  el_id.getChild(element_name_project).getAttributeValue(element_name_project).equals(list.getProject()) &&
                  el_id.getChild(element_name_workpackage).getAttributeValue(element_name_workpackage).equals(list.getWorkpackage()) ){
                el_date.removeContent(el_id);
                result = true;
                break;
              }
            }catch(NullPointerException e){
              // A missing child on one entry shows an error dialog and the scan moves on to the
              // next entry instead of aborting the removal.
              WorkHoursJFrame.getInstance().showMessageDialog("ERROR: Nullpointer", e);
              result=false;
            }
          }
          // Keeps no empty date elements in the document, the same cleanup setupVersionDiff
          // applies to older files.
          if(el_date.getChildren(element_name_id).size()==0){
            System.out.println("Remove date: "+el_date.getAttributeValue(element_name_date));
            xmlDocLoaded.getRootElement().removeContent(el_date);
          }
          break;
        }
      }
    }else{
      result = false;
    }
    return result;
  }
  
  /**
   * Serialises the whole document with JDOM's default output. An empty fileName rewrites the file
   * last opened or saved; any other name is written and becomes the new default target. Returns
   * false and prints the stack trace on an I/O failure.
   */
  public boolean writeXML(String fileName){
    boolean result=false;
      XMLOutputter out = new XMLOutputter();
      try {
        FileOutputStream fOut;
        if(fileName.equals("")) {
          fOut = new FileOutputStream(new File(loadedFileName));
        }else{
          loadedFileName = fileName;
          fOut = new FileOutputStream(new File(fileName));
        }
        out.output(xmlDocLoaded,fOut);
        fOut.close();
        result=true;
      }catch(IOException e){
        e.printStackTrace();
      }
      return result;
  }
  
  
  /**
   * Replaces the current document with the parsed file. The name is recorded before parsing, so it
   * stays set even when parsing fails; on failure the document stays null and the result is false.
   * Only a successful parse fires the update event that migrates the data and refreshes listeners.
   */
  public boolean openXML(String filename){
    boolean result = false;
    loadedFileName = filename;
    xmlDocLoaded = null;
    System.gc();
    try {
      if(filename.equals("")) {
        // An empty name reads a fixed file from the working directory and makes no backup copy.
        xmlDocLoaded = new SAXBuilder().build(".\\Arbeits-Stunden.xml");
      }else{
          // Copies the file before parsing to a name ending in the weekday number from Date.getDay
          // (0 for Sunday up to 6), so at most seven rolling backups exist and each is overwritten
          // a week later; a failed copy only prints a stack trace and loading continues.
          copyFile(filename,filename+"_backup_day_"+Calendar.getInstance().getTime().getDay() );
          xmlDocLoaded = new SAXBuilder().build(filename);
      }
      result = true;
      fireUpdateXMLEvent();
    }catch(JDOMException e) {
      e.printStackTrace();
    }catch(IOException e) {
      e.printStackTrace();
    }
    // Runs even after a failed load; with no document the computation just returns the configured
    // offset, and the value is not stored here.
    getTotalOvertime(false);
    return result;
  }
  
  /**
   * Streams in 65535-byte chunks until read returns -1, writing only the len bytes actually read
   * because the last chunk is usually partial; the caller closes both streams.
   */
  static void copy(InputStream in, OutputStream out) throws IOException {
	    byte[] buffer = new byte[65535];
	    int len;
	    while ((len = in.read(buffer)) != -1) {
	      out.write(buffer, 0, len);
	    }
	  }
	  /**
	   * Copies a file
	   * 
	   * @param src
	   *            path of the source file
	   * 
	   * @param dest
	   *            path of the target file
	   */
	  static void copyFile(String src, String dest){
	    // Errors are printed and swallowed, so callers get no signal that the copy failed; both
	    // streams are closed in finally even when opening the second one fails.
	    FileInputStream fis = null;
	    FileOutputStream fos = null;
	    try {
	      System.out.println(src);
	      fis = new FileInputStream(src);
	      fos = new FileOutputStream(dest);
	      copy(fis, fos);
	    }catch(IOException e) {
	    	e.printStackTrace();
		}finally {
	      if (fis != null) {
	        try {
	          fis.close();
	        }catch(IOException e) { /* ignore */
	        }
	      }
	      if (fos != null) {
	        try {
	          fos.close();
	        }catch(IOException e) { /* ignore */
	        }
	      }
	    }
	  }

  public boolean isXMLLoaded(){
    if(xmlDocLoaded!=null){ return true; }else{ return false; }
  }

  // Returned Liste enthält ID-basiert ->ZEITEN<-
  public HashMap<Integer,ArrayList<String>> getListOfIDs(String date){
    // Builds id to eight field values for one date in the pos_ order, using "" for any missing
    // child, e.g. {0=[08:00, 12:00, 00:15, 4.0, ...]}. Returns null, not an empty map, when no
    // document is open or the date is absent; a date with no ids gives an empty map.
    HashMap<Integer,ArrayList<String>> list = new HashMap<Integer,ArrayList<String>>();
    Element el_date = null;
    if(xmlDocLoaded == null) {
      return null;
    }
    Iterator<Element> it_date = xmlDocLoaded.getRootElement().getChildren(element_name_date).iterator();
    while(it_date.hasNext()){
      el_date = it_date.next();
      if(el_date.getAttributeValue(element_name_date).equals(date)) {
        // Datum ausgesucht Date-Gefunden
        break;
      }
      // Reset on every non-matching pass so that leaving the loop without a break leaves null,
      // which signals that the date was not found.
      el_date = null;
    }
    if(el_date == null ) {
      return null;
    }

    Iterator<Element> it_id = el_date.getChildren(element_name_id).iterator();
    while(it_id.hasNext()) {
      Element el_id = it_id.next();
      ArrayList<String> values = new ArrayList<String>();
      // Keys come from the id attribute and go into a HashMap, so the result has no document
      // order.
      int id = Integer.parseInt(el_id.getAttributeValue(element_name_id));
      if(el_id.getChild(element_name_startTime) == null ) values.add("");
      else values.add(el_id.getChild(element_name_startTime).getAttributeValue(element_name_startTime));
      if(el_id.getChild(element_name_endTime) == null ) values.add("");
      else values.add(el_id.getChild(element_name_endTime).getAttributeValue(element_name_endTime));
      if(el_id.getChild(element_name_pause) == null ) values.add("");
      else values.add(el_id.getChild(element_name_pause).getAttributeValue(element_name_pause));
      if(el_id.getChild(element_name_hours) == null ) values.add("");
      else values.add(el_id.getChild(element_name_hours).getAttributeValue(element_name_hours));
      if(el_id.getChild(element_name_company) == null ) values.add("");
      else values.add(el_id.getChild(element_name_company).getAttributeValue(element_name_company));
      if(el_id.getChild(element_name_project) == null ) values.add("");
      else values.add(el_id.getChild(element_name_project).getAttributeValue(element_name_project));
      if(el_id.getChild(element_name_workpackage) == null ) values.add("");
      else values.add(el_id.getChild(element_name_workpackage).getAttributeValue(element_name_workpackage));
      if(el_id.getChild(element_name_notice) == null ) values.add("");
      else values.add(el_id.getChild(element_name_notice).getAttributeValue(element_name_notice));
      println("list:"+id+" -> " + values);
      list.put(id,values);
    }
    return list;
  }

  // Method sucht das Id Element anhand des Datums und der übergebenen ID
  private Element getElementOfDateID(String date, int id){
    // Returns the id element only from the first date element with this string; the id is compared
    // as text, so a stored "01" would not match 1, and a found date without that id gives null.
    if(xmlDocLoaded!=null){
      Iterator<Element> it_date = xmlDocLoaded.getRootElement().getChildren(element_name_date).iterator();
      while(it_date.hasNext()){
        Element el_date = it_date.next();
        if(el_date.getAttribute(element_name_date).getValue().equals(date)){
          // Datum existiert(e) schon
          Iterator<Element> it_id = el_date.getChildren(element_name_id).iterator();
          while(it_id.hasNext()) {
            Element el_id = it_id.next();
            if(el_id.getAttribute(element_name_id).getValue().equals(String.valueOf(id))){
              return el_id;
            }
          }
          return null;
        }
      }
    }
    return null;
  }

  /**
   * Method getTotalOvertime:
   *
   * Berechnet die Gesamtstundenanzahl anhand
   * der geloggten Arbeitszeiten
   *
   */
  public float getTotalOvertime( boolean writeToCSV ){
    // Sums worked hours minus pauses over all entries, subtracts expected hours per day and adds
    // ConfigReader's overtime offset. Expected hours are 0 for a weekend or a date holding any
    // holiday entry (company, project and workpackage equal to the configured holiday ones,
    // ignoring case), otherwise the configured regular day hours, counted once per date. With
    // writeToCSV it also writes HourList.csv to the working directory and reports the outcome in a
    // dialog.
    float pause =0,hours = 0, prefhour = 0;
    float total_sum_worked = 0,total_sum_should_work=0;
    String strDate = "";
    // Columns are separated by ';' and the numbers written below use ',' as decimal mark; the
    // header row is followed by a row holding only ';'.
    String csvString = "Date;Company;Project;Workpackage;Account;needed default work hours;worked hours;Pause\n;\n";
    if(xmlDocLoaded!=null){
      Iterator<Element> it_date = xmlDocLoaded.getRootElement().getChildren(element_name_date).iterator();
      while(it_date.hasNext()){
        Element el_date = it_date.next() ;
        if(el_date!=null) {
          print(el_date.getAttributeValue(element_name_date));
          // The date is written without a line break, so the first entry of each date continues on
          // the date's row and later entries start with an empty first column.
          if(writeToCSV) csvString += el_date.getAttributeValue(element_name_date);
          Iterator<Element> it_id_pref = el_date.getChildren(element_name_id).iterator();
          // Decides prefhour for the whole date: a holiday entry or a weekend stops the loop with
          // 0; otherwise each pass sets the regular hours, so an ordinary weekday ends with
          // ConfigReader's regular value.
          while(it_id_pref.hasNext())
          {
            Element el_id = it_id_pref.next();
            strDate = el_date.getAttributeValue(element_name_date);
            // The d.m.yyyy text is parsed by hand into a Date built from now; months are 1-based
            // in the file and 0-based in Date, and Date years count from 1900. For "5.3.yyyy": day
            // 5, strDate becomes "3.yyyy", month index 2.
            Date dateO = GregorianCalendar.getInstance().getTime();
            dateO.setDate(Integer.parseInt(strDate.substring(0,strDate.indexOf("."))));
            strDate = strDate.substring(strDate.indexOf(".")+1, strDate.length());
            dateO.setMonth(Integer.parseInt(strDate.substring(0,strDate.indexOf(".")))-1);
            dateO.setYear(Integer.parseInt(strDate.substring(strDate.indexOf(".")+1, strDate.length()))-1900);
            if( (el_id.getChild(element_name_company).getAttributeValue(element_name_company).equalsIgnoreCase(ConfigReader.getInstance().getHolidayCompany())
                && el_id.getChild(element_name_project).getAttributeValue(element_name_project).equalsIgnoreCase(ConfigReader.getInstance().getHolidayProject())
                && el_id.getChild(element_name_workpackage).getAttributeValue(element_name_workpackage).equalsIgnoreCase(ConfigReader.getInstance().getHolidayWorkpackage()))
                || (dateO.getDay()==CalendarPanel.SUNDAY || dateO.getDay()==CalendarPanel.SATURDAY) ){
              prefhour = 0;
              break; // -> Feiertag oder Wochenende: DefaultDayHour auf 0 setzen und beenden
            }else{
              prefhour=ConfigReader.getInstance().getRegularDayWorkHours();
            }
          }
          Iterator<Element> it_id = el_date.getChildren(element_name_id).iterator();
          while(it_id.hasNext())
          {
            Element el_id = it_id.next() ;
            if(writeToCSV) csvString += ";"+el_id.getChild(element_name_company).getAttributeValue(element_name_company);
            if(writeToCSV) csvString += ";"+el_id.getChild(element_name_project).getAttributeValue(element_name_project);
            if(writeToCSV) csvString += ";"+el_id.getChild(element_name_workpackage).getAttributeValue(element_name_workpackage);
            if(writeToCSV) csvString += ";"+getWorkPackageAccount(el_id.getChild(element_name_company).getAttributeValue(element_name_company),
                el_id.getChild(element_name_project).getAttributeValue(element_name_project),
                el_id.getChild(element_name_workpackage).getAttributeValue(element_name_workpackage));
            strDate = el_date.getAttributeValue(element_name_date);
            Date dateO = GregorianCalendar.getInstance().getTime();
            dateO.setDate(Integer.parseInt(strDate.substring(0,strDate.indexOf("."))));
            strDate = strDate.substring(strDate.indexOf(".")+1, strDate.length());
            dateO.setMonth(Integer.parseInt(strDate.substring(0,strDate.indexOf(".")))-1);
            dateO.setYear(Integer.parseInt(strDate.substring(strDate.indexOf(".")+1, strDate.length()))-1900);
            pause = 0;
            // An empty or missing pause counts as 0; any other value must be a key of pauseTimeMap
            // such as "00:30" (0.5), since an unknown label gives null and the unboxing throws.
            if(el_id.getChild(element_name_pause)!=null) if(!el_id.getChild(element_name_pause).getAttributeValue(element_name_pause).equals("")) pause = Float.valueOf(pauseTimeMap.get(el_id.getChild(element_name_pause).getAttributeValue(element_name_pause)).floatValue());
            hours = 0;
            // hours is stored as decimal text like "8.5" and parsed with Float.valueOf; hours
            // minus pause is what counts as worked.
            if(el_id.getChild(element_name_hours)!=null) hours = Float.valueOf((el_id.getChild(element_name_hours).getAttributeValue(element_name_hours))).floatValue();
            println(";"+prefhour +";"+ hours +";"+pause);
            if(writeToCSV) csvString += ";"+String.valueOf(prefhour).replace(".", ",")+";"+String.valueOf(hours).replace(".", ",")+";"+String.valueOf(pause).replace(".", ",")+"\n";
            total_sum_worked += hours-pause;
            // Example: a weekday with entries of 4.0 h (no pause) and 5.0 h (pause 00:30) and
            // regular hours 8 adds 8.5 to worked and 8 to expected, so the day contributes +0.5.
            // Zeroing prefhour after the first entry is what makes the expected hours count only
            // once per date.
            total_sum_should_work += prefhour;
            // reset
            prefhour=0;
          }
        }
      }
    }
    println("");
    println("OvertimeOffset: "+ConfigReader.getInstance().getOvertimeOffset());
    println(total_sum_worked+" - "+total_sum_should_work+" = "+(ConfigReader.getInstance().getOvertimeOffset()+total_sum_worked-total_sum_should_work));
    if(writeToCSV) csvString += ";\n;\n";
    if(writeToCSV) csvString += ";OvertimeOffset: "+ConfigReader.getInstance().getOvertimeOffset()+"\n";
    if(writeToCSV) csvString += ";"+String.valueOf(total_sum_worked).replace(".", ",")+" - "+String.valueOf(total_sum_should_work).replace(".", ",")+
        " = "+String.valueOf(ConfigReader.getInstance().getOvertimeOffset()+total_sum_worked-total_sum_should_work).replace(".", ",")+"\n";
    if(writeToCSV){
      try {
        FileWriter fw = new FileWriter("./HourList.csv");
        fw.write(csvString);
        fw.flush();
        fw.close();
        WorkHoursJFrame.getInstance().showMessageDialog("Generation of CSV file was successful!", null);
      } catch (IOException e) {
        WorkHoursJFrame.getInstance().showMessageDialog("Generation of CSV file failed!", e);
      }
    }
    // Offset plus net worked minus expected: positive means overtime, negative a deficit; with no
    // document this is just the offset.
    return (ConfigReader.getInstance().getOvertimeOffset()+total_sum_worked-total_sum_should_work);
  }
  
  
  /**
   * For each year from startYear to endYear inclusive, builds day.month. strings for five fixed
   * dates and six dates derived from Easter Sunday, then stores each as a zero-hour entry under
   * the configured holiday company, project and workpackage. Re-running over the same years adds
   * nothing new because addDayWorkHours skips identical entries.
   */
  public boolean calculateHolidays(int startYear, int endYear){
    System.out.println(startYear+"-"+endYear);
    boolean result  =true;
    int m,a,k,d,r,og,sz,oe=0,easterSunday = 0,easterSundayMonth = 0,bufferDay=0;
    int bufferMonth=3;
    int x;
    ArrayList<String> staticHolidays = new ArrayList<String>();
    for(int curYear=startYear; curYear<=endYear; curYear++){
      staticHolidays.clear();
      staticHolidays.add("1.1.");
      staticHolidays.add("1.5.");
      staticHolidays.add("3.10.");
      staticHolidays.add("25.12.");
      staticHolidays.add("26.12.");
      // Osterformel (Gauss)
      a = curYear % 19;
      // og is a March day number that may exceed 31, and oe moves it forward to a Sunday; their
      // sum is Easter Sunday counted from the start of March.
      k = curYear/100;
      m = 15 + ((3*k+3)/4) - ((8*k+13)/25);
      d = ((19*a)+m) % 30;
      x = (2 - ((3*k+3)/4));
      r = (d/29) + ((d/28)-(d/29))*(a/11);
      og = (21 + d - r); // Ostergrenze
      sz = (7 - ((curYear + (curYear/4) + x) % 7));
      oe = (7 -((og - sz) % 7));
      easterSunday = (og+oe);
      // A day number above 31 is carried into April: og + oe = 38 becomes day 7 of month 4.
      if (easterSunday <= 31) {
        easterSundayMonth =3;
      } else {
        easterSunday-=31;
        easterSundayMonth =4;
      }
      staticHolidays.add(easterSunday+"."+easterSundayMonth+".");
      // Each derived date shifts the Easter day and month by fixed amounts and rolls over at 31
      // days; the println labels name the resulting days.
      bufferDay = easterSunday + 1;
      bufferMonth = easterSundayMonth;
      if(bufferDay>31){ bufferDay -=31; bufferMonth++;}
      println("easterMonday:"+bufferDay+"("+easterSunday+")"+"; easterMondayMonth: "+bufferMonth+"("+easterSundayMonth+")");
      staticHolidays.add(bufferDay+"."+bufferMonth+".");
      bufferDay = easterSunday -2;
      bufferMonth = easterSundayMonth;
      // A day at or below 0 wraps back into the previous month by adding 31: Easter on day 1 of
      // month 4 gives -1 here, which becomes day 30 of month 3.
      if(bufferDay<=0){ bufferDay += 31; bufferMonth = easterSundayMonth-1;}
      println("Karfreitag:"+bufferDay+"("+easterSunday+")"+"; Karfreitag(Monat): "+bufferMonth+"("+easterSundayMonth+")");
      staticHolidays.add(bufferDay+"."+bufferMonth+".");
      bufferDay = easterSunday +9;
      bufferMonth = easterSundayMonth+1;
      if(bufferDay>31){ bufferDay -=31; bufferMonth=easterSundayMonth+2;}
      println("Himmelfahrt:"+bufferDay+"("+easterSunday+")"+"; Himmelfahrt(Monat): "+bufferMonth+"("+easterSundayMonth+")");
      staticHolidays.add(bufferDay+"."+bufferMonth+".");
      bufferDay = easterSunday +19;
      bufferMonth = easterSundayMonth+1;
      if(bufferDay>31){ bufferDay -=31; bufferMonth=easterSundayMonth+2;}
      println("Pfingstsonntag:"+bufferDay+"("+easterSunday+")"+"; Pfingstsonntag(Monat): "+bufferMonth+"("+easterSundayMonth+")");
      staticHolidays.add(bufferDay+"."+bufferMonth+".");
      bufferDay = easterSunday +20;
      bufferMonth = easterSundayMonth+1;
      if(bufferDay>31){ bufferDay -=31; bufferMonth=easterSundayMonth+2;}
      println("Pfingstmontag:"+bufferDay+"("+easterSunday+")"+"; Pfingstmontag(Monat): "+bufferMonth+"("+easterSundayMonth+")");
      staticHolidays.add(bufferDay+"."+bufferMonth+".");
      println("Ostern: "+curYear+" -> " +staticHolidays);
      DayWorkhoursType dayWorkhours = new DayWorkhoursType();
      // timeMap's first value is the one for "00:00", 0.0, so each holiday entry records zero
      // hours, and getTotalOvertime then sets the expected hours of that date to 0.
      dayWorkhours.setHours(String.valueOf(timeMap.values().toArray()[0]));
      dayWorkhours.setCompany(ConfigReader.getInstance().getHolidayCompany());
      dayWorkhours.setProject(ConfigReader.getInstance().getHolidayProject());
      dayWorkhours.setWorkpackage(ConfigReader.getInstance().getHolidayWorkpackage());
      dayWorkhours.setNotice("Holiday");
      // Strings like "25.12." get the year appended, giving the unpadded d.m.yyyy form used by the
      // rest of the class.
      for(int i = 0; i < staticHolidays.size(); i++){
        // Because && short-circuits, once result is false no later holiday in this or any
        // following year is added; the method returns false in that case.
        result = result && addDayWorkHours(staticHolidays.get(i)+String.valueOf(curYear), dayWorkhours,false);
      }
    }
    return result;
  }
  
  /**
   * These getters return "" when the date or id does not exist; when the id exists but lacks the
   * requested child, getChild returns null and the call throws.
   */
  public String getStartTime(String date, int id){
    String startTime = "";
    Element idElement = getElementOfDateID(date,id);
    if(idElement!=null){
      startTime = idElement.getChild(element_name_startTime).getAttributeValue(element_name_startTime);
    }
    println("startTime("+date+";"+id+"): "+startTime);
    return startTime;
  }
  
  public String getEndTime(String date, int id){
    String endTime = "";
    Element idElement = getElementOfDateID(date,id);
    if(idElement!=null){
      endTime = idElement.getChild(element_name_endTime).getAttributeValue(element_name_endTime);
    }
    println("endTime("+date+";"+id+"): "+endTime);
    return endTime;
  }

  public String getCompanyOfDate(String date, int id){
    String company = "";
    Element idElement = getElementOfDateID(date,id);
    if(idElement!=null){
      company = idElement.getChild(element_name_company).getAttributeValue(element_name_company);
    }
    println("company("+date+";"+id+"): "+company);
    return company;
  }

  public String getProjectOfDate(String date, int id){
    String description = "";
    Element idElement = getElementOfDateID(date,id);
    if(idElement!=null){
      description = idElement.getChild(element_name_project).getAttributeValue(element_name_project);
    }
    println("description("+date+";"+id+"): "+description);
    return description;
  }

  public String getWorkPackageOfDate(String date, int id){
    String description = "";
    Element idElement = getElementOfDateID(date,id);
    if(idElement!=null){
      description = idElement.getChild(element_name_workpackage).getAttributeValue(element_name_workpackage);
    }
    println("description("+date+";"+id+"): "+description);
    return description;
  }

  // Liste mit allen Firmen
  public ArrayList<String> getAllCompanies(){
    // Companies sit under one company container below the root; each company element has a
    // sanitised element name and keeps its real name in the name attribute, which is what this
    // list returns. The list is empty when no document or container exists.
    ArrayList<String> list = new ArrayList<String>();
    if(isXMLLoaded()){
      Element el_company = xmlDocLoaded.getRootElement().getChild(element_name_company);
      // Laden aller Unterelemente
      if(el_company!=null){
        for(int i=0; i<el_company.getChildren().size(); i++){
          list.add(((Element)el_company.getChildren().get(i)).getAttributeValue(element_name_name));
        }
      }
    }else{
      return list;
    }
    println("COMPANY--------------------------------------------------------------------------");
    println(list);
    println("---------------------------------------------------------------------------------");
    return list;
  }

  /**
   * Reads the projects of the first company whose name attribute matches. With showHidden false,
   * projects with hidden="true" are left out.
   */
  public ArrayList<Project> getAllProjectsOfCompanyAsObject(String company, boolean showHidden){
    ArrayList<Project> list = new ArrayList<Project>();
    if(isXMLLoaded()){
      Element el_company = xmlDocLoaded.getRootElement().getChild(element_name_company);
      // Laden aller Unterelemente
      if(el_company!=null){
        for(int i=0; i<el_company.getChildren().size(); i++){
          if(((Element)el_company.getChildren().get(i)).getAttributeValue(element_name_name).equals(company)){
            Element el_projects = ((Element)el_company.getChildren().get(i)).getChild(element_name_projects);
            if(el_projects!=null){
              for(int x=0; x<el_projects.getChildren().size(); x++){
                Element el_pr = (Element)el_projects.getChildren().get(x);
                String hiddenValue = el_pr.getAttributeValue(element_name_hidden);
                Project pr = new Project();
                pr.setCompanyName(company);
                pr.setName(el_pr.getAttributeValue(element_name_name));
                pr.setHidden(Boolean.parseBoolean(hiddenValue));
                // A null hiddenValue takes the else branch, so a project without the attribute is
                // added even when showHidden is false.
                if(!showHidden && hiddenValue != null){
                  if(!Boolean.parseBoolean(hiddenValue)) {
                    list.add(pr);
                  }
                }else{
                  list.add(pr);
                }
              }
            }
            break;
          }
        }
      }
    }else{
      return list;
    }
    println("PROJECT--------------------------------------------------------------------------");
    println(list);
    println("---------------------------------------------------------------------------------");
    return list;
  }


  // Liste mit allen Projekten (String-Array)
  public ArrayList<String> getAllProjectsOfCompany(String company, boolean showHidden){
    // Same filtering and order as getAllProjectsOfCompanyAsObject, reduced to names.
    ArrayList<String> list = new ArrayList<String>();
    ArrayList<Project> projectList = getAllProjectsOfCompanyAsObject(company, showHidden);
    for(int i=0; i<projectList.size(); i++){
      list.add(projectList.get(i).getName());
    }
    return list;
  }

  // Liste mit allen Workpackages von einem Projekt
  public ArrayList<Workpackage> getAllWorkpackagesForProject(String company, String project, boolean showHidden){
    // Walks company, project and then its workpackages child, building Workpackage objects with
    // name, owning company and project, account number and hidden flag. Hidden filtering works as
    // for projects, so a missing hidden attribute keeps the workpackage visible; a project without
    // a workpackages child yields nothing.
    ArrayList<Workpackage> workpackages = new ArrayList<Workpackage>();
    if(isXMLLoaded()){
      Element el_company = xmlDocLoaded.getRootElement().getChild(element_name_company);
      // Laden aller Unterelemente
      if(el_company!=null){
        for(int y=0; y<el_company.getChildren().size(); y++ ){
          if(((Element)el_company.getChildren().get(y)).getAttributeValue(element_name_name).equals(company)){
            Element el_projects = ((Element)el_company.getChildren().get(y)).getChild(element_name_projects);
            if(el_projects!=null){
              for(int i=0; i<el_projects.getChildren().size(); i++){
                Element el_pr = (Element)el_projects.getChildren().get(i);
                if( el_pr.getAttributeValue(element_name_name).equals(project) && el_pr.getChild(element_name_workpackages)!=null){
                  for(int x=0; x<el_pr.getChild(element_name_workpackages).getChildren().size(); x++){
                    Element el_workpa = (Element)el_pr.getChild(element_name_workpackages).getChildren().get(x);
                    String hiddenValue = el_workpa.getAttributeValue(element_name_hidden);
                    Workpackage wp = new Workpackage();
                    wp.setName(el_workpa.getAttributeValue(element_name_name));
                    wp.setCompanyName(company);
                    wp.setProjectName(project);
                    wp.setAccountNumber(el_workpa.getAttributeValue(element_name_account));
                    wp.setHidden(Boolean.parseBoolean(hiddenValue));
                    if(!showHidden && hiddenValue != null){
                      if(!wp.isHidden()) workpackages.add(wp);
                    }else{
                      workpackages.add(wp);
                    }
                  }
                  // Leaves only the project loop; the company loop keeps scanning the remaining
                  // companies.
                  break;
                }
              }
            }
          }
        }
      }
    }else{
      return workpackages;
    }
    println("WORKPACKAGE----------------------------------------------------------------------");
    println("company: "+company);
    println("project: "+project);
    println(workpackages);
    println("---------------------------------------------------------------------------------");
    return workpackages;
  }


  // Neue Firma hinzufügen
  public boolean addCompany(String company){
    // Adds a company unless no document is open or the exact name already exists. Lookups in this
    // class go through the name attribute, so two names that sanitise to the same element name can
    // coexist.
    println("Model.addPCompany("+company+"){...}");
    if(!isXMLLoaded()) {
      return false;
    }
    ArrayList<String> companyList = getAllCompanies();
    if(companyList.contains(company)) {
      return false;
    }
    Element el_company = xmlDocLoaded.getRootElement().getChild(element_name_company);
    Element el_newCompany = new Element(this.getXMLElementNameValid(company));
    el_newCompany.setAttribute(element_name_name,company);
    // The company container is created on the first company added.
    if(el_company==null){
      el_company = new Element(element_name_company);
      el_company.addContent(el_newCompany);
      xmlDocLoaded.getRootElement().addContent(el_company);
    }else {
      el_company.addContent(el_newCompany);
    }
    return true;
  }

  /**
   * Removes the first company element whose name attribute matches, together with its projects and
   * workpackages, and returns what removeContent reports. The company container must already
   * exist; logged date entries naming the company are left as they are.
   */
  public boolean deleteCompany(String company){
    println("Model.deleteCompany("+company+"){...}");
    boolean result = false;
    if(!isXMLLoaded()) {
      return false;
    }
    for(int i=0; i<xmlDocLoaded.getRootElement().getChild(element_name_company).getChildren().size(); i++){
      Element el_company = (Element) xmlDocLoaded.getRootElement().getChild(element_name_company).getChildren().get(i);
      if(el_company!=null && el_company.getAttributeValue(element_name_name).equals(company)){
        result = xmlDocLoaded.getRootElement().getChild(element_name_company).removeContent(el_company);
        break;
      }
    }
    return result;
  }

  // Neues Project hinzufügen
  public boolean addProject(String company, String projectName, boolean isHidden){
    // Adds a project under the named company with an empty workpackages child, which
    // addWorkPackage later appends to directly. A name already present, hidden or not, is rejected
    // because the duplicate check passes showHidden true.
    println("Model.addProject("+company+","+projectName+"){...}");
    if(!isXMLLoaded()) {
      return false;
    }
    ArrayList<String> companyList = getAllCompanies();
    ArrayList<String> projectList = getAllProjectsOfCompany(company, true);
    if(companyList.contains(company) && projectList.contains(projectName)) {
      return false;
    }
    Element el_companies = xmlDocLoaded.getRootElement().getChild(element_name_company);
    for(int i=0; i<el_companies.getChildren().size(); i++){
      if(((Element)el_companies.getChildren().get(i)).getAttributeValue(element_name_name).equals(company)){
        Element el_projects = ((Element)el_companies.getChildren().get(i)).getChild(element_name_projects);
        Element el_newProject = new Element(this.getXMLElementNameValid(projectName));
        Element el_workpackages = new Element(element_name_workpackages);
        el_newProject.setAttribute(element_name_name,projectName);
        el_newProject.setAttribute(element_name_hidden,Boolean.toString(isHidden));
        el_newProject.addContent(el_workpackages);
        // The first project of a company also creates that company's projects container.
        if(el_projects==null){
          el_projects = new Element(element_name_projects);
          el_projects.addContent(el_newProject);
          ((Element)el_companies.getChildren().get(i)).addContent(el_projects);
        }else {
          el_projects.addContent(el_newProject);
        }
        break;
      }
    }
    return true;
  }

  /**
   * Sets only the hidden flag of the matching project and returns true if one was found; the
   * matching company must have a projects container.
   */
  public boolean modifyProject(String companyName, String projectName, boolean isHidden){
    boolean result = false;
    println("Model.modifyProject("+companyName+","+projectName+","+(isHidden ? "True" : "False")+"){...}");
    if(!isXMLLoaded()) {
      return result;
    }
    // TODO: Brauche Objektreferenz nur für aktuelle Firma
    for(int y=0; y<xmlDocLoaded.getRootElement().getChild(element_name_company).getChildren().size(); y++){
      Element el_company = (Element) xmlDocLoaded.getRootElement().getChild(element_name_company).getChildren().get(y);
      if(el_company.getAttributeValue(element_name_name).equals(companyName)){
        for(int i=0; i<el_company.getChild(element_name_projects).getChildren().size(); i++){
          Element el_project = (Element) el_company.getChild(element_name_projects).getChildren().get(i);
          if(el_project!=null && el_project.getAttributeValue(element_name_name).equals(projectName)){
            el_project.setAttribute(this.element_name_hidden, Boolean.toString(isHidden));
            result = true;
            break;
          }
        }
      }
    }
    return result;
  }
  // Projekt löschen
  public boolean deleteProject(String company, String projectName){
    // Removes the matching project and all its workpackages; date entries that name it are not
    // changed.
    println("Model.deleteProject("+company+","+projectName+"){...}");
    boolean result = false;
    if(!isXMLLoaded()) {
      return false;
    }
    // TODO: Brauche Objektreferenz nur für aktuelle Firma
    for(int y=0; y<xmlDocLoaded.getRootElement().getChild(element_name_company).getChildren().size(); y++){
      Element el_company = (Element) xmlDocLoaded.getRootElement().getChild(element_name_company).getChildren().get(y);
      if(el_company.getAttributeValue(element_name_name).equals(company)){
        for(int i=0; i<el_company.getChild(element_name_projects).getChildren().size(); i++){
          Element el_project = (Element) el_company.getChild(element_name_projects).getChildren().get(i);
          if(el_project!=null && el_project.getAttributeValue(element_name_name).equals(projectName)){
            result = el_company.getChild(element_name_projects).removeContent(el_project);
            break;
          }
        }
      }
    }
    return result;
  }

  /**
   * Never returns null: a fresh empty Project comes back when nothing is loaded or the project is
   * unknown, whereas getWorkPackage returns null in those cases.
   */
  public Project getProject(String company, String project){
    Project pr = new Project();
    println("getProject("+company+", "+project+"){...}");
    if(!isXMLLoaded()) {
      return pr;
    }
    ArrayList<Project> projectList = getAllProjectsOfCompanyAsObject(company, true);
    for(int i=0; i<projectList.size(); i++){
      if(projectList.get(i).getName().equals(project)){
        pr = projectList.get(i);
        break;
      }
    }
    return pr;
  }

  public Workpackage getWorkPackage(String company, String project, String workpackage){
    Workpackage wp = null;
    println("getWorkPackage("+company+", "+project+", "+workpackage+"){...}");
    if(!isXMLLoaded()) {
      return wp;
    }
    ArrayList<Workpackage> workpackageList = getAllWorkpackagesForProject(company, project, true);
    for(int i=0; i<workpackageList.size(); i++){
      if(workpackageList.get(i).getName().equals(workpackage)){
        wp = workpackageList.get(i);
        break;
      }
    }
    return wp;
  }

  // Workpackage Konto ausgeben
  public String getWorkPackageAccount(String company, String project, String workpackage){
    // Also finds hidden workpackages; returns "" when none matches and null when it exists without
    // an account attribute, because getAttributeValue gives null for a missing attribute.
    println("getWorkPackageAccount("+company+", "+project+", "+workpackage+"){...}");
    String account = "";
    if(!isXMLLoaded()) {
      return account;
    }
    ArrayList<Workpackage> workpackageList = getAllWorkpackagesForProject(company, project, true);
    for(int i=0; i<workpackageList.size(); i++){
      if(workpackageList.get(i).getName().equals(workpackage)){
        account = workpackageList.get(i).getAccountNumber();
        break;
      }
    }
    return account;
  }

  // Workpackage hinzufügen
  public boolean addWorkPackage(String company, String project, String workpackage, String account, boolean isHidden){
    // Appends a workpackage element with name, account and hidden attributes under the matching
    // project's workpackages child. Returns false when no document is open, the company or project
    // is missing, or a workpackage of that name, hidden or not, already exists.
    println("addWorkPackage("+company+","+project+","+workpackage+","+account+","+Boolean.toString(isHidden)+"){...}");
    boolean result = false;
    if(!isXMLLoaded()) {
      return result;
    }
    Element el_company = xmlDocLoaded.getRootElement().getChild(element_name_company);
    for(int y=0; y<el_company.getChildren().size(); y++){
      if(((Element)el_company.getChildren().get(y)).getAttributeValue(element_name_name).equals(company)){
        Element el_projects = ((Element)el_company.getChildren().get(y)).getChild(element_name_projects);
        if(el_projects!=null){
          for(int i=0; i<el_projects.getChildren().size(); i++){
            Element el_pr = (Element)el_projects.getChildren().get(i);
            if( el_pr.getAttributeValue(element_name_name).equals(project)){
              ArrayList<Workpackage> workpackageList = getAllWorkpackagesForProject(company, project, true);
              println("workpackage-list:"+workpackageList);
              result = true;
              for(int j=0; j<workpackageList.size(); j++){
                if(workpackageList.get(j).getName().equals(workpackage)){
                  result = false;
                  println("Workpackage "+workpackage+" does exist!");
                  break;
                }
              }
              if(result){
                println("Workpackage "+workpackage+" does not exist!");
                Element el_workpackage = new Element(this.getXMLElementNameValid(workpackage));
                el_workpackage.setAttribute(this.element_name_name,workpackage);
                el_workpackage.setAttribute(this.element_name_account,account);
                el_workpackage.setAttribute(this.element_name_hidden,Boolean.toString(isHidden));
                el_pr.getChild(this.element_name_workpackages).addContent(el_workpackage);
              }
            }
          }
          // The break leaves the company loop after the first company of that name, whether or not
          // the project was found.
          break;
        }
      }
    }
    return result;
  }
  
  /**
   * Walks every logged entry and, where company and project match and the workpackage equals
   * oldWorkpackageName, writes the new name and a hidden attribute onto that entry's workpackage
   * element. The catalogue below the company container is not touched here. Returns true whenever
   * a document is loaded, even if nothing matched.
   */
  public boolean modifyWorkpackage(String defCompany, String defProject, String oldWorkpackageName, String newWorkpackageName, boolean isHidden){
    println("modifyWorkpackage("+oldWorkpackageName+","+newWorkpackageName
        +","+Boolean.toString(isHidden)+"){}");
    if(!isXMLLoaded()) return false;
    for(int i=0; i<xmlDocLoaded.getRootElement().getChildren(element_name_date).size(); i++){
      Element el_date = (Element) xmlDocLoaded.getRootElement().getChildren(element_name_date).get(i);
      for(int j=0; j<el_date.getChildren(element_name_id).size(); j++){
        Element el_id = (Element) el_date.getChildren(element_name_id).get(j);
        String company = el_id.getChild(element_name_company).getAttributeValue(element_name_company);
        String project = el_id.getChild(element_name_project).getAttributeValue(element_name_project);
        String workpackage = el_id.getChild(element_name_workpackage).getAttributeValue(element_name_workpackage);
        if(defCompany.equals(company) && defProject.equals(project)){
          if(oldWorkpackageName.equals(workpackage)){
            Element el_workpackage = el_id.getChild(element_name_workpackage);
            el_workpackage.setAttribute(element_name_workpackage, newWorkpackageName);
            el_workpackage.setAttribute(element_name_hidden, Boolean.toString(isHidden));
          }
        }
      }
    }
    return true;
  }

  // Workpackage löschen
  public boolean deleteWorkPackage(String company, String project, String workpackage, String account){
    // Removes the workpackage with this name from the matching project's workpackages child after
    // confirming through getAllWorkpackagesForProject that it exists. Returns false when nothing
    // was removed; logged date entries keep naming it.
    println("deleteWorkPackage("+company+","+project+","+workpackage+","+account+"){...}");
    boolean result = false;
    if(!isXMLLoaded()) {
      return result;
    }
    Element el_company = xmlDocLoaded.getRootElement().getChild(element_name_company);
    for(int y=0; y<el_company.getChildren().size(); y++){
      if(((Element)el_company.getChildren().get(y)).getAttributeValue(element_name_name).equals(company)){
        Element el_projects = ((Element)el_company.getChildren().get(y)).getChild(element_name_projects);
        if(el_projects!=null){
          for(int i=0; i<el_projects.getChildren().size(); i++){
            Element el_pr = (Element)el_projects.getChildren().get(i);
            if( el_pr.getAttributeValue(element_name_name).equals(project)){
              ArrayList<Workpackage> workpackageList = getAllWorkpackagesForProject(company, project, true);
              result = false;
              for(int j=0; j<workpackageList.size(); j++){
                if(workpackageList.get(j).getName().equals(workpackage)){
                  result = true;
                  println("Workpackage "+workpackage+" does exist!");
                  break;
                }
              }
              if(result){
                // several names can stand under one valid element name: remove the one with this name
                Element el_workpackages = el_pr.getChild(element_name_workpackages);
                // Compares the name attribute, not the element name, so the right one of several
                // same-named elements is removed.
                for(int j=0; j<el_workpackages.getChildren().size(); j++){
                  if(((Element)el_workpackages.getChildren().get(j)).getAttributeValue(element_name_name).equals(workpackage)){
                    result = el_workpackages.removeContent((Element)el_workpackages.getChildren().get(j));
                    break;
                  }
                }
              }else{
                println("Workpackage "+workpackage+" does not exist!");
              }
            }
          }
          // Stops after the first company whose name matches.
          break;
      }
    }
  }
  return result;
  }

// fkt liefert gültigen xml-element namen -> rückgabe ist string ohne "", Umlaute, Sonderzeichen
private String getXMLElementNameValid(String elementName){
  // Replaces every character that is not an ASCII letter or underscore with '_', including digits,
  // spaces and umlauts. Each offending character is replaced everywhere in the current string at
  // once: "Foo Bar-1" becomes "Foo_Bar-1", then "Foo_Bar_1", then "Foo_Bar__". The result serves
  // only as element name; the real name stays in the name attribute.
  println("getXMLElementNameValid(\""+elementName+"\"){...}");
  String replaceString = "_";
  String newName = elementName;
  String bufferName = elementName;
  for(int i=0; i< newName.length(); i++){
  if( !(newName.charAt(i)>='A' && newName.charAt(i)<='Z') &&
  !(newName.charAt(i)>='a' && newName.charAt(i)<='z') &&
  !(newName.charAt(i)==replaceString.charAt(0))){
  bufferName = elementName.replace(elementName.charAt(i),replaceString.charAt(0));
  }
  elementName = bufferName;
  }
  return bufferName;
  }
  
  /**
   * Starts an empty document with no file name, so writeXML("") has no target until a name is
   * given. The update event then adds the version element and, since no version was stored, runs
   * every step of setupVersionDiff over the empty tree.
   */
  public void newXMLFile(){
    xmlDocLoaded = null; // remove data from last use
    loadedFileName = "";
    xmlDocLoaded = new Document(new Element(element_name_root));
    fireUpdateXMLEvent();
  }
  
  /**
   * Drops the document and notifies listeners, which then see isXMLLoaded false; no version
   * stamping happens because the document is null.
   */
  public void closeXML(){
    xmlDocLoaded = null;
    fireUpdateXMLEvent();
  }
  
  /**
   * Returns, for each stored date between the start and end dates inclusive that has at least one
   * entry, its getListOfIDs map keyed by the date string. Day, month and year are parsed from the
   * stored text and compared numerically; the result is a HashMap with no date order, and empty
   * when no document is open.
   */
  public HashMap<String,HashMap<Integer,ArrayList<String>>> collectDateData(int sDay, int sMonth, int sYear,int eDay, int eMonth, int eYear){
    HashMap<String,HashMap<Integer,ArrayList<String>>> generatedList = new HashMap<String,HashMap<Integer,ArrayList<String>>>();
    
    String startDate = sDay+"." + sMonth +"." + sYear;
	String endDate = eDay+"." + eMonth +"." + eYear;
    
    String xmlDate = "";
    int xmlDay=0,xmlMonth=0,xmlYear=0;
	
	println("collectDateData("+"\""+ startDate + "\",\"" + endDate + "\"){...}");
    
    ArrayList<String> fullDateList = new ArrayList<String>();
    
    if(!isXMLLoaded()) { return generatedList; }
    
    for(int i=0; i<xmlDocLoaded.getRootElement().getChildren(element_name_date).size(); i++){
      xmlDay=0; xmlMonth=0; xmlYear=0;
      Element el_date = (Element) xmlDocLoaded.getRootElement().getChildren(element_name_date).get(i);
      xmlDate = el_date.getAttributeValue(element_name_date);
      StringTokenizer strtoken = new StringTokenizer(xmlDate);
      xmlDay = Integer.parseInt(strtoken.nextToken("."));
      xmlMonth = Integer.parseInt(strtoken.nextToken("."));
      xmlYear = Integer.parseInt(strtoken.nextToken("."));
      // Within a single year, a start month after the end month selects nothing.
      if(el_date.getChild(element_name_id)!=null && xmlYear >= sYear && xmlYear <= eYear){
        if( sYear == eYear ){
          if(xmlMonth >= sMonth && xmlMonth <= eMonth ){
            if(sMonth == eMonth){
              if(xmlDay >= sDay && xmlDay <= eDay){
                fullDateList.add(xmlDate);
              }
            }else{
              if(xmlMonth == sMonth){
                if(xmlDay >= sDay){
                  fullDateList.add(xmlDate);
                }
              }else if(xmlMonth == eMonth){
                if(xmlDay <= eDay){
                  fullDateList.add(xmlDate);	
                }
              }else{
                fullDateList.add(xmlDate);
              }
            }
          }
        }else{
          // Spanning years: in the start year only dates from the start day on, in the end year
          // only up to the end day, and every date of the years between. With range 20.11. to
          // 10.2. of the next year, 5.12. of the start year is included because month 12 exceeds
          // 11.
          if(xmlYear == sYear){
            if(xmlMonth == sMonth){
              if(xmlDay >= sDay){
                fullDateList.add(xmlDate);
              }
            }else if(xmlMonth > sMonth){
              fullDateList.add(xmlDate);
            }
          }else{
            if(xmlYear == eYear){
              if(xmlMonth < eMonth){
            	fullDateList.add(xmlDate);
              }else if(xmlMonth == eMonth){
                if(xmlDay <= eDay){
                  fullDateList.add(xmlDate);
                }
              }
            }else{
              fullDateList.add(xmlDate); 
            }
          }
        }
      }
    }
    
    println(fullDateList);
    
    Iterator <String> itDates = fullDateList.iterator();
    while (itDates.hasNext()) {
      String date = itDates.next();
      generatedList.put(date, getListOfIDs(date));
    } 
    
    for(int i=0; i < generatedList.entrySet().size(); i++){
    	println(generatedList.entrySet().toArray()[i]);
    }
    
    return generatedList;
  }

  /**
   * Recomputes hours as timeMap(end) minus timeMap(start): start "08:15" and end "16:45" give
   * 16.75 - 8.25 = 8.5. An entry without isHourSet only gets isHourSet="false" on this pass and is
   * recomputed on the next call; entries with false are recomputed on every call, as nothing here
   * sets true. Start and end must be timeMap keys, otherwise unboxing null throws. Requires an
   * open document.
   */
  public void convertXMLDateHours(){
    for(int i=0; i<xmlDocLoaded.getRootElement().getChildren(this.element_name_date).size(); i++) {
      Element el_date = (Element) xmlDocLoaded.getRootElement().getChildren(this.element_name_date).toArray()[i];
      println("Date: "+el_date.getAttributeValue(this.element_name_date));
      for(int y=0; y<el_date.getChildren(this.element_name_id).size(); y++) {
        Element el_id = (Element)el_date.getChildren(this.element_name_id).toArray()[y];
        if(el_id.getAttributeValue(this.element_attr_isHourSet)==null){
          el_id.setAttribute(this.element_attr_isHourSet,String.valueOf(false));
        }else if(!Boolean.parseBoolean(el_id.getAttributeValue(this.element_attr_isHourSet)) ){
          println("Hours: "+getTimeMap().get(el_id.getChild(this.element_name_endTime).getAttributeValue(this.element_name_endTime))+" - "+
              getTimeMap().get(el_id.getChild(this.element_name_startTime).getAttributeValue(this.element_name_startTime))+" = "+
              String.valueOf(getTimeMap().get(el_id.getChild(this.element_name_endTime).getAttributeValue(this.element_name_endTime))
                                    -getTimeMap().get(el_id.getChild(this.element_name_startTime).getAttributeValue(this.element_name_startTime))));
          Element el_hours = new Element(this.element_name_hours);
          el_hours.setAttribute(this.element_name_hours,String.valueOf(getTimeMap().get(el_id.getChild(this.element_name_endTime).getAttributeValue(this.element_name_endTime))
              -getTimeMap().get(el_id.getChild(this.element_name_startTime).getAttributeValue(this.element_name_startTime))));
          // Entferne alte Hours
          while(el_id.getChildren(this.element_name_hours).size() > 0){
            el_id.removeContent((Element)el_id.getChildren(this.element_name_hours).toArray()[0]);
          }
          // Setze neue Element Hours
          el_id.addContent(el_hours);
        }
      }
      println("");
    }
  }
  
  /**
   * After the base class's calculation, marks each day of the given month and year that has at
   * least one entry: as a holiday when any entry's company, project and workpackage equal the
   * configured holiday values exactly, case included, otherwise as a standard day. Nothing is
   * marked without a document.
   */
  @Override
  protected void calculateDays(int month, int year){
	  // Aufrufen der Methode calculateDays der Oberklasse
	  super.calculateDays(month,year);
      boolean dateContainsHoliday = false;
      if(!isXMLLoaded()) {
        return;
      }
      for(int i=0; i<xmlDocLoaded.getRootElement().getChildren(this.element_name_date).size(); i++) {
          dateContainsHoliday = false;
    	    Element el_date = (Element) xmlDocLoaded.getRootElement().getChildren(this.element_name_date).toArray()[i];
            if(el_date!=null)
            {
              // date="25.12.2013" the String dateMonth wird mit "12" gefüllt
              String date = el_date.getAttributeValue(this.element_name_date).substring(el_date.getAttributeValue(this.element_name_date).indexOf(".")+1);
              String dateMonth = date.substring(0,date.indexOf("."));
              String dateYear = date.substring(date.indexOf(".")+1);
              // Month and year are matched as text against String.valueOf, so stored dates must be
              // unpadded; the loop below checks every entry, so one holiday entry among ordinary
              // ones marks the whole day as a holiday.
              if(String.valueOf(month).equals(dateMonth) && String.valueOf(year).equals(dateYear))
              {
                  // 1. Finde Kennzeichen für Feiertag
                  for(int j=el_date.getChildren(this.element_name_id).size()-1; j>= 0;    j--){
                    Element el_id = (Element)el_date.getChildren(this.element_name_id).toArray()[j];
                    if(el_id!=null && (el_id.getChild(element_name_company)!=null || el_id.getChild(element_name_project)!=null || el_id.getChild(element_name_workpackage)!=null) &&
                        ConfigReader.getInstance().getHolidayCompany().equals(el_id.getChild(element_name_company).getAttributeValue(element_name_company)) &&
                        ConfigReader.getInstance().getHolidayProject().equals(el_id.getChild(element_name_project).getAttributeValue(element_name_project)) &&
                        ConfigReader.getInstance().getHolidayWorkpackage().equals(el_id.getChild(element_name_workpackage).getAttributeValue(element_name_workpackage))){
                      // Feiertag gefunden!
                      dateContainsHoliday = true;
                    }
                  }
                  // Datum hat Workhours Eintrag (schon so früh für Feiertag)
                  if(el_date.getChildren(this.element_name_id).size()>0){
                    String dateValue = el_date.getAttributeValue(this.element_name_date);
                    int dayEnd = 0, monthStart = 0,monthEnd = 0,yearStart= 0,v;
                    // Finds the two dots again: for "7.4.yyyy" dayEnd is 1, monthStart 2, monthEnd
                    // 3 and yearStart 4.
                    for(v=0; v<dateValue.length(); v++){
                      if(dateValue.charAt(v)=='.'){
                        if(monthStart==0){
                          dayEnd = v; monthStart = v+1; continue;
                        }
                        if(monthStart!=0 && monthEnd==0){ monthEnd = v; yearStart = v+1; continue; }
                      }
                    }
                      int monthValue = Integer.parseInt(dateValue.substring(monthStart, monthEnd));
                      if(monthValue == month && Integer.parseInt(dateValue.substring(yearStart, dateValue.length())) == year ){
                        if(dateContainsHoliday){
                          super.addDay(Integer.parseInt(dateValue.substring(0,dayEnd)), CalendarDay.EVENT_HOLIDAY);
                        }else{
                          super.addDay(Integer.parseInt(dateValue.substring(0,dayEnd)), CalendarDay.EVENT_STANDARD);
                        }
                      }
                  }
                }
            }
      }
  }
  
  // UpdateXMLEvent:
  // Ausgelöst wenn ein rootElement gesetzt wurde
  private Vector<UpdateXMLEventListener> updateXMLListenerManager = new Vector<UpdateXMLEventListener>();
  
  /**
   * Listeners are kept in registration order and a duplicate registration is kept too, receiving
   * one updateXMLData call per registration on each event.
   */
  public void registerUpdateXMLListener(UpdateXMLEventListener listener) {
    updateXMLListenerManager.add(listener);
  }
  
  /**
   * Vector.remove drops only the first occurrence of the listener.
   */
  public void deRegisterUpdateXMLListener(UpdateXMLEventListener listener) {
    updateXMLListenerManager.remove(listener);
  }
  
  /**
   * Stamps the document with the current version, runs setupVersionDiff with the previously stored
   * version, and only then calls the listeners, so they see migrated data. A document without a
   * version element is treated as the oldest format, because currentversion stays empty.
   */
  public void fireUpdateXMLEvent() {
    println("fireUpdateXMLEvent()");
    // Update Versioninformationen
    if(xmlDocLoaded!=null){
      Element el_version = xmlDocLoaded.getRootElement().getChild(element_name_version);
      String currentversion = "";
      if(el_version==null){
        el_version = new Element(this.element_name_version);
        el_version.setAttribute(this.element_name_version,LICENSE_TEXT_VERSION_HTML);
        xmlDocLoaded.getRootElement().addContent(el_version);
      }else{
        currentversion = el_version.getAttributeValue(this.element_name_version);
        if(!currentversion.equals(LICENSE_TEXT_VERSION_HTML)){
          el_version.setAttribute(this.element_name_version,LICENSE_TEXT_VERSION_HTML);
        }
      }
      setupVersionDiff(currentversion,LICENSE_TEXT_VERSION_HTML);
    }

    for(int i=0; i<updateXMLListenerManager.size(); i++){
      updateXMLListenerManager.get(i).updateXMLData();
    }
  }

  /**
   * Each step runs when the stored version matches it or when an earlier step ran, since
   * isPreConverted then carries through, so an old file passes every later step in order. A stored
   * version not named here, including the current one, runs nothing. Steps change only the loaded
   * document; nothing is saved until writeXML.
   */
  private void setupVersionDiff(String oldversion, String newversion){
    boolean isPreConverted = false;
    System.out.println("oldversion: "+oldversion);
    System.out.println("newversion: "+newversion);
    if(!newversion.equals(oldversion)){
      // Step one moves a pause stored on the date element onto the first entry of that date.
      if(oldversion.isEmpty() || oldversion.equals("<b>Version: v2.1 (beta 1)</b>")){
        System.out.println("Automatic Conversion of XML Data done!");
        isPreConverted = true;
        for(int i=0; i<xmlDocLoaded.getRootElement().getChildren(this.element_name_date).size(); i++){
          Element el_date = (Element) xmlDocLoaded.getRootElement().getChildren(this.element_name_date).toArray()[i];
          if(el_date!=null){
            Element el_pause = el_date.getChild(this.element_name_pause);
            String pauseValue ="";
            if(el_pause!=null){
              pauseValue = el_pause.getAttributeValue(this.element_name_pause);
              el_date.removeContent(el_pause);
              System.out.println("el_date: "+el_date+el_date.getAttributes());
              if(el_date.getChildren(this.element_name_id).size()>0){
                Element el_id  = (Element)el_date.getChildren(this.element_name_id).toArray()[0];
                if(el_id!=null){
                  el_pause = new Element(this.element_name_pause);
                  el_pause.setAttribute(this.element_name_pause, pauseValue);
                  el_id.addContent(el_pause);
                }
              }
            }
          }
        }
      }
      // Step two turns numeric pause values into pauseTimeMap labels by matching the Float text:
      // "0.5" becomes "00:30". A value that is already a label fails Float.valueOf and is left
      // unchanged.
      if(isPreConverted || oldversion.equals("<b>Version: v2.2</b>")){
        System.out.println("Automatic Conversion of XML Data done!");
        isPreConverted = true;
        for(int i=0; i<xmlDocLoaded.getRootElement().getChildren(this.element_name_date).size(); i++){
          Element el_date = (Element) xmlDocLoaded.getRootElement().getChildren(this.element_name_date).toArray()[i];
          if(el_date!=null){
            String pauseValue = "";
            if(el_date.getChildren(this.element_name_id).size()>0){
              for(int j=0; j<el_date.getChildren().size(); j++){
                Element el_id  = (Element)el_date.getChildren(this.element_name_id).toArray()[j];
                if(el_id!=null){
                  Element el_pause = el_id.getChild(this.element_name_pause);
                  if(el_pause!=null){
                    pauseValue = el_pause.getAttributeValue(this.element_name_pause);
                    try{
                      Float.valueOf(pauseValue);;
                      for(int p=0; p<this.getPauseTimeMap().size(); p++){
                        if(this.getPauseTimeMap().values().toArray()[p].toString().equals(pauseValue)){
                          pauseValue = this.getPauseTimeMap().keySet().toArray()[p].toString();
                          el_pause.setAttribute(this.element_name_pause, pauseValue);
                          break;
                        }
                      }
                    }catch(NumberFormatException e){
                      // Ignore
                      // Ist schon ein konvertierter Wert
                    }
                  }
                }
              }
            }
          }
        }
      }
      // Step three gives every entry without a pause a pause child holding the label whose value
      // is 0.0, that is "00:00".
      if(isPreConverted || oldversion.equals("<b>Version: v2.3.3</b>")){
        System.out.println("Automatic Conversion of XML Data done!");
        isPreConverted = true;
        for(int i=0; i<xmlDocLoaded.getRootElement().getChildren(this.element_name_date).size(); i++){
          Element el_date = (Element) xmlDocLoaded.getRootElement().getChildren(this.element_name_date).toArray()[i];
          if(el_date!=null){
            String pauseValue = "";
            if(el_date.getChildren(this.element_name_id).size()>0){
              for(int j=0; j<el_date.getChildren().size(); j++){
                Element el_id  = (Element)el_date.getChildren(this.element_name_id).toArray()[j];
                if(el_id!=null){
                  Element el_pause = el_id.getChild(this.element_name_pause);
                  if(el_pause==null){
                    for(int p=0; p<this.pauseTimeMap.values().size(); p++){
                      if(this.pauseTimeMap.values().toArray()[p].equals(0.0f)){
                        pauseValue = String.valueOf(pauseTimeMap.keySet().toArray()[p]);
                      }
                    }
                    try{
                      el_pause = new Element(this.element_name_pause);
                      el_pause.setAttribute(this.element_name_pause,pauseValue);
                      el_id.addContent(el_pause);
                    }catch(NumberFormatException e){
                      // Ignore
                    }
                  }
                }
              }
            }
          }
        }
      }
      // Step four removes dates that have no entries.
      if(isPreConverted || oldversion.equals("<b>Version: v2.4</b>")){
        System.out.println("Automatic Conversion of XML Data! (Empty Remover)");
        for(int i=0; i<xmlDocLoaded.getRootElement().getChildren(this.element_name_date).size(); i++){
          Element el_date = (Element) xmlDocLoaded.getRootElement().getChildren(this.element_name_date).toArray()[i];
          if(el_date!=null){
            if(el_date.getChildren(this.element_name_id).size()==0){
              System.out.println("Remove empty date: "+el_date.getAttributeValue(this.element_name_date));
              xmlDocLoaded.getRootElement().removeContent(el_date);
              // getChildren returns a live list, so after a removal the next element moves into
              // slot i; stepping back keeps it from being skipped.
              i--;
            }
          }else{
            System.out.println("NULL");
          }
        }
      }
    }
  }
  
  // Debug output functions
  public static void println(Object out){
    if(SHALL_PRINT) System.out.println(out);
  }
  public static void print(Object out){
    if(SHALL_PRINT) System.out.print(out);
  }
}
