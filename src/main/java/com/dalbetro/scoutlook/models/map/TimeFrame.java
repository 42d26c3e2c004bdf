package com.dalbetro.scoutlook.models.map;

import java.util.ArrayList;

public class TimeFrame {
  private ArrayList<String> globalirgrid;
  private ArrayList<String> nacompradarcontours;
  private ArrayList<String> gfstempcontours;

  public ArrayList<String> getGlobalirgrid() {
    return globalirgrid;
  }


  public ArrayList<String> getNacompradarcontours() {
    return nacompradarcontours;
  }

  public ArrayList<String> getGfstempcontours() {
    return gfstempcontours;
  }
}
