/*
 * Static date and time helpers. Shared SimpleDateFormat fields convert between Dates and strings
 * such as "yyyy-MM-dd HH:mm:ss". The millisecond constants split a difference into days, hours,
 * minutes and seconds for "…前" labels and countdown text. Static lists and maps hold picker data:
 * initHours and initMinutes fill the lists. getDayOfWeek stores its result in current_week instead
 * of returning it. dateDiffDay, dateDiffHour, dateDiffMinuter and dateDiffSecond measure from the
 * static currentTime, so a caller has to set that field before using them.
 */
package com.selretra.dangqi.util;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class DateUtil {
	
	/**
	 * Reference instant in epoch milliseconds for the dateDiffDay family. It stays 0 until
	 * assigned, and the differences are then measured from the epoch.
	 */
	public static long currentTime;
	
	//按月日星期存放数据
	public static ArrayList<String> month_day_weeks = new ArrayList<String>();
	//时间中的小时
	public static ArrayList<String> hours = new ArrayList<String>();
	//时间中的分钟
	public static ArrayList<String> minutes = new ArrayList<String>();
	//重复的提醒方式
	public static String[] repeatArr = null;
	//闹钟的提醒方式
	public static String[] alertArr = null;
	//当前日期对应的星期
	public static String current_week = "";
	//星期的名称
	final static String[] weekNames = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
	//日历计算使用的时间格式
	static SimpleDateFormat weekformat = new SimpleDateFormat("yyyy-MM-dd");
	//被删除的提醒备注内容在闹钟内存储
	public static HashMap<Integer,String> remindTextHashmap = new HashMap<Integer,String>();
	//被删除的提醒在数据库的主键
	public static HashMap<Integer,Integer> remindKeyHashmap = new HashMap<Integer,Integer>();
	//被删除的提醒在展现给用户时的显示位置
	public static HashMap<Integer,Integer> positionHashmap = new HashMap<Integer,Integer>();
	//数字的格式，两位数存放(因为编号小于10的个数都按一位数存放，前面少了0，所以在后面标签等显示的时候前面加上0)
	public static DecimalFormat d = new DecimalFormat("00");
	
	/**
	 * These formats are shared by the parse and format methods below. sdfmh and mdhm use the same
	 * pattern.
	 */
	public static SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static SimpleDateFormat sdfm = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public static SimpleDateFormat sdfmh = new SimpleDateFormat("MM-dd HH:mm");
	public static SimpleDateFormat mh = new SimpleDateFormat("HH:mm");
	public static SimpleDateFormat sdfd = new SimpleDateFormat("yyyy-MM-dd");
	public static SimpleDateFormat md = new SimpleDateFormat("MM-dd");
	public static SimpleDateFormat mdhm = new SimpleDateFormat("MM-dd HH:mm");

	/** A file name from the current time, to the second. */
	public static String getTimeName() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}
	
	/**
	 * Milliseconds per day, hour, minute and second. A difference is split as diff / nd for days,
	 * diff % nd / nh for hours, and so on. Example: 90,061,000 ms gives 1 day, 1 hour, 1 minute
	 * and 1 second.
	 */
	static long nd = 1000 * 24 * 60 * 60;
	static long nh = 1000 * 60 * 60;
	static long nm = 1000 * 60;
	static long ns = 1000;

	/**
	 * Used only by leftRemindTime.
	 */
	static SimpleDateFormat hourMinuterSDF = new SimpleDateFormat("HH:mm");
    
	
	/**
	 * 获得对应的星期，结果存入current_week
	 * @param dateStr 指定的日期
	 */
	public static void getDayOfWeek(String dateStr) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(weekformat.parse(dateStr));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one gives an index from 0 to 6
		// into weekNames. If the parse above fails, the calendar keeps the current time, and
		// current_week gets today's name.
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)-1;
		if (dayOfWeek < 0) {
			dayOfWeek = 0;
		}
		current_week = weekNames[dayOfWeek];
	}
	
	/**
	 * 得到当前年
	 * @return
	 */
	public static String getCurrentYear() {
		Date d = new Date();
		SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
		return yearFormat.format(d);
	}
	
	
	public static String getCurrentDateStr() {
		SimpleDateFormat sdf =   new SimpleDateFormat( "MM月dd日" );  
		Date date = new Date();
		String dateStr = sdf.format(date);
		return dateStr;
    }
	
	/**
	 * 获得当前的日期，不加时分秒
	 * @return
	 */
	public static String getCurrentDate() {
		SimpleDateFormat sdf =   new SimpleDateFormat( "yyyy-MM-dd" );  
		Date date = new Date();
		String dateStr = sdf.format(date);
		return dateStr;
    }
	
	/**
	 * 得到Date的日期格式
	 * @param date
	 * @return
	 */
	public static String getUpdateDateStr(Date date) {
		SimpleDateFormat sdf =   new SimpleDateFormat( "yyyy-MM-dd" );  
		String dateStr = sdf.format(date);
		return dateStr;
    }
	
	
	/**
	 * 得到当前的小时
	 * @return
	 */
	public static String getCurrentHour() {
		Date d = new Date();
		SimpleDateFormat yearFormat = new SimpleDateFormat("HH");
		return yearFormat.format(d);
	}
	
	/**
	 * 获得分钟字符串
	 * @param d
	 * @return
	 */
	public static String getMinuterStr(Date d) {
		SimpleDateFormat yearFormat = new SimpleDateFormat("mm");
		return yearFormat.format(d);
	}
	
	/**
	 * 得到Date的小时时间格式
	 * @param d
	 * @return
	 */
	public static String getUpdateHourStr(Date d) {
		SimpleDateFormat yearFormat = new SimpleDateFormat("HH");
		return yearFormat.format(d);
    }
	
	
	/**
	 * monuth is either "今天" or text whose characters 0–1 are the month and 3–4 the day, such as
	 * "05-20". The current year is put in front, giving "yyyy-05-20 HH:mm:00". Empty input or a
	 * failed parse returns null. Input shorter than five characters makes substring throw.
	 */
	public static Date converBeginTgTimeDetail(String monuth, String hour, String minuter) {
		if(BaseUtil.isEmpty(monuth)) {
			return null;
		}
		
		StringBuffer sb = new StringBuffer();
		if("今天".equals(monuth.trim())) {
			sb.append(sdfd.format(new Date()));	  
		} else {
			sb.append(getCurrentYear()+"-");
			sb.append(monuth.substring(0,2)+"-");
			sb.append(monuth.substring(3,5));
		}
		sb.append(" ");
		sb.append(hour+":");
		sb.append(minuter);
		sb.append(":"+"00");
		
		Date d = null;
		try {
			d = sdfs.parse(sb.toString());
		} catch (ParseException e) {
			e.printStackTrace();
		};		
		return d;
	}

	/**
	 * 根据传入的时间生成日期对象
	 * @param monuth
	 * @param hour
	 * @param minuter
	 * @return
	 */
	public static Date converTgTimeDetail(String monuth, String hour, String minuter) {
		if(BaseUtil.isEmpty(monuth)) {
			return null;
		}
		
		StringBuffer sb = new StringBuffer();
		if("今天".equals(monuth.trim())) {
			sb.append(sdfd.format(new Date()));	  
		} else {
			sb.append(monuth);
		}
		sb.append(" ");
		sb.append(hour+":");
		sb.append(minuter);
		sb.append(":"+"00");
		
		Date d = null;
		try {
			d = sdfs.parse(sb.toString());
		} catch (ParseException e) {
			e.printStackTrace();
		};		
		return d;
	}	
	
	/**
	 * 比较两个时间前后
	 * @param begin
	 * @param end
	 * @return
	 */
	public static boolean compareTime(String begin,String end){
		try {
			Date bd = sdfm.parse(begin);
			Date ed = sdfm.parse(end);
			if(ed.getTime() > bd.getTime()){
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
		
	}
	
	/**
	 * 校验目标时间是否晚于当前时间
	 * @param tgTime
	 * @return
	 */
	public static boolean compareTimeByNow(Date tgTime){
		if(tgTime == null){
			return false;
		}
		return tgTime.getTime() > new Date().getTime();
	}	
	
	/**
	 * 当前时间对应的星期
	 * @return
	 */
	public static String getCurrentWeek() {
		Calendar cal = Calendar.getInstance();  
        cal.setTime(new Date());
        
        int w = cal.get(Calendar.DAY_OF_WEEK)-1;  
        if(w < 0)  
            w = 0;  
        
		return weekNames[w];
	}

	
	/**
	 * 初始化小时
	 */
	public static void  initHours() {
		//时间中的小时
		for (int i = 0; i < 24; i++) {
			// Each call appends "00" to "23" again. Calling it twice leaves 48 entries;
			// initMinutes behaves the same way.
			hours.add(d.format(i));
		}
	}

	
	/**
	 * 初始化分钟
	 */
	public static void  initMinutes() {
		//时间中的分钟
		for (int i = 0; i < 60; i++) {
			minutes.add(d.format(i));
		}
	}
	
	/**
	 * 时间的差，传入的时间是按servicetime或begindate传入的时间字符串,第二个参数默认传入手机当前时间即可
	 * @param ctime
	 * @param currentDate
	 * @return
	 */
	public static boolean dateByMinuter(String ctime,Date currentDate){   
		try { //时间相减得到时间差，取相差的总分钟数
			long diff = currentDate.getTime() - sdfs.parse(ctime).getTime();   
			// The whole difference in minutes is kept, so this is true when more than 120
			// minutes have passed.
			long diffMinutes = diff / nm;   
			if(diffMinutes > 120){
				return true;
			}
		} catch (Exception e) {  
			e.printStackTrace();
		}
		return false;
	}	
	
	/**
	 * 时间的差，传入的时间是按longtime传入的时间字符串,第二个参数为手机当前时间
	 * @param ctime
	 * @param currentDate
	 * @return
	 */
	public static String dateDiffByLongTime(String ctime,Date currentDate){   
		try { //时间相减得到时间差，得到相差的天数  
			// ctime is an epoch-millisecond string. The first non-zero unit decides the label: for
			// example, 3,725,000 ms gives 0 days, then 1 hour, so "1小时前". A zero difference, a
			// non-numeric ctime, or a future time under a minute all fall through to "2秒前".
			long diff = currentDate.getTime() - Long.valueOf(ctime);   
			long day = diff / nd;   
			long hour = diff % nd / nh;   
			long min = diff % nd % nh / nm;   
			long sec = diff % nd % nh % nm / ns;
			//若相差天数不为0，返回相差的天数+"天前"  
			
			if (day != 0) {
				return (day + "天前");
			} else if (hour != 0) {
				return (hour + "小时前");
			} else if (min != 0) {
				return (min + "分钟前");
			} else if (sec > 0) {
				return (sec + "秒前");
			}
		} catch (Exception e) {  
			e.printStackTrace();
		}
		return "2秒前"; 
	}
	
	/**
	 * 时间的差，传入的时间是按servicetime或begindate传入的时间字符串,第二个参数默认传入手机当前时间即可
	 * @param ctime
	 * @param currentDate
	 * @return
	 */
	public static String dateDiffByString(String ctime,Date currentDate){   
		try { //时间相减得到时间差，得到相差的天数  
			// Same cascade, but ctime is parsed as "yyyy-MM-dd HH:mm:ss". Anything under a minute,
			// or a parse failure, gives "刚刚".
			long diff = currentDate.getTime() - sdfs.parse(ctime).getTime();   
			long day = diff / nd;   
			long hour = diff % nd / nh;   
			long min = diff % nd % nh / nm;   
			long sec = diff % nd % nh % nm / ns;
			//若相差天数不为0，返回相差的天数+"天前"  
			
			if (day != 0) {
				return (day + "天前");
			} else if (hour != 0) {
				return (hour + "小时前");
			} else if (min != 0) {
				return (min + "分钟前");
			} else if (sec > 0) {
				return ("刚刚");
			}
		} catch (Exception e) {  
			e.printStackTrace();
		}
		return "刚刚"; 
	}
	
	
	/**
	 * 时间的差，两个参数均为日期对象,第二个参数默认传入手机当前时间即可
	 * @param ctime
	 * @param currentDate
	 * @return
	 */
	public static String dateDiffByDate(Date ctime,Date currentDate){   
		try { //时间相减得到时间差，得到相差的天数  
			// Same cascade on two Dates. A null ctime throws inside the try and returns "2秒前".
			long diff = currentDate.getTime() -ctime.getTime();   
			long day = diff / nd;   
			long hour = diff % nd / nh;   
			long min = diff % nd % nh / nm;   
			long sec = diff % nd % nh % nm / ns;
			//若相差天数不为0，返回相差的天数+"天前"  
			
			if (day != 0) {
				return day + "天前";
			} else if (hour != 0) {
				return hour + "小时前";
			} else if (min != 0) {
				return min + "分钟前";
			} else if (sec > 0) {
				return sec + "秒前";
			}
		} catch (Exception e) {  
			e.printStackTrace();
		}
		return "2秒前"; 
	}	
	
	/**
	 * 时间差距，返回1表示相差至少1天，返回2表示相差至少1小时或超过10分钟，返回3表示在10分钟之内，认为是一次会话
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static int dateDiff(String date1, String date2) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		int now = 3;
		try {
			long diff = sdf.parse(date1).getTime() - sdf.parse(date2).getTime();
			long day = diff / nd;
			long hour = diff % nd / nh;
			long min = diff % nd % nh / nm;
			if (day != 0) {
				now = 1;
			} else if (hour != 0) {
				now = 2;
			} else if (min != 0) {
				// 相差的分钟数小于10分钟则认为是同一次通话中的
				if (min > 10) {
					now = 2;
				} else {
					now = 3;
				}
			} else {
				now = 3;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 出现异常认为是同一次通话中的
			now = 3;
		}
		return now;
	}

	/**
	 * 去掉年份，保留月天时分
	 * @param sdate
	 * @return
	 */
	public static String getDateStr(String sdate) {
		String flagStr = "";
		if (!BaseUtil.isEmpty(sdate)) {
			// From "yyyy-MM-dd HH:mm:ss", characters 5 to 15 are "MM-dd HH:mm". Text shorter than
			// 16 characters throws.
			flagStr = sdate.substring(5, 16);
		}
		return flagStr;
	}
	
	/**
	 * 返回时分时间
	 * @param sdate
	 * @return
	 */
	public static String getHourStr(String sdate) {
		String flagStr = "";
		if (!BaseUtil.isEmpty(sdate)) {
			// From index 11 onward the result is "HH:mm:ss" for a full date-time string.
			flagStr = sdate.substring(11);
		}
		return flagStr;
	}
	
	
	/**
	 * Whole days from currentTime to tgTime, truncated toward zero. A null tgTime is caught here
	 * and gives 0.
	 */
	public static long dateDiffDay(Date tgTime) {

		try {
			long diffDay = tgTime.getTime() - currentTime;
			return diffDay / nd;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return 0;
	}	
	
	public static long dateDiffHour(Date tgTime) {
		// Only the hour part (0–23) of the difference, not the total hours. There is no catch, so
		// a null tgTime throws. The minute and second methods below work the same way.
		long diffHour = tgTime.getTime() - currentTime;
		return diffHour % nd / nh;
	}	
	
	public static long dateDiffMinuter(Date tgTime) {
		long diffMin = tgTime.getTime() - currentTime;
		return diffMin % nd % nh / nm;
	}
	
	public static long dateDiffSecond(Date tgTime) {
		long diffSec = tgTime.getTime() - currentTime;
		return diffSec % nd % nh % nm / ns;
	}

	public static String leftRemindTime(Date tgTime) {		
		return hourMinuterSDF.format(tgTime);
	}
	
	/**
	 * 检测目标时间是否在今天
	 * @param tgTime
	 * @return
	 */
	public static boolean compareToday(Date tgTime) {
		// The window runs from today's midnight (exclusive) to 23:59:59 (inclusive), so exactly
		// 00:00:00 counts as false. tgTime is read without a null check.
		boolean isSuccess = false;
		try {
			Date today = new Date();
			String todayStr = sdfd.format(today);
			String startTimeStr = todayStr + " 00:00:00";
			String endTimeStr = todayStr + " 23:59:59";
			long startDate = sdfs.parse(startTimeStr).getTime();
			long endDate = sdfs.parse(endTimeStr).getTime();
			long tgDate = tgTime.getTime();
			
			isSuccess = startDate < tgDate && tgDate <= endDate;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return isSuccess;
	}
	
	public static boolean compareTomorrow(Date tgTime) {

		if (tgTime != null) {
			try {
				Date today = new Date();
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(today);
				// Moves one day forward, then applies the same midnight-to-23:59:59 window as
				// compareToday. A null tgTime gives false.
				calendar.add(Calendar.DATE, 1);
				
				Date tomorrow = calendar.getTime();
				String todayStr = sdfd.format(tomorrow);			
				String startTimeStr = todayStr + " 00:00:00";
				String endTimeStr = todayStr + " 23:59:59";
				long startDate = sdfs.parse(startTimeStr).getTime();
				long endDate = sdfs.parse(endTimeStr).getTime();
				long tgDate = tgTime.getTime();
				
				return startDate < tgDate && tgDate <= endDate;
			} catch (ParseException e) {
				e.printStackTrace();
			}			

		}
		
		return false;
	}
	
	public static String DayText(Date activeTime){
		String active = sdfd.format(activeTime);
		Date date = new Date();
		String today = sdfd.format(date);
		Calendar c = Calendar.getInstance();  
		c.setTime(date);  
		
		// Days are compared as "yyyy-MM-dd" strings. A time on another day is shown only as
		// "(HH:mm)", without its date.
		if(active.equals(today)){
			return "今天("+mh.format(activeTime)+")";
		}else{
			return "("+mh.format(activeTime)+")";
		}
		
	}

	/** Minutes since midnight as "HH:mm", e.g. 545 gives "09:05"; null gives "". */
	public static String getHourByMinuter(Integer minuter) {
		if (minuter == null)
			return "";
		return d.format(minuter / 60) + ":" + d.format(minuter % 60);
	}

	/** Year, month and day parts of a "yyyy-MM-dd" birthday. */
	public static String getYear(String birthday) {
		return birthday.split("-")[0];
	}

	public static String getMonth(String birthday) {
		return birthday.split("-")[1];
	}

	public static String getDay(String birthday) {
		return birthday.split("-")[2];
	}

	/** Age in whole years today of a "yyyy-MM-dd" birthday; null when it does not parse. */
	public static Integer getUserAge(String birthday) {
		try {
			Calendar birth = Calendar.getInstance();
			birth.setTime(sdfd.parse(birthday));
			Calendar now = Calendar.getInstance();
			int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
			// One less until this year's birthday is reached.
			if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH)
					< birth.get(Calendar.MONTH) * 100 + birth.get(Calendar.DAY_OF_MONTH))
				age--;
			return age;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** Remaining time of a countdown as "剩余mm:ss" (whole minutes, then seconds). */
	public static String getTimeShengMinSec(long millis) {
		// Minutes are the total, not taken modulo hours. For example, 3,725,000 ms gives
		// "剩余62:05", and more than 99 minutes prints three digits.
		return "剩余" + d.format(millis / nm) + ":" + d.format(millis % nm / ns);
	}

	/** Remaining time of a countdown as "剩余d天hh:mm:ss". */
	public static String getTimeShengDayHourMinSec(long millis) {
		// Example: 90,061,000 ms gives "剩余1天01:01:01".
		return "剩余" + millis / nd + "天" + d.format(millis % nd / nh) + ":"
				+ d.format(millis % nd % nh / nm) + ":" + d.format(millis % nd % nh % nm / ns);
	}

}
