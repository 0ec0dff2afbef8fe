/*
 * Builds a booking time from three pick lists: getDates gives the next 60 days, getHours gives the
 * whole hours 9 to 15, and getMinutes gives the quarter hours. The constructor combines one of
 * each into a Calendar, which is then either formatted for display or sent as epoch seconds.
 */
package com.dornedor.aroundcar.model;

import com.dornedor.common.util.TimeUtil;

import java.util.Calendar;

public class AppointmentTime {
	private Calendar time;

	public AppointmentTime(AppointmentDate date, AppointmentHour hour, AppointmentMin min) {
		// Uses the date's own Calendar rather than a copy, so setting the hour and minute here
		// also changes that AppointmentDate; seconds and milliseconds keep the values they had
		// when getDates ran.
		time = date.getCal();
		time.set(Calendar.HOUR_OF_DAY, hour.getHour());
		time.set(Calendar.MINUTE, min.getMinute());
	}

	public String getAppointmentTimeSelectShow() {
		return TimeUtil.getTimeByFormat(time.getTime(), TimeUtil.DATE_FORMAT_YMD_HM);
	}

	public String getBookTime() {
		// Epoch milliseconds divided by 1000 with truncation, as a string: 1234567 ms gives
		// "1234".
		return time.getTime().getTime() / 1000 + "";
	}


	public static class AppointmentDate {
		private static final int DATE_COUNT = 60;

		private String name;
		private Calendar cal;

		public AppointmentDate(String name, Calendar cal) {
			this.name = name;
			this.cal = cal;
		}

		public static AppointmentDate[] getDates() {
			AppointmentDate[] dates = new AppointmentDate[DATE_COUNT];
			for (int i = 0; i < DATE_COUNT; i++) {
				Calendar cal = Calendar.getInstance();
				// 从明天开始
				cal.add(Calendar.DATE, i + 1);
				dates[i] = new AppointmentDate(TimeUtil.getTimeByFormat(cal.getTime(), TimeUtil.DATE_FORMAT_MD_E).replace("星期", "周"), cal);
			}

			return dates;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Calendar getCal() {
			return cal;
		}

		public void setCal(Calendar cal) {
			this.cal = cal;
		}
	}

	public static class AppointmentHour {
		private static final int MAX_HOUR = 15;
		private static final int MIN_HOUR = 9;

		private String name;
		private int hour;

		public AppointmentHour(String name, int hour) {
			this.name = name;
			this.hour = hour;
		}

		public static AppointmentHour[] getHours() {
			// MAX_HOUR - MIN_HOUR + 1 = 7 slots, covering hours 9 to 15 inclusive; single digits
			// get a leading zero, so 9 is named "09".
			AppointmentHour[] hours = new AppointmentHour[MAX_HOUR - MIN_HOUR + 1];
			for (int i = 0; i < hours.length; i++) {
				hours[i] = new AppointmentHour((i + MIN_HOUR < 10 ? "0" : "") + (i + MIN_HOUR), i + MIN_HOUR);
			}

			return hours;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getHour() {
			return hour;
		}

		public void setHour(int hour) {
			this.hour = hour;
		}
	}

	public static class AppointmentMin {
		private static final int INTERVAL = 15;

		private String name;
		private int minute;

		public AppointmentMin(String name, int minute) {
			this.name = name;
			this.minute = minute;
		}

		public static AppointmentMin[] getMinutes() {
			AppointmentMin[] minutes = new AppointmentMin[4];
			for (int i = 0; i < minutes.length; i++) {
				// Minutes 0, 15, 30 and 45; the int is concatenated with a string, so the first is
				// named "00" and the others "15", "30" and "45".
				minutes[i] = new AppointmentMin(INTERVAL * i + (i == 0 ? "0" : ""), INTERVAL * i);
			}

			return minutes;
		}


		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getMinute() {
			return minute;
		}

		public void setMinute(int minute) {
			this.minute = minute;
		}
	}
}
