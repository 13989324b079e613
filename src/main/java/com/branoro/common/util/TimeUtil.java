/*
 * Turns timestamps and durations into display strings: relative labels (just now, minutes, hours
 * or days ago), day-based labels (time today, yesterday, weekday, date), clock-style durations and
 * fixed-pattern dates. The Context variants read their labels from string resources, and the
 * others use hard-coded text. The SimpleDateFormat helpers take epoch milliseconds and use the
 * default locale and time zone, while phpTimeTransform and formatDate(int) take seconds and
 * convert them.
 */
package com.branoro.common.util;

import android.content.Context;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.branoro.core.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
	 /**
	  * Chooses the label by the number of whole calendar days between the date and today, with
	  * both cut to the start of their day. Example: a date of 23:00 yesterday seen at 08:00 today
	  * gives 86400 s, so inter is 1 and the yesterday string is returned. 2 to 8 days back gives a
	  * weekday name, and 9 or more gives a yyyy-MM-dd date. A null date returns an empty string.
	  */
	 public static String timeTransform(Context context,Date date) {
		 String timeStr = "";
	        if(date == null) {
	            return timeStr;
	        } else {
	        	Calendar cur = Calendar.getInstance();
				Calendar early = Calendar.getInstance();
				early.setTime(date);
				
				// Hour, minute and second are zeroed here, and the later division by 1000 drops
				// each calendar's milliseconds, so the difference is a whole number of days.
				cur.set(Calendar.HOUR_OF_DAY, 00);
				cur.set(Calendar.MINUTE, 00);
				cur.set(Calendar.SECOND, 00);
				
				early.set(Calendar.HOUR_OF_DAY, 00);
				early.set(Calendar.MINUTE, 00);
				early.set(Calendar.SECOND, 00);
				
				
				long cur_time = cur.getTime().getTime();
				long early_time = early.getTime().getTime();
				
				long late = ((int)(cur_time / 1000) - (int) (early_time / 1000));
				int inter = (int) (late / 3600 / 24);
				
				// 今天
				if(inter < 1) {
					timeStr = formatDateToHM(date.getTime());
				
				// 昨天
				}else if(inter == 1) {
					timeStr = context.getString(R.string.message_yestoday);
				}else if(inter > 1 && inter <= 8) {
					String[] weeks = context.getResources().getStringArray(R.array.message_day_of_week);
					
					Calendar cal = Calendar.getInstance();
		            cal.setTime(date);
		            // DAY_OF_WEEK runs from 1 (Sunday) to 7, so index 0 of the weekday array must
		            // be Sunday and the array needs seven entries.
		            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
		            if (dayOfWeek < 0)
		                dayOfWeek = 0;
					timeStr = weeks[dayOfWeek];
				}else if(inter > 8) {
					timeStr = formatDateToYMD(date.getTime());
				}
				else  {
					timeStr = formatDateToYMDHM(date.getTime());
				}
	            return timeStr;
	        }
	    }
	 
	 
	/*
	     * 时间戳转换
	     */
	    public static String timeTransform(long time) {
	        // time is an elapsed span in seconds, not a timestamp, and phpTimeTransform passes
	        // one. Example: 7200 gives 7200/3600 = 2 followed by the hours suffix. Negative values
	        // take the first branch.
	        long date = time;
	        String timeStr = "刚刚";
	        if (date < 60) {
	            timeStr = "刚刚";
	        } else if(date > 59 && date < 60 * 60) {
	            date = date / 60;
	            timeStr = date + "分钟前";
	        } else if (date > (60 * 60 - 1) && date < 24 * 60 * 60) {
	            date = date / (60 * 60);
	            timeStr = date + "小时前";
	        } else if (date > (24 * 60 * 60 - 1)) {
	            date = date / (24 * 60 * 60);
	            timeStr = date + "天前";
	        }
	        return timeStr;
	    }

	/**
	 * time is epoch millis. reminders needs at least four entries in order: just now, minutes,
	 * hours, days. Example: 5400 s gives 5400/3600 = 1 followed by reminders[2]. A future time
	 * makes elapsed negative and gives reminders[0].
	 */
	public static String timeTransform(Context context,long time) {

		String[] reminders = context.getResources().getStringArray(R.array.message_reminder_tip);
		long now = System.currentTimeMillis(); // 当前时间戳
		long elapsed = (now - time) / 1000; // 对比当前和过去的时间戳
		int minute=60;
		int hour=minute*60;
		int day=hour*24;
		String label = "";
		if (elapsed < minute) { // 小于一分钟用秒来表示
			label = reminders[0];// "刚刚";
		} else if (elapsed >= minute && elapsed < hour) { // 小于一小时用分钟来表示
			label = (elapsed / minute) + reminders[1];//"分钟前";
		} else if (elapsed >= hour && elapsed < day) { // 小于一天用小时来表示
			label = (elapsed / hour) + reminders[2];//"小时前";
		} else if (elapsed >= day) { // 大于一天
			label = (elapsed / day) + reminders[3];//"天前";
		}else {
			label = reminders[0];// "刚刚";
		}
		return label;
	}

	public static String phpTimeTransform(long time){//unix时间戳
		// Both values are Unix seconds, so the difference goes straight to the seconds-based
		// timeTransform. Example: a time 90 s before now gives 1 followed by the minutes suffix.
		long now = System.currentTimeMillis()/1000;
		long elapsed = now - time;
		return timeTransform((int) elapsed);
	}
	
	/**
	 * Splits seconds into hours, minutes and seconds, and shows hours only when they are nonzero.
	 * Example: 3725 gives 1 h, leaving 125 s, which is 2 min, and 3725 % 60 = 5 s, so the result
	 * is 01:02:05. 125 alone gives 02:05.
	 */
	public static String formatSecond(long second) {
		String hour = String.valueOf(second / 3600);
		
		long leave = second - Long.valueOf(hour) * 3600;
		
		String min = String.valueOf(leave / 60);
		
		leave = second % 60;
		
		String sec = String.valueOf(leave);
		
		return Long.parseLong(hour) > 0 
				? String.format("%02d:%02d:%02d",Long.valueOf(hour),Long.valueOf(min),Long.valueOf(sec)) 
				: String.format("%02d:%02d",Long.valueOf(min), Long.valueOf(sec));
	}
	
	public static String formatMillisSecond(long millisecond) {
		long h = millisecond/1000/3600%60;
		long m = millisecond/1000/60%60;
		long s = millisecond/1000%60;
		return h > 0 
				? String.format("%02d:%02d:%02d",	h, m, s) 
				: String.format("%02d:%02d", m, s);
	}

	/**
	 * Takes epoch milliseconds, and zero or negative input returns an empty string.
	 */
	public static String formatDate(long date) {//time格式，如 08-12 12:00
		if(date <= 0)
			return "";
		Date nowTime = new Date(date);
		SimpleDateFormat f = new SimpleDateFormat("MM-dd HH:mm");
		return f.format(nowTime);
	}
	
	public static String formatDate(int date) {
		if(date <= 0)
			return "";
		// The int holds Unix seconds, and widening it to long before multiplying by 1000 keeps the
		// product from overflowing int.
		Date nowTime = new Date((long) date * 1000);
		SimpleDateFormat f = new SimpleDateFormat("MM-dd HH:mm");
		return f.format(nowTime);
	}
	
	
	
	 /**
	  * DateFormat.format accepts the boxed long as epoch milliseconds, and each helper builds a
	  * new formatter per call.
	  */
	 public static String formatDateToYMDHM(long date) {
	        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	        return f.format(date);
	    }
	    
	    public static String formatDateToYMD(long date) {
	        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
	        return f.format(date);
	    }
	    
	    public static String formatDateToHM(long date) {
	        SimpleDateFormat f = new SimpleDateFormat("HH:mm");
	        return f.format(date);
	    }
	    
	    public static String formatDateToHMS(long date) {
	        SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss");
	        return f.format(date);
	    }
	    
	    public static String formatDateToYMDHMS(long date) {
	        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        return f.format(date);
	    }

	/**
	 * Picks the format by closeness to now in either direction, since span is absolute. Within 24
	 * hours on the same weekday it shows only the 24-hour time, a different year gives a numeric
	 * date with year, and anything else gives date and time with an abbreviated month. Example:
	 * 23:00 yesterday viewed at 08:00 is 9 hours off but falls on another weekday, so it gets date
	 * and time.
	 */
	public static CharSequence getRelativeTimeSpanString(Context c, long millis) {
		long now = System.currentTimeMillis();
		long span = Math.abs(now - millis);


		Time sNowTime = new Time();
		Time sThenTime = new Time();
		sNowTime.set(now);
		sThenTime.set(millis);
		int flags;
		String result;

		if (span < DateUtils.DAY_IN_MILLIS && sNowTime.weekDay == sThenTime.weekDay) {
			flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR;
			result = DateUtils.formatDateTime(c, millis, flags);
		} else {
			if (sNowTime.year != sThenTime.year) {
				flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
						| DateUtils.FORMAT_NUMERIC_DATE;
				result = DateUtils.formatDateTime(c, millis, flags);
			} else {
				flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_ABBREV_MONTH;
				result = DateUtils.formatDateTime(c, millis, flags);
			}
		}
		return result;
	}
}
