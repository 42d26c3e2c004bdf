package com.dalbetro.scoutlook.util;

import android.content.Context;
import android.graphics.Typeface;

public class Fonts {

    public String karlaItalicName = "fonts/Karla italic.ttf";
    public Typeface karlaItalicFont;
    public String karlaRegName = "fonts/Karla regular.ttf";
    public Typeface karlaRegFont;

    public String karlaBoldName = "fonts/Karla 700.ttf";
    public Typeface karlaBoldFont;
    public String karlaBoldItalicName = "fonts/Karla 700italic.ttf";
    public Typeface karlaBoldItalicFont;

    public String libreCaslonBoldName = "fonts/LibreCaslonText-Bold.ttf";
    public Typeface libreCaslonBoldFont;
    public String libreCaslonItalicName = "fonts/LibreCaslonText-Italic.ttf";
    public Typeface libreCaslonItalicFont;
    public String libreCaslonRegName = "fonts/LibreCaslonText-Regular.ttf";
    public Typeface libreCaslonRegFont;
    public String iconFontName = "fonts/scoutlook-icons.ttf";
    public Typeface iconFont;

    private static Fonts ourInstance = null;


    public static Fonts getInstance() {
        if(ourInstance==null)
            ourInstance = new Fonts(SLApplication.getAppContext());
        return ourInstance;
    }

    private Fonts(Context appContext) {
        karlaItalicFont = Typeface.createFromAsset(appContext.getResources().getAssets(), karlaItalicName);
        karlaRegFont = Typeface.createFromAsset(appContext.getResources().getAssets(), karlaRegName);
        karlaBoldFont = Typeface.createFromAsset(appContext.getResources().getAssets(), karlaBoldName);
        karlaBoldItalicFont = Typeface.createFromAsset(appContext.getResources().getAssets(), karlaBoldItalicName);
        libreCaslonBoldFont = Typeface.createFromAsset(appContext.getResources().getAssets(), libreCaslonBoldName);
        libreCaslonItalicFont = Typeface.createFromAsset(appContext.getResources().getAssets(), libreCaslonItalicName);
        libreCaslonRegFont = Typeface.createFromAsset(appContext.getResources().getAssets(), libreCaslonRegName);
        iconFont = Typeface.createFromAsset(appContext.getResources().getAssets(), iconFontName);
    }
}
