package com.dalbetro.scoutlook.models.weather;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.dalbetro.scoutlook.models.SLModel;
import com.dalbetro.scoutlook.util.NumberUtils;

import java.io.Serializable;
import java.util.List;

@Table(name = "Alert")
public class Alert extends SLModel implements Serializable {

	@Column(name = "latitude")
	public Double latitude;

	@Column(name = "longitude")
	public Double longitude;

	@Column(name = "updated")
	public Long updated;

	@Column(name = "description")
	public String description;

	@Column(name = "message")
	public String message;

	@Column(name = "type")
	public String type;

	public String getDescription() {
		return description;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return description;
	}

	public static List<Alert> cachedAlert(double latitude, double longitude) {

		latitude = NumberUtils.round(latitude,3);
		longitude = NumberUtils.round(longitude,3);

		Long updatedTooOld = System.currentTimeMillis()/1000 - 900;

		List<Alert> alerts = new Select()
				.from(Alert.class)
				.where("updated > ? AND latitude = ? AND longitude = ?", updatedTooOld, latitude, longitude)
				.execute();

		return alerts;
	}

	@Override
	public Long saveModel() {
		updated = System.currentTimeMillis()/1000;
		super.save();

		return getId();
	}
}
