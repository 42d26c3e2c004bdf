package com.dalbetro.scoutlook.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.activeandroid.query.Select;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.dalbetro.scoutlook.models.map.OfflineMapTiles;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Tile Provider that serves map tiles stored in the local database.
 */
public class MapBoxOfflineTileProvider implements TileProvider {



	private LatLngBounds mBounds;
	public boolean hasCurrentTile = false;

	/**
	 * The minimum zoom level for which to return tiles. This is set to
	 * {@link Integer#MIN_VALUE} by default.
	 */
	private int mMinimumZoom = Integer.MIN_VALUE;

	/**
	 * The maximum zoom level for which to return tiles. This is set to
	 * {@link Integer#MAX_VALUE} by default.
	 */
	private int mMaximumZoom = Integer.MAX_VALUE;

	public MapBoxOfflineTileProvider ( ) {

		// By default, max and min zoom levels are basically unbounded.
	}

	public MapBoxOfflineTileProvider ( String path ) {
	}



	@Override
	public Tile getTile ( int x, int y, int zoom ) {

		Tile returnTile = NO_TILE;

		OfflineMapTiles theTile = new Select()
				.from(OfflineMapTiles.class)
				.where("x=? AND y=? AND zoom=? AND isBoundaryTile IS NULL", new Long( x ), new Long( y ), new Long( zoom ) )
				.executeSingle();

		if ( theTile != null ) {

			returnTile = new Tile( 256, 256, theTile.image_tile );
		}

		hasCurrentTile = returnTile != NO_TILE;

		return returnTile;
	}

	public static byte[] getBytes(Context context, Uri uri) throws IOException {
		ContentResolver resolver = context.getContentResolver();
		InputStream in = resolver.openInputStream(uri);
		try {
			return getBytes(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) { }
		}
	}

	public static byte[] getBytes(InputStream inputStream) throws IOException {
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

		int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];

		try {
			int len = 0;
			while ((len = inputStream.read(buffer)) != -1) {
				byteBuffer.write(buffer, 0, len);
			}
			return byteBuffer.toByteArray();
		} finally {
			try {
				byteBuffer.close();
			} catch (IOException e) { }
		}
	}
}
