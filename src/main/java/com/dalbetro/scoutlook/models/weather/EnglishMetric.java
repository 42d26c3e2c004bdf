package com.dalbetro.scoutlook.models.weather;

public class EnglishMetric {
	public String english;
	public String metric;
}
