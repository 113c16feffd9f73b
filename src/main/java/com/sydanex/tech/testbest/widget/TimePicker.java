/*
 * Shows a three-wheel date picker whose years run from the current year through ten years ahead,
 * with months 1 to 12 and the days of the chosen month, each entry carrying a localized suffix.
 * The constructor records today's date, and onFinishInflate builds the wheels, attaches their
 * listeners and preselects the day after today. Selections are kept as the wheels' display texts
 * in mYear, mMonth and mDay and passed to OnSelectedTimeListener when a wheel stops. Changing the
 * year or month rebuilds the day list from those texts with the suffixes stripped.
 */
package com.sydanex.tech.testbest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.sydanex.tech.testbest.R;

import java.util.ArrayList;
import java.util.Calendar;

public class TimePicker extends LinearLayout {

    private Context mContext;
    private WheelView mWheelYear;
    private WheelView mWheelMonth;
    private WheelView mWheelDay;
    /**
     * Hold the selected entries as displayed, suffix included; they stay empty until
     * setDefultSelected reads the wheels.
     */
    private String mYear = "";
    private String mMonth = "";
    private String mDay = "";

    private String mYearSuffix = "";
    private String mMonthSuffix = "";
    private String mDaySuffix = "";

    /**
     * Today's date with a 1-based month, used to build the lists and to choose the default
     * selection.
     */
    private int mNowYear;
    private int mNowMonth;
    private int mNowDay;
    private OnSelectedTimeListener mTimeListener;
    /**
     * Filled as side effects of the data builders: year index 0, today's month number and today's
     * day number, which setDefultSelected then treats as indexes.
     */
    private int mDefultSelectedYear;
    private int mDefultSelectedMonth;
    private int mDefultSelectedDay;

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mYearSuffix = mContext.getString(R.string.data_year);
        mMonthSuffix = mContext.getString(R.string.data_month);
        mDaySuffix = mContext.getString(R.string.data_day);
        
