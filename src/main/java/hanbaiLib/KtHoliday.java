/*
 * Names the Japanese holiday for a yyyy/MM/dd date: shukujitsu tests a date against the
 * fixed-date, Monday-based and equinox rules and the special years, and getHolidayName adds
 * substitute and in-between holidays on top of it. Both of those are found by asking shukujitsu
 * about neighbouring dates, so a rule added there changes them too.
 */
package hanbaiLib;

import java.time.DayOfWeek;
import java.time.LocalDate;

//*******************************************************************************
// タイトル : 祝日判定
//
// 国民の祝日（固定日・ハッピーマンデー・春分/秋分）、振替休日、国民の休日。
// 2000年以降の規定による（2019〜2021年の特例日を含む）。
//*******************************************************************************
public class KtHoliday
{
	private KtHoliday(){}

	// "yyyy/MM/dd" の祝日名。祝日でなければ ""（不正な日付も ""）
	public static String getHolidayName(String ymd)
	{
		LocalDate d;
		try{
			// Any parse failure, including null, too few parts or a date LocalDate rejects, is
			// caught and yields "".
			String[] a = ymd.trim().split("/");
			d = LocalDate.of(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2]));
		}catch(Exception e){
			return "";
		}

		String name = shukujitsu(d);
		if(!name.equals("")) return name;

		// 振替休日：日曜の祝日の後の最初の祝日でない日（2006年までは翌日のみ）
		LocalDate p = d.minusDays(1);
		// From 2007, p walks back over holidays that are not Sundays: for a Sunday holiday
		// followed by a Monday holiday, Tuesday steps back over Monday to reach the Sunday; before
		// 2007, p stays the previous day.
		if(d.getYear() >= 2007){
			while(!shukujitsu(p).equals("") && p.getDayOfWeek() != DayOfWeek.SUNDAY) p = p.minusDays(1);
		}
		if(p.getDayOfWeek() == DayOfWeek.SUNDAY && !shukujitsu(p).equals("")) return "振替休日";

		// 国民の休日：前日と翌日が祝日の日
		if(!shukujitsu(d.minusDays(1)).equals("") && !shukujitsu(d.plusDays(1)).equals("")
				&& d.getDayOfWeek() != DayOfWeek.SUNDAY) return "国民の休日";

		return "";
	}

	// 国民の祝日（振替休日・国民の休日を除く）
	private static String shukujitsu(LocalDate d)
	{
		int y = d.getYear();
		int m = d.getMonthValue();
		int day = d.getDayOfMonth();
		boolean mon = d.getDayOfWeek() == DayOfWeek.MONDAY;
		// Days 8 to 14 give 2, so mon && week == 2 picks the second Monday of the month.
		int week = (day - 1) / 7 + 1;	// 第何週の曜日か

		switch(m){
		case 1:
			if(day == 1) return "元日";
			if(mon && week == 2) return "成人の日";
			break;
		case 2:
			if(day == 11) return "建国記念の日";
			if(day == 23 && y >= 2020) return "天皇誕生日";
			break;
		case 3:
			if(day == shunbun(y)) return "春分の日";
			break;
		case 4:
			if(day == 29) return y >= 2007 ? "昭和の日" : "みどりの日";
			break;
		case 5:
			if(y == 2019 && day == 1) return "天皇の即位の日";
			if(day == 3) return "憲法記念日";
			if(day == 4 && y >= 2007) return "みどりの日";
			if(day == 5) return "こどもの日";
			break;
		case 7:
			// In 2020 and 2021 the fixed days stand in for the Monday rule of this month, and
			// break skips that rule.
			if(y == 2020){ if(day == 23) return "海の日"; if(day == 24) return "スポーツの日"; break; }
			if(y == 2021){ if(day == 22) return "海の日"; if(day == 23) return "スポーツの日"; break; }
			if(y >= 2003 ? (mon && week == 3) : day == 20) return "海の日";
			break;
		case 8:
			if(y == 2020){ if(day == 10) return "山の日"; break; }
			if(y == 2021){ if(day == 8) return "山の日"; break; }
			if(day == 11 && y >= 2016) return "山の日";
			break;
		case 9:
			if(y >= 2003 ? (mon && week == 3) : day == 15) return "敬老の日";
			if(day == shubun(y)) return "秋分の日";
			break;
		case 10:
			if(y == 2019 && day == 22) return "即位礼正殿の儀の行われる日";
			// Those two years return スポーツの日 in July, so October yields none.
			if(y == 2020 || y == 2021) break;
			if(mon && week == 2) return y >= 2020 ? "スポーツの日" : "体育の日";
			break;
		case 11:
			if(day == 3) return "文化の日";
			if(day == 23) return "勤労感謝の日";
			break;
		case 12:
			if(day == 23 && y <= 2018) return "天皇誕生日";
			break;
		}
		return "";
	}

	// 春分日（近似式 1980〜2150年）
	private static int shunbun(int y)
	{
		double c = y <= 2099 ? 20.8431 : 21.8510;
		// Traced for 2024: (int)(20.8431 + 0.242194 × 44) = 31, minus 44 / 4 = 11, gives March 20.
		return (int)(c + 0.242194 * (y - 1980)) - (y - 1980) / 4;
	}

	// 秋分日（近似式 1980〜2150年）
	private static int shubun(int y)
	{
		double c = y <= 2099 ? 23.2488 : 24.2488;
		return (int)(c + 0.242194 * (y - 1980)) - (y - 1980) / 4;
	}
}
