package com.dalbetro.scoutlook.view.reusableviews.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.api.RestAdapterSingleton;
import com.dalbetro.scoutlook.models.newweather.Current;
import com.dalbetro.scoutlook.models.weather.Historic;
import com.dalbetro.scoutlook.util.Fonts;
import com.dalbetro.scoutlook.util.NumberUtils;
import com.dalbetro.scoutlook.util.SizeUtils;

import java.util.TimeZone;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MeterView extends View
{
    private RectF mWhiteOffsetRectF;

    private int mWhiteOffset;

    private float mGrdWidth;

    private RectF mGrdRectF;

    private float mLabelXpos;

    private float mLabelYpos;

    private int mLastWidth;

    private Current mCurrentWeather;

    private Historic mHistoricWeather;

    private Paint mWhiteOffsetPaint;
    private Paint mGrdPaint;
    private Shader mGrdShader;
    private Paint mLabelPaint;
    private String mLabelString;

    /*******************************//***************************************//******************************/
    /******************************* Object Lifecycle  *********************************************************/
    /*******************************//***************************************//******************************/

    public MeterView(Context context) {
        super(context);
        init();
    }

    public MeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MeterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mWhiteOffset = SizeUtils.covertDptoPx(getContext(), 3);
    }

    /*******************************//***************************************//******************************/
    /******************************* onDraw()  *******************************************************************/
    /*******************************//***************************************//******************************/

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // update calculations if needed
        calculateIfNeeded();

        // draw white offset, color gradient rect and label text
        canvas.drawRect(mWhiteOffsetRectF, mWhiteOffsetPaint);
        canvas.drawRect(mGrdRectF, mGrdPaint);
        canvas.drawText(mLabelString, mLabelXpos, mLabelYpos, mLabelPaint);
    }

    /*******************************//***************************************//******************************/
    /******************************* Weather API Stuff  *********************************************************/
    /*******************************//***************************************//******************************/

    public void setCurrentWeather(Current currentWeather)
    {
        mCurrentWeather = currentWeather;
        fetchHistoricWeather(mCurrentWeather);
    }

    private void fetchHistoricWeather(final Current current)
    {
        if (current == null || current.getValidTimeLocal() == null) return;

        Double latitude = NumberUtils.round(current.getLatitude(), 2);
        Double longitude = NumberUtils.round(current.getLongitude(), 2);

        // same time yesterday, in seconds
        long time = (System.currentTimeMillis() - (24 * 60 * 60 * 1000));
        long yesterdayTime = time / 1000;

        // ping the server for yesterday's historic weather data
        RestAdapterSingleton.getInstance().apiService.getHistoric(yesterdayTime, latitude, longitude, TimeZone
                .getDefault()
                .getRawOffset()
                + "", new Callback<Historic>() {
            @Override
            public void success(Historic history, Response response) {
                mHistoricWeather = history;
                mLastWidth = 0;
                invalidate();
            }

            @Override
            public void failure(RetrofitError error) {

            }

        });

    }

    /*******************************//***************************************//******************************/
    /******************************* Calculation + Update UI Code  **********************************************/
    /*******************************//***************************************//******************************/

    private void calculateIfNeeded()
    {
        if( mLastWidth != getWidth() )
        {
            mLastWidth = getWidth();

            // gradient colors
            int startGrdColor;
            int endGrdColor;

            int currentTemp = mCurrentWeather.getTemperatureMax24Hour().intValue();

            // check to see if it has rained yesterday
            Double rainfall = 0.0;
            if( null != mHistoricWeather && null != mHistoricWeather.rain ) {
                rainfall = mHistoricWeather.rain.get("imperial").doubleValue();
            }

            startGrdColor = getResources().getColor(R.color.mosquito_start_grd);
            endGrdColor= getResources().getColor(R.color.mosquito_end_grd);
            mGrdShader = new LinearGradient(0, 0, getWidth() * 0.75f, 0, startGrdColor, endGrdColor,
                    Shader.TileMode.CLAMP);

            // update the view based on the temperature and amount of rain fall
            if (currentTemp >= 40 && currentTemp < 60) {
                // cool
                mLabelString = "LOW";
                mGrdWidth = getWidth() * 0.25f;
                mLabelXpos = mGrdWidth - SizeUtils.covertDptoPx(getContext(), 45);
            }
            else if (currentTemp >= 60 && currentTemp < 70) {
                // perfect weather for mosquitos
                if (rainfall < 0.05) {
                    mLabelString = "MEDIUM";
                    mGrdWidth = getWidth() * 0.6f;
                    mLabelXpos = mGrdWidth - SizeUtils.covertDptoPx(getContext(), 75);
                }
                else {
                    mLabelString = "HIGH";
                    mGrdWidth = getWidth() * 0.95f;
                    mLabelXpos = mGrdWidth - SizeUtils.covertDptoPx(getContext(), 50);
                }
            }
            else if (currentTemp >= 70) {
                // warm, good weather for mosquitos
                if (rainfall < 0.05) {
                    mLabelString = "MEDIUM-HIGH";
                    mGrdWidth = getWidth() * 0.75f;
                    mLabelXpos = mGrdWidth - SizeUtils.covertDptoPx(getContext(), 125);
                }
                else {
                    mLabelString = "HIGH";
                    mGrdWidth = getWidth() * 0.95f;
                    mLabelXpos = mGrdWidth - SizeUtils.covertDptoPx(getContext(), 50);
                }
            }

            // white strip drawn slightly past the end of the color meter
            mWhiteOffsetPaint = new Paint();
            mWhiteOffsetPaint.setColor(getResources().getColor(R.color.white));
            mWhiteOffsetRectF = new RectF(0, 0, mGrdWidth + mWhiteOffset, getHeight());
            mGrdPaint = new Paint();
            mGrdPaint.setShader(mGrdShader);
            mGrdRectF = new RectF(0, 0, mGrdWidth, getHeight());
            int labelSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
            mLabelPaint = new Paint();
            mLabelPaint.setStyle(Paint.Style.FILL);
            mLabelPaint.setTypeface(Fonts.getInstance().karlaRegFont);
            mLabelPaint.setTextSize(labelSize);
            mLabelPaint.setColor(0xFFFFFFFF);
            mLabelPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            mLabelYpos = (int) ((getHeight() / 2) - ((mLabelPaint.descent() + mLabelPaint.ascent()) / 2));
        }
    }
}
