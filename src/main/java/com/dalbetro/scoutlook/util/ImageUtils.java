package com.dalbetro.scoutlook.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.map.GPSPoint;

import java.util.List;

/**
 * Utility class for image tasks
 */

public class ImageUtils {


    public static Drawable drawableWithName ( Context context, String name ) {

        Resources res = context.getResources();

        int icon_id = res.getIdentifier( name, "mipmap", context.getPackageName() );
        if ( icon_id != 0 ) {
            return ContextCompat.getDrawable( context, icon_id );
        }
        else {
            // maybe the background image for the map type?
            String background_name = name.replace( "nt_", "" );
            icon_id = res.getIdentifier( background_name, "mipmap", context.getPackageName() );
            if ( icon_id != 0 ) {
                return ContextCompat.getDrawable( context, icon_id );
            }
        }

        return null;

    }

    /**
     * Static map call creation
     */
    public static String imageUrl ( int width, int height, List<GPSPoint> path, String color ) {

        if ( path != null && path.size() > 0 ) {
            try {
                ApplicationInfo appInfo = SLApplication.getAppContext().getPackageManager().getApplicationInfo( SLApplication.getAppContext().getPackageName(), PackageManager.GET_META_DATA );
                Bundle data = appInfo.metaData;

                String key = ( String ) data.get( "com.google.android.geo.API_KEY" );

                String pathPointsString = "";

                // sample at most about 100 points along the path
                int hopValue = Math.max( path.size() / 100, 1 );

                for ( int i = 0; i < path.size(); i = i + hopValue ) {

                    GPSPoint point = path.get( i );
                    pathPointsString = pathPointsString + ( "%7C" + point.lat + "," + point.lng );
                }

                if ( color != null ) {
                    color = color.replace( "#", "0x" );
                }

                String pathColorString = "&path=color:" + color;

                String url = SLApplication.getAppContext().getString( R.string.static_map_url ) + "/maps/api/staticmap?&size=" + width + "x" + height + "&maptype=hybrid&sensor=false&key=" + key;

                url = url + ( pathColorString + "%7Cweight:5" + pathPointsString );

                return url;
            } catch ( PackageManager.NameNotFoundException e ) {
                e.printStackTrace();
            }

            return null;

        } else {
            return null;
        }
    }

}