        Calendar now = Calendar.getInstance();
        mNowYear = now.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so adding 1 gives the month number 1 to 12 that the lists
        // use.
        mNowMonth = now.get(Calendar.MONTH)+1;
        mNowDay = now.get(Calendar.DAY_OF_MONTH);

    }

    public TimePicker(Context context){
        this(context,null);
        mContext = context;
    }

    public void setOnSelectedTimeListener(OnSelectedTimeListener timeListener) {
        this.mTimeListener = timeListener;
    }

    /**
     * 设置布局文件
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.time_picker, this);

        mWheelYear = (WheelView) findViewById(R.id.year);
        mWheelMonth = (WheelView) findViewById(R.id.month);
        mWheelDay = (WheelView) findViewById(R.id.day);

        // Order matters: the builders set the mDefult fields read by setDefultSelected below, and
        // the wheels must exist before initListener attaches to them.
        mWheelYear.setData(getYearData());
        mWheelMonth.setData(getMonthData());
        mWheelDay.setData(getDayData(mNowYear, mNowMonth));

        initListener();

        if (mTimeListener != null) {
            mTimeListener.onSelectedTime(mYear, mMonth, mDay);
        }
        setDefultSelected(mDefultSelectedYear, mDefultSelectedMonth, mDefultSelectedDay);
    }

    public interface OnSelectedTimeListener {
        void onSelectedTime(String year, String month, String day);

    }

    /**
     * Each wheel reports only when scrolling ends; the selecting callbacks do nothing.
     */
    private void initListener() {
        mWheelYear.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void selecting(int id, String text) {

            }

            @Override
            public void endSelect(int id, String text) {
                mYear = text;
                if (mTimeListener != null) {
                    mTimeListener.onSelectedTime(mYear, mMonth, mDay);
                }
                // Strips the suffixes from the stored texts to get numbers, so the day list
                // matches the new month's length, e.g. 29 entries for February of a leap year; the
                // day wheel then returns to its first entry.
                mWheelDay.setData(getDayData(Integer.parseInt(mYear.replace(mContext.getString(R.string.data_year), "")), Integer.parseInt(mMonth.replace(mContext.getString(R.string.data_month), ""))));
                mWheelDay.setDefault(0);
            }
        });

        mWheelMonth.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void selecting(int id, String text) {

            }

            @Override
            public void endSelect(int id, String text) {
                mMonth = text;
                if (mTimeListener != null) {
                    mTimeListener.onSelectedTime(mYear, mMonth, mDay);
                }
                mWheelDay.setData(getDayData(Integer.parseInt(mYear.replace(mContext.getString(R.string.data_year), "")), Integer.parseInt(mMonth.replace(mContext.getString(R.string.data_month), ""))));
                mWheelDay.setDefault(0);
            }
        });

        mWheelDay.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void selecting(int id, String text) {

            }

            @Override
            public void endSelect(int id, String text) {
                mDay = text;
                if (mTimeListener != null) {
                    mTimeListener.onSelectedTime(mYear, mMonth, mDay);
                }
            }
        });
    }

    // TODO: 您设置你想显示的数据范围
    private ArrayList<String> getYearData() {
        ArrayList<String> YearContent = new ArrayList<String>();
        int yearStart = mNowYear;
        // Eleven years in all: the current one and the next ten.
        int yearEnd = yearStart + 10;
        mDefultSelectedYear = 0;
        for (int i = yearStart; i <= yearEnd; i++) {
            YearContent.add(String.valueOf(i) + mYearSuffix);
        }
        return YearContent;
    }

    private ArrayList<String> getMonthData() {
        ArrayList<String> MonthContent = new ArrayList<String>();
        for (int i = 1; i <= 12; i++) {
            if (i == mNowMonth) {
                mDefultSelectedMonth = i;
            }
            MonthContent.add(String.valueOf(i) + mMonthSuffix);
        }
        return MonthContent;
    }

    private ArrayList<String> getDayData(int currentYear, int currentMouth) {
        ArrayList<String> DayContent = new ArrayList<String>();
        int maxday = getDayOfMonth(currentYear, currentMouth);
        for (int i = 1; i <= maxday; i++) {
            // Records today's day only when the list reaches it; the field is overwritten again
            // whenever the day list is rebuilt.
            if (i == mNowDay) {
                mDefultSelectedDay = i;
            }
            DayContent.add(String.valueOf(i) + mDaySuffix);
        }
        return DayContent;
    }

    private int getDayOfMonth(int year, int month) {
        Calendar aCalendar = Calendar.getInstance();
        // The 1st, so that today's 29th-31st does not roll a shorter month into the next.
        aCalendar.set(Calendar.DAY_OF_MONTH, 1);
        aCalendar.set(Calendar.YEAR, year);
        aCalendar.set(Calendar.MONTH, month - 1);
        // getActualMaximum accounts for leap years, so February gives 28 or 29.
        return aCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 这里可以设置默认选中单位
     *
     * @param yearDefult  年的默认索引
     * @param monthDefult 月的默认索引
     * @param dayDefult   日的默认索引
     */
    public void setDefultSelected(int yearDefult, int monthDefult, int dayDefult) {
        // Selects the day after today, since today's day number used as a 0-based index points one
        // entry past today. On March 31 the index 31 equals the list size, so April's days are
        // loaded with month index 3 and day index 0. On December 31 the month index 12 also
        // overflows, so the year moves to index 1 with January 1st. On March 10, month index 2 and
        // day index 10 select the 11th.
        if (dayDefult >= mWheelDay.getListSize()) {
            if (monthDefult >= mWheelMonth.getListSize()) {
                mWheelDay.setData(getDayData(mNowYear+1, mNowMonth+1));
                mWheelYear.setDefault(yearDefult+1);
                mWheelMonth.setDefault(0);
                mWheelDay.setDefault(0);
            } else {
                mWheelDay.setData(getDayData(mNowYear, mNowMonth+1));
                mWheelYear.setDefault(yearDefult);
                mWheelMonth.setDefault(monthDefult);
                mWheelDay.setDefault(0);
            }
        } else {
            mWheelYear.setDefault(yearDefult);
            monthDefult -= 1;
            if (monthDefult < 0)
                monthDefult = 0;
            mWheelMonth.setDefault(monthDefult);
            mWheelDay.setDefault(dayDefult);
        }
        // Reads back the wheel texts so the endSelect handlers can parse year and month; no
        // listener call is made here.
        mYear = mWheelYear.getSelectedText();
        mMonth = mWheelMonth.getSelectedText();
        mDay = mWheelDay.getSelectedText();
    }
}
