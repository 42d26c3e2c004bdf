package com.dalbetro.scoutlook.models.reportall;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Parcel {
    private String parcel_id;
    private String county_id;
    private String rausa_id;
    private String county_name;
    private String muni_name;
    private String state_abbr;
    private String addr_number;
    private String addr_street_prefix;
    private String addr_street_name;
    private String addr_street_suffix;
    private String addr_street_type;
    private String physcity;
    private String physzip;
    private String census_zip;
    private String owner;
    private String mail_name;
    private String mail_address1;
    private String mail_address2;
    private String mail_address3;
    private String trans_date;
    private String sale_price;
    private String mkt_val_land;
    private String mkt_val_bldg;
    private String mkt_val_tot;
    private String bldg_sqft;
    private String ngh_code;
    private String land_use_code;
    private String land_use_class;
    private String story_height;
    private String muni_id;
    private String school_dist_id;
    private String acreage_deeded;
    private String acreage_calc;
    private String geom_as_wkt;
    private String latitude;
    private String longitude;

    //region Getters

    public String getParcel_id() {
        return parcel_id == null ? "Not Available" : parcel_id;
    }

    public String getCounty_id() {
        return county_id == null ? "Not Available" : county_id;
    }

    public String getRausa_id() {
        return rausa_id == null ? "Not Available" : rausa_id;
    }

    public String getCounty_name() {
        return county_name == null ? "Not Available" : county_name;
    }

    public String getMuni_name() {
        return muni_name == null ? "Not Available" : muni_name;
    }

    public String getState_abbr() {
        return state_abbr == null ? "Not Available" : state_abbr;
    }

    public String getAddr_number() {
        return addr_number == null ? "Not Available" : addr_number;
    }

    public String getAddr_street_prefix() {
        return addr_street_prefix == null ? "Not Available" : addr_street_prefix;
    }

    public String getAddr_street_name() {
        return addr_street_name == null ? "Not Available" : addr_street_name;
    }

    public String getAddr_street_suffix() {
        return addr_street_suffix == null ? "Not Available" : addr_street_suffix;
    }

    public String getAddr_street_type() {
        return addr_street_type == null ? "Not Available" : addr_street_type;
    }

    public String getPhyscity() {
        return physcity == null ? "Not Available" : physcity;
    }

    public String getCensus_zip() {
        return census_zip == null ? "Not Available" : census_zip;
    }

    public String getPropertyAddress() {
        if (addr_street_name == null) return "Not Available";
        String number = (addr_number == null) ? "" : addr_number + " ";
        String street = (addr_street_name == null) ? "" : addr_street_name + " ";
        String streetType = (addr_street_type == null) ? "" : addr_street_type + " ";
        String city = (physcity == null) ? "" : physcity;
        String state = (state_abbr == null) ? "" : state_abbr + " ";
        String zip = (physzip == null) ? "" : physzip;
        return number + street + streetType + "\n" + city + ", " + state + zip;
    }

    public String getOwner() {
        return owner == null ? "Not Available" : owner;
    }

    public String getMail_name() {
        return mail_name == null ? "Not Available" : mail_name;
    }

    public String getMail_address1() {
        return mail_address1 == null ? "Not Available" : mail_address1;
    }

    public String getMail_address2() {
        return mail_address2 == null ? "Not Available" : mail_address2;
    }

    public String getMail_address3() {
        return mail_address3 == null ? "Not Available" : mail_address3;
    }

    public String getMailingAddress() {
        if (mail_address1 == null && mail_address3 == null) {
            return "Not Available";
        } else {
            String address1 = (mail_address1 == null) ? "" : mail_address1;
            String address3 = (mail_address3 == null) ? "" : mail_address3;
            return address1 + "\n" + address3;
        }
    }

    public String getTrans_date() {
        return trans_date == null ? "Not Available" : trans_date;
    }

    public String getSale_price() {
        return sale_price == null ? "Not Available" : sale_price;
    }

    public String getMkt_val_land() {
        return mkt_val_land == null ? "Not Available" : mkt_val_land;
    }

    public String getMkt_val_bldg() {
        return mkt_val_bldg == null ? "Not Available" : mkt_val_bldg;
    }

    public String getMkt_val_tot() {
        return mkt_val_tot == null ? "Not Available" : mkt_val_tot;
    }

    public String getBldg_sqft() {
        return bldg_sqft == null ? "Not Available" : bldg_sqft;
    }

    public String getNgh_code() {
        return ngh_code == null ? "Not Available" : ngh_code;
    }

    public String getLand_use_code() {
        return land_use_code == null ? "Not Available" : land_use_code;
    }

    public String getLand_use_class() {
        return land_use_class == null ? "Not Available" : land_use_class;
    }

    public String getStory_height() {
        return story_height == null ? "Not Available" : story_height;
    }

    public String getMuni_id() {
        return muni_id == null ? "Not Available" : muni_id;
    }

    public String getSchool_dist_id() {
        return school_dist_id == null ? "Not Available" : school_dist_id;
    }

    public String getAcreage_deeded() {
        return acreage_deeded == null ? "Not Available" : acreage_deeded;
    }

    public String getAcreage_calc() {
        return acreage_calc == null ? "Not Available" : acreage_calc;
    }

    public List<LatLng> getPoints() {
        String wkt = geom_as_wkt
                .replace("MULTIPOLYGON", "")
                .replace("(", "")
                .replace(")", "");
        String[] pairs = wkt.split(",");
        List<LatLng> list = new ArrayList<>();
        for (int i = 0; i < pairs.length; i++) {
            String[] lonLat = pairs[i].split(" ");
            LatLng point;
            try {
                point = new LatLng(Double.parseDouble(lonLat[1]), Double.parseDouble(lonLat[0]));
                list.add(point);
            } catch (NumberFormatException n) {
                // skip coordinates that cannot be parsed
            }
        }
        return list;
    }

    public String getLatitude() {
        return latitude == null ? "Not Available" : latitude;
    }

    public String getLongitude() {
        return longitude == null ? "Not Available" : longitude;
    }
    //endregion

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Parcel parcel = (Parcel) o;

        if (parcel_id != null ? !parcel_id.equals(parcel.parcel_id) : parcel.parcel_id != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return parcel_id != null ? parcel_id.hashCode() : 0;
    }
}
