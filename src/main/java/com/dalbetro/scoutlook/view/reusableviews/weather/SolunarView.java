package com.dalbetro.scoutlook.view.reusableviews.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.weather.Solunar;
import com.dalbetro.scoutlook.util.DateSingleton;
import com.dalbetro.scoutlook.view.reusableviews.TextView;

import java.util.Date;
import java.util.TimeZone;

public class SolunarView extends RelativeLayout {
    private TextView majorTime1TextView;
    private TextView majorTime2TextView;
    private TextView minorTime1TextView;
    private TextView minorTime2TextView;
    private TextView huntRatingTextView;
    private TextView dayHuntRatingTextView;
    private TimeZone timeZone;

    // major events span two hours, minor events one hour
    private final int oneHour = 3600000;

    public SolunarView(Context context) {
        super(context);
        init(null, 0);
    }

    public SolunarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SolunarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {

        LayoutInflater.from(getContext()).inflate(R.layout.solunar_view, this);

        majorTime1TextView = (TextView) findViewById(R.id.major_time_1);
        majorTime2TextView = (TextView) findViewById(R.id.major_time_2);
        minorTime1TextView = (TextView) findViewById(R.id.minor_time_1);
        minorTime2TextView = (TextView) findViewById(R.id.minor_time_2);
        huntRatingTextView = (TextView) findViewById(R.id.hunt_rating);

        dayHuntRatingTextView = (TextView) findViewById(R.id.day_hunting_rating_textview);
        dayHuntRatingTextView.setText("Day " + getContext().getString(R.string.app_type) + " Rating");

    }

    public void setSolunar(Solunar solunar, TimeZone timeZone)
    {
        this.timeZone = timeZone;
        // if there is no data, don't show anything
        if( null == solunar)
        {
            return;
        }

        if(solunar.getMoon_overhead() != null && solunar.getMoon_overhead().size() > 0)
        {
            setOverhead(solunar.getMoon_overhead().get(0));
        }
        if(solunar.getMoon_underfoot() != null && solunar.getMoon_underfoot().size() > 0)
        {
            setUnderfoot(solunar.getMoon_underfoot().get(0));
        }
        setRise(solunar.moon_rise);
        setSet(solunar.moon_set);
        huntRatingTextView.setText(solunar.day_rating);
    }

    private void setUnderfoot(String time)
    {
        // display major time 1
        Date underfoot = DateSingleton.getInstance().APIFormatToUTCDate(time);
        if (null != underfoot) {
            Long endTime = underfoot.getTime() + (oneHour * 2);
            majorTime1TextView.setText(DateSingleton.getInstance().dateToDisplayFormat(underfoot, timeZone) + " - "
                    + DateSingleton.getInstance().dateToDisplayFormat(new Date(endTime), timeZone));
        } else {
            majorTime1TextView.setText("");
        }
    }

    private void setOverhead(String time)
    {
        // display major time 2
        Date overhead = DateSingleton.getInstance().APIFormatToUTCDate(time);
        if (null != overhead) {

            majorTime2TextView.setText(DateSingleton.getInstance().dateToDisplayFormat(overhead, timeZone) + " - "
                    + DateSingleton.getInstance().dateToDisplayFormat(new Date(overhead.getTime() + (oneHour * 2)), timeZone));
        } else {
            majorTime2TextView.setText("");
        }
    }

    private void setRise(String time)
    {
        Date rise = DateSingleton.getInstance().APIFormatToUTCDate(time);
        if (rise != null) {
            minorTime1TextView.setText(DateSingleton.getInstance().dateToDisplayFormat(rise, timeZone) + " - "
                    + DateSingleton.getInstance().dateToDisplayFormat(new Date(rise.getTime() + oneHour), timeZone));
        } else {
            minorTime1TextView.setText("");
        }
    }

    private void setSet(String time)
    {
        Date set = DateSingleton.getInstance().APIFormatToUTCDate(time);
        if (null != set) {
            minorTime2TextView.setText(DateSingleton.getInstance().dateToDisplayFormat(set, timeZone) + " - "
                    + DateSingleton.getInstance().dateToDisplayFormat(new Date(set.getTime() + oneHour), timeZone));
        } else {
            minorTime2TextView.setText("");
        }
    }
}
